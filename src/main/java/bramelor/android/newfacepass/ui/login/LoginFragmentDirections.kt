/*
 * Supplies the login-to-check-in navigation as argument-free directions; the private constructor
 * leaves only the companion factory.
 */
package bramelor.android.newfacepass.ui.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.bramelor.tube.newfacepass.R

class LoginFragmentDirections private constructor() {
    companion object {
        fun actionLoginFragmentToFaceCheckInFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_loginFragment_to_faceCheckInFragment)
    }
}
