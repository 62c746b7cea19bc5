package bramelor.android.newfacepass

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import bramelor.android.newfacepass.ui.MainActivity
import bramelor.android.newfacepass.ui.azure.AzureType
import com.bramelor.android.newfacepass.manager.LanguageManager
import com.bramelor.android.newfacepass.util.LaFileUtil
import com.bramelor.tube.newfacepass.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * J4 region choice and J5 device sign-in, from the launcher. No page loads under Robolectric: the
 * tests play the sign-in page's part by handing its js://webview/... URLs to the fragment's client.
 */
@RunWith(RobolectricTestRunner::class)
class RegionSignInTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Advances the paused main looper's clock by the given seconds, running posted tasks and any
     * delayed ones that fall due in that time.
     */
    private fun idle(seconds: Long = 2) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * startDevice runs before the activity is built, so the activity sees the prepared device.
     * With a null intent Robolectric supplies a default one.
     */
    private fun launch(intent: Intent? = null): MainActivity {
        startDevice()
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    /**
     * The graph lives in the nav_host_fragment container, and its NavController reports which
     * screen is current.
     */
    private fun nav(activity: FragmentActivity): NavController =
        NavHostFragment.findNavController(activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!)

    private fun webView(activity: FragmentActivity): WebView = activity.findViewById(R.id.web_login_host)

    /** A request as SDK 35's WebView hands it to the client, for the page itself by default. */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private fun page(web: WebView, path: String) =
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request("js://webview$path")))

    /**
     * The expected sign-in address is the domain's auth login page. Its original_target points at
     * the frontend's punch-card-machine setting page and carries the language code.
     */
    private fun loginUrl(domain: FacePassDomain, lang: String) =
        "${domain.authLoginUrl}HRM/Account/Login?original_target=${domain.frontendUrl}" +
            "ta/manager/punch-card-machine/setting?ipm=s&lang=$lang&plt=mobile+facepass"

    @Test
    fun choosingCnStoresItSwitchesToZhCnAndRestartsIntoSignIn() {
        val activity = launch()
        assertEquals(R.id.azureFragment, nav(activity).currentDestination?.id)
        activity.findViewById<View>(R.id.img_azure_cn).performClick()
        idle()

        // createdFromResId shows which drawable each background was built from: blue for the
        // chosen region, gray for the other.
        assertEquals(R.drawable.item_oval_blue, shadowOf(activity.findViewById<View>(R.id.img_azure_cn).background).createdFromResId)
        assertEquals(R.drawable.item_oval_gray, shadowOf(activity.findViewById<View>(R.id.img_azure_com).background).createdFromResId)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.img_azure_cn_check).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.img_azure_com_check).visibility)
        assertEquals(AzureType.CN.value, FacePassApp.preferencesHelper.azureType)
        assertEquals(FacePassDomain.CN, FacePassDomain.getDomain())
        assertEquals("zh-cn", LanguageManager.getInstance().currentLanguage.code)

        // Next finishes this activity and starts a fresh MainActivity flagged isRestart. An
        // activity built from that intent opens on the sign-in screen.
        activity.findViewById<View>(R.id.btn_azure_next).performClick()
        val restart = shadowOf(activity).nextStartedActivity
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        assertTrue(restart.getBooleanExtra("isRestart", false))

        // Robolectric only records started activities, so the restart intent is launched by hand.
        val restarted = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        idle()
        assertEquals(R.id.loginFragment, nav(restarted).currentDestination?.id)
        assertEquals(loginUrl(FacePassDomain.CN, "zh-cn"), shadowOf(webView(restarted)).lastLoadedUrl)
    }

    @Test
    fun signInPageRegistersTheDeviceAndWritesTheLaFile() {
        // Without tapping a region, Next leads to sign-in with the COM domain and zh-tw, the
        // values a fresh device starts with.
        val activity = launch()
        activity.findViewById<View>(R.id.btn_azure_next).performClick()
        idle()
        val nav = nav(activity)
        assertEquals(R.id.loginFragment, nav.currentDestination?.id)
        val web = webView(activity)
        assertEquals(loginUrl(FacePassDomain.COM, "zh-tw"), shadowOf(web).lastLoadedUrl)

        // The app answers /initial by passing the stored device code, which must be non-empty, to
        // the page's updatedeviceid function.
        page(web, "/initial")
        val deviceCode = FacePassApp.preferencesHelper.deviceCode
        assertTrue(deviceCode.isNotEmpty())
        assertEquals("updatedeviceid(\"$deviceCode\")", shadowOf(web).lastEvaluatedJavascript)

        val company = "0f8fad5b-d9cb-469f-a165-70867728950e"
        // locationName is sent URL-encoded and must be read back decoded, which covers non-ASCII
        // text and a space.
        page(web, "/setting-success?companyId=$company&facesetToken=fs-token-1&locationName=" + Uri.encode("台北 本社"))
        // Read at once: the check-in screen, once created, unregisters a device without a licence.
        assertEquals(R.id.faceCheckInFragment, nav.currentDestination?.id)
        assertEquals(company, LaFileUtil.getCompanyId(app))
        assertEquals("fs-token-1", LaFileUtil.getFaceSetToken(app))
        assertEquals("台北 本社", LaFileUtil.getLocationName(app))
        // The sign-in result carries no licence key, so the la file exists but does not count as
        // valid.
        assertEquals("", LaFileUtil.getLicenseKey(app))
        assertFalse(LaFileUtil.isValidLaFile(app))
        // The company id must not appear in the file's raw text, only through LaFileUtil's reader.
        assertFalse(File(app.filesDir, "la").readText().contains(company))
    }

    @Test
    fun backDeletesTheLaFileAndReloadsAndAConnectErrorShowsTheDialog() {
        // Writes an la file the way the sign-in result would, before launch, so /back has
        // something to delete.
        startDevice()
        LaFileUtil.saveFile(app, Uri.parse("js://webview/setting-success?companyId=c&facesetToken=f&locationName=l"))
        assertEquals("c", LaFileUtil.getCompanyId(app))
        // isRestart makes the launch go straight to sign-in instead of the region screen.
        val activity = launch(Intent(app, MainActivity::class.java).putExtra("isRestart", true))
        val nav = nav(activity)
        assertEquals(R.id.loginFragment, nav.currentDestination?.id)
        val web = webView(activity)

        // The page has moved on to the setting page, signed in with a cookie.
        web.loadUrl(FacePassDomain.COM.frontendUrl + "ta/manager/punch-card-machine/setting?ipm=s")
        CookieManager.getInstance().setCookie(FacePassDomain.COM.authLoginUrl, "session=1")
        // /back must delete the la file, clear the cookie for the login host and load the sign-in
        // URL again.
        page(web, "/back")
        assertFalse(LaFileUtil.isExists(app))
        assertNull(CookieManager.getInstance().getCookie(FacePassDomain.COM.authLoginUrl))
        assertEquals(loginUrl(FacePassDomain.COM, "zh-tw"), shadowOf(web).lastLoadedUrl)

        // Reports a load error with the given code for the sign-in URL. A mainFrame value of false
        // marks the error as coming from a sub-resource of the page.
        fun error(code: Int, mainFrame: Boolean = true) = shadowOf(web).webViewClient.onReceivedError(web, request(loginUrl(FacePassDomain.COM, "zh-tw"), mainFrame), object : WebResourceError() {
            override fun getErrorCode() = code
            override fun getDescription() = "net::ERR"
        })
        // Neither an unknown error nor a sub-resource connect error raises a dialog. Only a
        // main-frame ERROR_CONNECT does.
        error(WebViewClient.ERROR_UNKNOWN)
        // A sub-resource of the page that can't connect leaves the page alone.
        error(WebViewClient.ERROR_CONNECT, mainFrame = false)
        assertNull(ShadowDialog.getLatestDialog())
        error(WebViewClient.ERROR_CONNECT)
        // The dialog shows the contact-manager message, and its negative button leaves the sign-in
        // screen.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.network_error_fragment_contact_manager),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Back from sign-in: the splash below it goes on to the region screen.
        idle()
        assertEquals(R.id.azureFragment, nav.currentDestination?.id)

        // An la file in another format reads as empty.
        File(app.filesDir, "la").writeText("{\"companyId\":\"c\"}")
        assertEquals("", LaFileUtil.getCompanyId(app))
    }
}
