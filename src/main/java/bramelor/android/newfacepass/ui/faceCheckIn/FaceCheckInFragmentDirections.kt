/*
 * Builds the navigation actions that leave the face check-in screen: one to the Azure fragment
 * carrying an Int fromWhere argument that defaults to 0, and one to the login fragment with no
 * arguments. The private constructor leaves the companion functions as the only way to get these
 * actions.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.bramelor.tube.newfacepass.R

class FaceCheckInFragmentDirections private constructor() {
    private data class ActionFaceCheckInFragmentToAzureFragment(val fromWhere: Int = 0) : NavDirections {
        override val actionId: Int = R.id.action_faceCheckInFragment_to_azureFragment

        override val arguments: Bundle
            get() {
                // A new Bundle is built on every read, and the "fromWhere" key must match the
                // argument name the destination reads.
                val result = Bundle()
                result.putInt("fromWhere", this.fromWhere)
                return result
            }
    }

    companion object {
        fun actionFaceCheckInFragmentToAzureFragment(fromWhere: Int = 0): NavDirections
                = ActionFaceCheckInFragmentToAzureFragment(fromWhere)

        fun actionFaceCheckInFragmentToLoginFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_faceCheckInFragment_to_loginFragment)
    }
}
