/*
 * Holds the navigation argument for the fragment: fromWhere travels in a Bundle under the key
 * fromWhere, and fromBundle falls back to 0 when that key is absent.
 */
package bramelor.android.newfacepass.ui.azure

import android.os.Bundle
import androidx.navigation.NavArgs

data class AzureFragmentArgs(
  val fromWhere: Int = 0
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("fromWhere", this.fromWhere)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AzureFragmentArgs {
      bundle.setClassLoader(AzureFragmentArgs::class.java.classLoader)
      val __fromWhere : Int
      if (bundle.containsKey("fromWhere")) {
        __fromWhere = bundle.getInt("fromWhere")
      } else {
        __fromWhere = 0
      }
      return AzureFragmentArgs(__fromWhere)
    }
  }
}
