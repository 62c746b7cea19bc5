/*
 * Boots MainActivity against a mock HTTPS server whose dispatcher answers the version check, the
 * APK download and the store page, recording every requested path. Each test waits until a path
 * has been requested and the unique work named versionWorker or downloadWorker has finished. It
 * then pumps the main looper so the results reach the activity before checking the prompt dialog
 * and the downloaded file. setUp drops ScheduleManager's cached instance so each test works out
 * its folders for the fresh device that startDevice creates.
 */
package bramelor.android.newfacepass

import android.content.pm.PackageInfo
import android.os.Looper
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import bramelor.android.newfacepass.ui.MainActivity
import com.bramelor.android.newfacepass.R
import com.bramelor.android.newfacepass.install.FileUtils
import com.bramelor.android.newfacepass.install.ScheduleManager
import com.bramelor.android.newfacepass.util.FaceDetectUtil
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Self-update (J16) from MainActivity's start: the version check against the portal's
 * publish/app, the APK download and the install prompt.
 */
@RunWith(RobolectricTestRunner::class)
class SelfUpdateTest {
    @get:Rule
    val https = HttpsServerRule()
    /**
     * Thread-safe because the mock server's dispatcher appends paths from its own threads while
     * the test reads them.
     */
    private val paths = CopyOnWriteArrayList<String>()
    /**
     * The stub APK's bytes, resolved against the working directory, are compared with the
     * downloaded copy.
     */
    private val apk = File("stubs/apk/facepass.apk").readBytes()

