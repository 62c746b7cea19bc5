/*
 * Abstract fragment that requires subclasses to read and set a flag marking them as the network
 * error page.
 */
package bramelor.android.newfacepass.ui

import androidx.fragment.app.Fragment

abstract class BaseNetworkFragment :
    Fragment() {
    abstract fun isNetworkErrorPage(): Boolean
    abstract fun setNetworkErrorPage(isNetworkErrorPage: Boolean)
}
