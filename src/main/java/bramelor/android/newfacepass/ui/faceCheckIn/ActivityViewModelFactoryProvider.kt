/*
 * Returns the host activity's default ViewModelProvider.Factory on each call; calling it while the
 * fragment is detached throws, because requireActivity does.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