    @Before
    fun setUp() {
        // The paths are fixed once per process; each test is a new device with new folders.
        ScheduleManager::class.java.getDeclaredField("mScheduleManager").apply { isAccessible = true }.set(null, null)
        startDevice()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * An app value above zero also sends an apkUrl, and zero sends null. Any apkCode other than
     * 200 makes the download 404, and a null storeVersion makes the store page 404.
     */
    private fun serve(app: Int, apkCode: Int = 200, storeVersion: String? = null, apkBody: ByteArray = apk) {
        // the store page of this app's whole package name
        val storePage = "/store/apps/details?id=" + RuntimeEnvironment.getApplication().packageName
        https.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                paths += path
                return when {
                    // Only the path of apkUrl is matched below, and the tests expect that path to
                    // be requested here.
                    path.startsWith("/api/publish/app?") -> MockResponse().setBody(
                        """{"data":{"app":$app,"punch":false,"general":false,"version":"2.6.0","releaseNote":"",""" +
                            """"apkUrl":${if (app > 0) "\"https://portal.service.example/files/facepass.apk\"" else "null"},"patchUrl":[]}}"""
                    )
                    path == "/files/facepass.apk" && apkCode == 200 -> MockResponse().setBody(Buffer().write(apkBody))
                    // Serves markup carrying storeVersion in a Current Version row, only when a
                    // store version is given.
                    path == storePage && storeVersion != null -> MockResponse().setBody(
                        """<div class="hAyfc"><div class="BgcNfc">Current Version</div><span class="htlgb">$storeVersion</span></div>"""
                    )
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
    }

    /** Lets the workers' results reach the activity's observers. */
    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    /**
     * True only when the unique work exists and every run of it has ended as succeeded, failed or
     * cancelled.
     */
    private fun finished(uniqueName: String) = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        .getWorkInfosForUniqueWork(uniqueName).get().let { it.isNotEmpty() && it.all { w -> w.state.isFinished } }

    /**
     * Returns the message text of the latest dialog while it is showing, otherwise null.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun newerVersionIsDownloadedAndInstallPrompted() {
        serve(app = 1)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        waitFor { dialogText() != null }
        // The prompt names the version taken from the reply.
        assertEquals("版本更新:2.6.0, 請進行安裝!", dialogText())
        // The check sends platform, appId, the installed version 2.5.14 and a patch value as query
        // parameters.
        assertTrue(paths.toString(), paths.any { it.startsWith("/api/publish/app?platform=android&appId=facepass&version=2.5.14&patch=2020091000") })
        assertTrue(paths.toString(), paths.contains("/files/facepass.apk"))
        // where the install step (FileUtils.getApk) reads it
        assertArrayEquals(apk, File(FileUtils.getSDPath(activity), File(ScheduleManager.UPGRADE_APK_PATH).name).readBytes())
    }

    @Test
    fun sameVersionDownloadsNothing() {
        serve(app = 0)
        Robolectric.buildActivity(MainActivity::class.java).setup()

        // With app 0 there is no apkUrl, so once the version work has finished, no download, file
        // or dialog may follow. settle gives the observers time to act.
        waitFor { paths.any { it.startsWith("/api/publish/app?") } && finished("versionWorker") }
        settle()
        assertFalse(paths.toString(), paths.contains("/files/facepass.apk"))
        assertFalse(File(ScheduleManager.UPGRADE_APK_PATH).exists())
        assertNull(dialogText())
    }

    @Test
    fun unreadableDownloadIsNotOfferedForInstall() {
        // The download succeeds, but its bytes are not an archive, so no install prompt may
        // appear.
        serve(app = 1, apkBody = "not an archive".toByteArray())
        Robolectric.buildActivity(MainActivity::class.java).setup()

        waitFor { paths.contains("/files/facepass.apk") && finished("downloadWorker") }
        settle()
        assertNull(dialogText())
    }

    @Test
    fun failedDownloadEndsWithoutPrompt() {
        serve(app = 1, apkCode = 404)
        Robolectric.buildActivity(MainActivity::class.java).setup()

        waitFor { paths.contains("/files/facepass.apk") && finished("downloadWorker") }
        // A 404 for the APK ends the download work as FAILED and leaves no file behind.
        val info = WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork("downloadWorker").get().single()
        assertEquals(WorkInfo.State.FAILED, info.state)
        settle()
        assertFalse(File(ScheduleManager.UPGRADE_APK_PATH).exists())
        assertNull(dialogText())
    }

    @Test
    fun faceDetectionInProgressHoldsTheInstallPrompt() {
        serve(app = 1)
        // While face detection is flagged, the APK is still saved but the prompt is held back. The
        // flag is reset in finally because FaceDetectUtil's instance outlives the test.
        FaceDetectUtil.getInstance().setFaceDetecting(true)
        try {
            Robolectric.buildActivity(MainActivity::class.java).setup()
            waitFor { paths.contains("/files/facepass.apk") && finished("downloadWorker") }
            settle()
        } finally {
            FaceDetectUtil.getInstance().setFaceDetecting(false)
        }
        assertTrue(File(ScheduleManager.UPGRADE_APK_PATH).exists())
        assertNull(dialogText())
    }

    @Test
    fun newerStoreVersionAsksForGooglePlay() {
        serve(app = 1, storeVersion = "2.6.0")
        // Registering a package named com.android.vending makes the store available, so the store
        // page is consulted first.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        waitFor { dialogText() != null }
        assertEquals(activity.getString(R.string.SH_PlsUpdateLatestVersion), dialogText())
        // A newer store version prompts for the store and skips the portal's version check
        // entirely.
        assertFalse(paths.toString(), paths.any { it.startsWith("/api/publish/app?") })
    }

    @Test
    fun olderStoreVersionRunsTheOwnCheck() {
        // 2.5.9 is older than 2.5.14, though it sorts after it as text
        serve(app = 0, storeVersion = "2.5.9")
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        Robolectric.buildActivity(MainActivity::class.java).setup()

        // Because 2.5.9 is older than 2.5.14, the portal check runs, and with app 0 it finds
        // nothing to install.
        waitFor { paths.any { it.startsWith("/api/publish/app?") } && finished("versionWorker") }
        settle()
        assertNull(dialogText())
    }
}
