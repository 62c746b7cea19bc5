/*
 * Drives MainActivity to the check-in screen, either through sign-in or through the region screen
 * with an existing la file, and checks what the screen shows and what its icons, Back, network
 * loss and low storage do. backEnd holds each FacePassInfo request until the answer latch opens,
 * so the screen can be checked before the server replies. Every test must call backEnd before
 * opening the activity. The main looper is advanced in small clock steps with short real pauses,
 * so the server and worker threads make progress.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.work.WorkInfo
import androidx.work.WorkManager
import bramelor.android.newfacepass.FacePassApp
import bramelor.android.newfacepass.HttpsServerRule
import bramelor.android.newfacepass.data.model.FacePassInfo
import bramelor.android.newfacepass.startDevice
import bramelor.android.newfacepass.visibleTexts
import bramelor.android.newfacepass.ui.MainActivity
import bramelor.android.newfacepass.usecase.FCIUseCase
import com.bramelor.android.newfacepass.PrivacyAgreementActivity
import com.bramelor.android.newfacepass.util.LaFileUtil
import com.bramelor.tube.newfacepass.R
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The check-in screen as the app reaches it (sign-in or region screen), with the back end on
 * MockWebServer. No test supplies a licence key, so the screen's licence check unregisters.
 */
@RunWith(RobolectricTestRunner::class)
class FaceCheckInTest {
    @get:Rule
    val https = HttpsServerRule()

    private val app get() = RuntimeEnvironment.getApplication()
    private val guid = "0f8fad5b-d9cb-469f-a165-70867728950e"

    /** FacePassInfo is answered with [facePassInfo] once this opens; anything else gets a 404. */
    private val answer = CountDownLatch(1)
    /**
     * Tests that want another FacePassInfo answer replace this before calling backEnd.
     */
    private var facePassInfo = MockResponse().setBody("""{"Data":{"CompanyId":"$guid","FaceSetToken":"fs-1"}}""")

