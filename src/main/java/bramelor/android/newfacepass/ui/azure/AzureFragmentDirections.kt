/*
 * Navigation actions out of the Azure screen, each an argument-free NavDirections that leads to
 * the login or the face check-in destination.
 */
package bramelor.android.newfacepass.ui.azure

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.bramelor.tube.newfacepass.R

class AzureFragmentDirections private constructor() {
  companion object {
    fun actionAzureFragmentToLoginFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_azureFragment_to_loginFragment)

    fun actionAzureFragmentToFaceCheckInFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_azureFragment_to_faceCheckInFragment)
  }
}
