package bramelor.android.newfacepass.ui.login

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.navigation.fragment.findNavController

import com.bramelor.android.newfacepass.databinding.FragmentLoginBinding
import com.bramelor.android.newfacepass.manager.LanguageManager
import com.bramelor.android.newfacepass.util.DialogUtils
import com.bramelor.android.newfacepass.util.LaFileUtil
import com.bramelor.android.newfacepass.util.Logger
import com.bramelor.android.newfacepass.util.WebViewUtil
import com.bramelor.tube.newfacepass.R

import java.util.UUID

import bramelor.android.newfacepass.FacePassApp
import bramelor.android.newfacepass.FacePassDomain
import bramelor.android.newfacepass.apolloTracker
import bramelor.android.newfacepass.ui.BaseFragment

class LoginFragment : BaseFragment() {

    companion object {
        private const val LOGING_URL = "HRM/Account/Login?original_target="
        private const val SETTING_URL = "ta/manager/punch-card-machine/setting?ipm=s"
        /**
         * Sent in place of the WebView's default user agent; it is set before the first load.
         */
        private const val USER_AGENT =
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_6) " +
                    "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36 Edg/83.0.478.58"
        const val PATH_INITIAL = "/initial"
        const val PATH_SETTING_SUCCESS = "/setting-success"
        const val PATH_BACK = "/back"
        const val PATH_NO_AUTHORITY = "/no-authority"

    }

    private lateinit var binding: FragmentLoginBinding
    private var isError = false
    /**
     * Read once when the fragment is created, so a later language change does not alter the URL
     * used by this instance.
     */
    private val language_code = "&lang=${LanguageManager.getInstance().currentLanguage.code}"
    private val platform = "&plt=mobile+facepass"

    private inner class SettingWebClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            Logger.i("LoginFragment", "shouldOverrideUrlLoading url:$url")
            val uri = Uri.parse(url)
            if (uri.scheme == "js" && uri.authority == "webview") {
                when (uri.path) {
                    PATH_INITIAL -> {
                        apolloTracker.debugTrace(
                            javaClass,
                            "DEBUG",
                            "updatedeviceid: ${FacePassApp.preferencesHelper.deviceCode}"
                        )
                        // Calls the page's updatedeviceid function with the code that onCreateView
                        // made non-empty; the code is inserted unescaped between double quotes.
                        view.evaluateJavascript(
                            "updatedeviceid(\"${FacePassApp.preferencesHelper.deviceCode}\")",
                            null
                        )
                    }
                    PATH_SETTING_SUCCESS -> {
                        this@LoginFragment.settingSuccess(uri)
                    }
                    PATH_BACK, PATH_NO_AUTHORITY -> {
                        // Clears web cache and saved files, then reloads the same login URL that
                        // onActivityCreated builds, so the user starts over; both URL strings must
                        // be kept alike.
                        WebViewUtil.clearCache(this@LoginFragment.context)
                        LaFileUtil.deleteFile(this@LoginFragment.requireContext())
                        // reload web
                        view.loadUrl(
                            "${FacePassDomain.getDomain().authLoginUrl}$LOGING_URL${FacePassDomain.getDomain().frontendUrl}$SETTING_URL$language_code$platform"
                        )
                    }
                    else -> {
                    }
                }
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // Passes the code on with no main-frame check, unlike the other overload.
            showWebViewNetworkError(errorCode)
        }

        override fun onReceivedError(view: WebView, req: WebResourceRequest, error: WebResourceError) {
            // Both error overloads end in showWebViewNetworkError, so the dialog appears whichever
            // one the WebView calls; here only for the page itself, not for its sub-resources.
            super.onReceivedError(view, error.errorCode, error.description.toString(), req.url.toString())
            if (req.isForMainFrame) showWebViewNetworkError(error.errorCode)
        }

        /**
         * Only the three connection failure codes lead to the dialog, and any other error code is
         * ignored; the dialog's listener calls onBackPressed.
         */
        private fun showWebViewNetworkError(errorCode: Int) {
            // -2 HOST LOOK UP FAILURE, -6 CONNECTION FAILURE, -8 TIMEOUT FAILURE
            if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
                DialogUtils.showOnlyMessageDialog(
                    this@LoginFragment.context, getString(R.string.network_error_fragment_contact_manager)
                ) { _, _ -> onBackPressed() }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        if (FacePassApp.preferencesHelper.deviceCode.isEmpty()) {
            FacePassApp.preferencesHelper.deviceCode = UUID.randomUUID().toString()
        }
        binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // set webview
        binding.webLoginHost.apply {
            settings.apply {
                userAgentString = USER_AGENT
                // JavaScript is needed both by the login page and by evaluateJavascript in the
                // bridge.
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
            }
            // Set before loadUrl, so the very first navigation already passes through the bridge.
            webViewClient = SettingWebClient()
            measure(100, 100)
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            setInitialScale(100)
            // The URL is authLoginUrl + LOGING_URL + frontendUrl + SETTING_URL + language +
            // platform, joined with no encoding; with language code en it ends in
            // setting?ipm=s&lang=en&plt=mobile+facepass.
            loadUrl("${FacePassDomain.getDomain().authLoginUrl}$LOGING_URL${FacePassDomain.getDomain().frontendUrl}$SETTING_URL${language_code}${platform}")
            Logger.i("LoginFragment", "login url:${FacePassDomain.getDomain().authLoginUrl}$LOGING_URL${FacePassDomain.getDomain().frontendUrl}$SETTING_URL${language_code}${platform}")
            Logger.i("LoginFragment", "USER_AGENT:$USER_AGENT")
        }
    }

    private fun settingSuccess(uri: Uri) {
        // Hands the whole callback URI, query included, to LaFileUtil before navigating to face
        // check-in.
        LaFileUtil.saveFile(this@LoginFragment.requireContext(), uri)

        findNavController().navigate(
            LoginFragmentDirections.actionLoginFragmentToFaceCheckInFragment()
        )
    }
}