    private fun backEnd() {
        https.server.dispatcher = object : Dispatcher() {
            // This runs on the server's thread. A FacePassInfo request waits up to 20 s for the
            // latch and gets a 404 if the latch is still closed. Every other path gets a 404.
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.endsWith("TAPunchClock/FacePassInfo") && answer.await(20, TimeUnit.SECONDS)) facePassInfo
                else MockResponse().setResponseCode(404)
        }
        // startDevice runs after the dispatcher is installed, so no request reaches the server
        // without it.
        startDevice()
        // 4 GB free on the data partition, unless a test says otherwise
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 1_000_000, 1_000_000)
    }

    /**
     * Saves the la file from the same setting-success URL the sign-in web page ends on, with the
     * given company id.
     */
    private fun writeLa(companyId: String = guid) = LaFileUtil.saveFile(
        app, Uri.parse("js://webview/setting-success?companyId=$companyId&facesetToken=fs-1&locationName=Lobby")
    )

    @After
    fun tearDown() {
        // Opens the latch so that no server thread is still blocked in dispatch when the server
        // shuts down.
        answer.countDown()
        stopKoin()
    }

    /**
     * Advances the main looper's clock in 100 ms steps, with a 10 ms real pause after each step.
     * idle(500) is 5 steps.
     */
    private fun idle(millis: Long) {
        repeat((millis / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** Lets the main looper and the back end's threads run until [done], or 10 s. */
    private fun idleUntil(done: () -> Boolean) {
        // At most 100 rounds of idle(100), which is 10 s of looper time. It stops idling once done
        // holds, but it does not fail.
        repeat(100) { if (!done()) idle(100) }
    }

    private fun navOf(activity: MainActivity): NavController =
        NavHostFragment.findNavController(activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!)

    /** The region screen goes on by itself when the `la` file exists, as after a restart. */
    private fun openFromRegion(): MainActivity {
        // deviceCode is set here, so the region screen finds what the sign-in screen would have
        // stored.
        writeLa()
        FacePassApp.preferencesHelper.deviceCode = "device-1" // the sign-in screen made it
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // idleUntil does not fail on its own. The assert after the extra idle time checks that the
        // screen was reached and is still shown.
        idleUntil { navOf(activity).currentDestination?.id == R.id.faceCheckInFragment }
        idle(500)
        assertEquals(R.id.faceCheckInFragment, navOf(activity).currentDestination?.id)
        return activity
    }

    /**
     * Unregistering returns to the region screen with fromWhere 2 and removes the la file.
     */
    private fun assertUnregistered(activity: MainActivity) {
        val nav = navOf(activity)
        assertEquals(R.id.azureFragment, nav.currentDestination?.id)
        assertEquals(2, nav.currentBackStackEntry?.arguments?.getInt("fromWhere"))
        assertFalse(LaFileUtil.isExists(app))
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * The dialog's message text from the platform's android.R.id.message view.
     */
    private fun message(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun signInOpensTheScreenAndNoLicenceUnregisters() {
        backEnd()
        // The session cookie is set so the test can check that unregistering clears it.
        CookieManager.getInstance().setCookie("https://auth.service.example", "session=1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { navOf(activity).currentDestination?.id == R.id.azureFragment }
        idle(500)
        activity.findViewById<View>(R.id.btn_azure_next).performClick()
        idle(1000)
        val web = activity.findViewById<WebView>(R.id.web_login_host)
        // Sends the web view the URL the sign-in page ends on, as if the page had redirected
        // there.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(
            web, "js://webview/setting-success?companyId=$guid&facesetToken=fs-1&locationName=Lobby"
        )
        idle(1500)

        // the screen, while the server has not answered yet
        assertEquals(R.id.faceCheckInFragment, navOf(activity).currentDestination?.id)
        val now = System.currentTimeMillis()
        // Accepts the time as formatted now or 2 s earlier, in case a minute or day boundary
        // passed between the screen drawing it and this check.
        fun shown(id: Int, pattern: String) = assertTrue(activity.findViewById<TextView>(id).text in
            listOf(now, now - 2_000).map { SimpleDateFormat(pattern).format(Date(it)) })
        shown(R.id.txt_face_check_in_date, "MM/dd EEEE")
        shown(R.id.txt_face_check_in_time, "HH:mm")
        assertEquals("Lobby", activity.findViewById<TextView>(R.id.txt_face_check_in_location).text)
        assertEquals("版本 2.5.14 (2020091000)", activity.findViewById<TextView>(R.id.txt_face_check_in_version).text)
        val uploads = WorkManager.getInstance(app).getWorkInfosByTag("workUploadPhoto").get()
        // The periodic photo upload is enqueued as soon as the screen opens.
        assertEquals(listOf(WorkInfo.State.ENQUEUED), uploads.map { it.state })

        // Releases the held FacePassInfo answer. The screen's licence check then runs with no
        // licence key.
        answer.countDown()
        idleUntil { navOf(activity).currentDestination?.id == R.id.azureFragment }
        // takeRequest(0) returns null when no request is left, which ends the sequence. first then
        // throws if no FacePassInfo request was recorded.
        val info = generateSequence { https.server.takeRequest(0, TimeUnit.SECONDS) }.first { it.path!!.endsWith("/FacePassInfo") }
        // No licence key was supplied, so the header is sent empty.
        assertEquals("", info.getHeader("HRMLicense"))
        assertUnregistered(activity)
        assertNull(CookieManager.getInstance().getCookie("https://auth.service.example"))
        // and on to sign-in
        activity.findViewById<View>(R.id.btn_azure_next).performClick()
        idle(500)
        assertEquals(R.id.loginFragment, navOf(activity).currentDestination?.id)
    }

    @Test
    fun settingsIconConfirmUnregisters() {
        backEnd()
        val activity = openFromRegion()
        // Back is ignored on this screen: it stays, not left and reached again
        val screen = navOf(activity).currentBackStackEntry
        // Back must leave the same back-stack entry in place. An entry popped and navigated to
        // again would be a different object.
        activity.onBackPressed()
        idle(500)
        assertSame(screen, navOf(activity).currentBackStackEntry)
        activity.findViewById<View>(R.id.img_face_check_in_setting).performClick()
        val dialog = latestDialog()
        assertEquals(activity.getString(R.string.ASK_LEAVE), message(dialog))
        // Confirming the leave dialog takes the same unregister path as the licence check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(1000)
        assertUnregistered(activity)
    }

    @Test
    fun privacyIconOpensTheAgreement() {
        backEnd()
        val activity = openFromRegion()
        activity.findViewById<View>(R.id.img_face_check_in_privacy).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PrivacyAgreementActivity::class.java.name, started.component?.className)
        // The agreement opens with the app's open animation.
        assertEquals(R.anim.activity_open, shadowOf(activity).pendingTransitionEnterAnimationResourceId)

        val agreement = Robolectric.buildActivity(PrivacyAgreementActivity::class.java, started).setup().get()
        agreement.findViewById<View>(com.bramelor.android.newfacepass.R.id.btn_privacy_agreement_close).performClick()
        assertTrue(agreement.isFinishing)
    }

    @Test
    fun lostNetworkShowsTheErrorScreenUntilItIsBack() {
        backEnd()
        val activity = openFromRegion()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        fun network(state: NetworkInfo.State) {
            // The detailed state matches the state given, so the shadow's network info is
            // consistent.
            val detailed = if (state == NetworkInfo.State.CONNECTED) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
            connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state))
            // Mobile is set to null so that only the Wi-Fi state decides connectivity.
            connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)
            // The connectivity change is broadcast so the app's receiver reacts, and idle lets the
            // navigation happen.
            app.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"))
            idle(1000)
        }

        network(NetworkInfo.State.DISCONNECTED)
        assertEquals(R.id.networkErrorFragment, navOf(activity).currentDestination?.id)
        // The error screen shows only the contact-manager text.
        assertEquals(listOf(activity.getString(R.string.network_error_fragment_contact_manager)),
            visibleTexts(activity.findViewById(R.id.nav_host_fragment)))

        network(NetworkInfo.State.CONNECTED)
        assertEquals(R.id.faceCheckInFragment, navOf(activity).currentDestination?.id)
    }

    @Test
    fun tooLittleStorageShowsTheDialogAndFinishes() {
        backEnd()
        // 100 MB free, nothing used by the app yet
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 25_600, 25_600, 25_600)
        val activity = openFromRegion()
        val dialog = latestDialog()
        // The dialog shows the free space first and the app's own usage second, as 100.0 MB and
        // 0.0 MB.
        assertEquals(activity.getString(R.string.invalid_unused_block_size, "100.0 MB", "0.0 MB"), message(dialog))
        // The negative button finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle(100)
        assertTrue(activity.isFinishing)
    }

    /** The view model as the fragment makes it: from Koin, with the `la` file's company and token. */
    private fun checkFacePass(laCompanyId: String): List<String> {
        writeLa(laCompanyId)
        val fciUseCase = FCIUseCase()
        // The use case carries the company id and face-set token read back from the la file just
        // written.
        fciUseCase.facePassInfo = FacePassInfo(LaFileUtil.getCompanyId(app), LaFileUtil.getFaceSetToken(app))
        val viewModel = GlobalContext.get().get<FaceCheckInViewModel> { parametersOf(fciUseCase) }
        val outcomes = mutableListOf<String>()
        // The latch is opened before the call, so the server answers at once.
        answer.countDown()
        viewModel.checkFacePass(LaFileUtil.getCompanyId(app),
            { companyId, faceToken -> outcomes += "invalid $companyId $faceToken" },
            { outcomes += "valid" },
            { statusCode, _ -> outcomes += "failed $statusCode" })
        // Waits for the first outcome only; the list is returned as it stands then.
        idleUntil { outcomes.isNotEmpty() }
        return outcomes
    }

    @Test
    fun checkFacePassTakesTheInvalidBranchForACompanyIdThatIsNoGuid() {
        // company-1 is not a GUID, so the invalid branch is expected, with the server's company id
        // and token.
        facePassInfo = MockResponse().setBody("""{"Data":{"CompanyId":"company-1","FaceSetToken":"fs-2"}}""")
        backEnd()
        assertEquals(listOf("invalid company-1 fs-2"), checkFacePass("company-1"))
    }

    @Test
    fun checkFacePassTakesTheFailureBranchWhenTheServerDropsTheRequest() {
        // The server drops the connection after reading the request. The failure branch gets an
        // empty status code.
        facePassInfo = MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
        backEnd()
        assertEquals(listOf("failed "), checkFacePass(guid))
    }
}
