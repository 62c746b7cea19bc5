/*
 * Base fragment that watches connectivity while the fragment is resumed. onResume registers a
 * connectivity broadcast receiver, which is created once and then reused. onPause unregisters the
 * same receiver. The receiver reports through the NetworkCallback methods. notNetwork sends the
 * user to the network error screen, and hasNetwork does nothing unless a subclass overrides it.
 * Subclasses can override onBackPressed, which by default pops the navigation back stack.
 */
package bramelor.android.newfacepass.ui

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.bramelor.android.newfacepass.util.NetworkUtil
import com.bramelor.tube.newfacepass.R
import bramelor.android.newfacepass.extension.defaultNavigateForward

open class BaseFragment : BaseNetworkFragment(), NetworkUtil.NetworkCallback {
    /**
     * Flag stored for subclasses through the BaseNetworkFragment accessors.
     */
    private var networkErrorPage: Boolean = false
    override fun isNetworkErrorPage(): Boolean {
        return networkErrorPage
    }

    override fun setNetworkErrorPage(isNetworkErrorPage: Boolean) {
        networkErrorPage = isNetworkErrorPage
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    open fun onBackPressed() {
        findNavController().popBackStack()
    }

    override fun onResume() {
        super.onResume()
        registerNetworkBroadcastReceiver()
    }

    override fun onPause() {
        super.onPause()
        unregisterNetworkReceiver()
    }

    private var mNetworkBroadcastReceiver: BroadcastReceiver? = null

    /**
     * The register in onResume is paired with the unregister in onPause. If the fragment is
     * detached, context is null and both calls are skipped.
     */
    private fun registerNetworkBroadcastReceiver() {
        if (mNetworkBroadcastReceiver == null)
            // The receiver is created lazily with this fragment as its callback, and later resumes
            // reuse it.
            mNetworkBroadcastReceiver = NetworkUtil.createBroadcastReceiver(this)
        context?.registerReceiver(mNetworkBroadcastReceiver,
            IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        )
    }

    private fun unregisterNetworkReceiver() {
        if (mNetworkBroadcastReceiver != null) context?.unregisterReceiver(mNetworkBroadcastReceiver)
    }

    /**
     * Navigates forward to the network error fragment through the current NavController.
     */
    override fun notNetwork() {
        findNavController().defaultNavigateForward(R.id.networkErrorFragment)
    }

    override fun hasNetwork() {
    }
}
