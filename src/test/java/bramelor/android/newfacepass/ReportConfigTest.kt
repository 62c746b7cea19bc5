/*
 * Two Robolectric shadows stand in front of FirebaseAnalytics and FirebaseCrashlytics. They record
 * each call into a static list and then run the real method through a Direct reflector, so the app
 * still talks to Firebase while the tests read what it sent. The Config annotation installs the
 * shadows and instruments the Firebase packages, which Robolectric must do before it can shadow
 * classes outside Android. One test follows reports from application start through MainActivity's
 * re-initialisation of ReportManager. The others run ConfigManager.loadConfig against a settings
 * file and check every value it applies.
 */
package bramelor.android.newfacepass

import android.graphics.Rect
import android.os.Bundle
import bramelor.android.newfacepass.ui.MainActivity
import com.bramelor.android.newfacepass.config.ConfigManager
import com.bramelor.android.newfacepass.config.FaceDetectConfig
import com.bramelor.android.newfacepass.config.FaceResultConfig
import com.bramelor.android.newfacepass.config.FaceSearchConfig
import com.bramelor.android.newfacepass.config.ScheduleConfig
import com.bramelor.android.newfacepass.manager.Event
import com.bramelor.android.newfacepass.manager.Parameter
import com.bramelor.android.newfacepass.manager.ReportManager
import com.bramelor.android.newfacepass.util.ApiUtil
import com.bramelor.android.newfacepass.util.LaFileUtil
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.megvii.cloud.http.HttpRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList

/** Watches the served Firebase Analytics: each logged event is recorded, then logged for real. */
@Implements(FirebaseAnalytics::class)
class AnalyticsSpy {
    /**
     * Robolectric injects the FirebaseAnalytics instance the call was made on.
     */
    @RealObject
    private lateinit var real: FirebaseAnalytics

    @Implementation
    fun logEvent(name: String, params: Bundle?) {
        events += name to params
        // The Direct reflector runs the original method body and bypasses this shadow. Calling
        // real.logEvent here would re-enter the shadow and loop.
        reflector(Through::class.java, real).logEvent(name, params)
    }

    @ForType(FirebaseAnalytics::class)
    interface Through {
        @Direct
        fun logEvent(name: String, params: Bundle?)
    }

    companion object {
        /**
         * A static, thread-safe list, so calls from any thread can append while a test reads it.
         * setUp clears it before each test.
         */
        val events = CopyOnWriteArrayList<Pair<String, Bundle?>>()
    }
}

/** Watches the served Firebase Crashlytics: user id, string keys and log lines, then calls through. */
@Implements(FirebaseCrashlytics::class)
class CrashlyticsSpy {
    @RealObject
    private lateinit var real: FirebaseCrashlytics

    /**
     * Each method runs the real call first and records only after it returns, so a call that
     * throws leaves no entry.
     */
    @Implementation
    fun setUserId(id: String) = reflector(Through::class.java, real).setUserId(id).also { calls += "userId=$id" }

    @Implementation
    fun setCustomKey(key: String, value: String) =
        reflector(Through::class.java, real).setCustomKey(key, value).also { calls += "$key=$value" }

    @Implementation
    fun log(message: String) = reflector(Through::class.java, real).log(message).also { calls += "log $message" }

    @ForType(FirebaseCrashlytics::class)
    interface Through {
        @Direct fun setUserId(id: String)
        @Direct fun setCustomKey(key: String, value: String)
        @Direct fun log(message: String)
    }

    companion object {
        /**
         * This list is never cleared, so it keeps calls from every earlier test in the process.
         * The tests read only whether any entry matches or what the last entry is.
         */
        val calls = CopyOnWriteArrayList<String>()
    }
}

/**
 * Crash and event reports (J17) from the application's start on, and the remote settings file
 * (J18) as ConfigManager downloads and applies it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [AnalyticsSpy::class, CrashlyticsSpy::class],
    instrumentedPackages = ["com.google.firebase.analytics", "com.google.firebase.crashlytics"]
)
/**
 * The shared lists are static, so only the analytics list is reset per test. Assertions on
 * Crashlytics calls look only for any match or at the last entry.
 */
class ReportConfigTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AnalyticsSpy.events.clear()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Gives the message of every error_event in order. An error_event without an eProblem string
     * makes this throw.
     */
    private fun errorEvents() = AnalyticsSpy.events.filter { it.first == "error_event" }.map { it.second!!.getString("eProblem")!! }

    @Test
    fun reportsReachFirebaseFromStartUpOn() {
        // The application has started (FacePassApp.onCreate); MainActivity has not.
        assertTrue(CrashlyticsSpy.calls.toString(), CrashlyticsSpy.calls.any { it.startsWith("NetworkStatus=") })
        // Text that is not a readable la file makes getLicenseKey return empty and report exactly
        // one error_event naming getLaContent.
        File(app.filesDir, "la").writeText("not an encrypted la file\n")
        assertEquals("", LaFileUtil.getLicenseKey(app))
        assertTrue(errorEvents().toString(), errorEvents().single().contains("getLaContent exception:"))
        // The instance created at application start already forwards events and the user id before
        // MainActivity exists.
        val beforeInit = ReportManager.getInstance()!!
        beforeInit.logEvent(Event.API_PUNCH_START, null)
        beforeInit.initUserInfo("device-1")
        assertEquals("api_punch_start", AnalyticsSpy.events.last().first)
        assertEquals("userId=device-1", CrashlyticsSpy.calls.last())

        startDevice()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val afterInit = ReportManager.getInstance()!!
        // Building MainActivity replaces the ReportManager instance, and the new instance must
        // still report.
        assertNotSame(beforeInit, afterInit)
        // Both arguments of reportError must show up in the error_event's eProblem text.
        afterInit.reportError("punch failed", "status 500")
        afterInit.logEvent(Event.API_PUNCH_FAILURE, Bundle().apply { putString(Parameter.ERROR_MESSAGE.parameterName, "timeout") })
        assertTrue(errorEvents().last().let { it.contains("punch failed") && it.contains("status 500") })
        assertEquals("api_punch_failure", AnalyticsSpy.events.last().first)
        // Parameter.ERROR_MESSAGE is logged under the name error_message.
        assertEquals("timeout", AnalyticsSpy.events.last().second!!.getString("error_message"))
    }

    /**
     * loadConfig finishes later, so the test polls until a value from the file has been applied.
     */
    private fun load(done: () -> Boolean) {
        ConfigManager.getInstance().loadConfig(app)
        waitFor(done)
    }

    /**
     * Reads a private static field of HttpRequest by reflection, to show the timeouts reach that
     * client as well.
     */
    private fun httpRequest(field: String) = HttpRequest::class.java.getDeclaredField(field).apply { isAccessible = true }.get(null)

    @Test
    fun settingsFileSetsEveryValue() {
        // stubs/config/prd.txt, the object the pom's firebase.storage.dir serves
        load { FaceResultConfig.getCropOffset() == 150 }
        // Checks the file's values as applied: ApiUtil holds the timeouts as longs and HttpRequest
        // as ints.
        assertEquals(15000L, ApiUtil.getCurrentConnectionTimeout())
        assertEquals(20000L, ApiUtil.getCurrentReadTimeout())
        assertEquals(25000L, ApiUtil.getCurrentPTConnectionTimeout())
        assertEquals(45000L, ApiUtil.getCurrentPTReadTimeout())
        assertEquals(15000, httpRequest("connectionTimeout"))
        assertEquals(20000, httpRequest("readTimeout"))
        assertEquals(Rect(-300, -320, 280, 290), FaceDetectConfig.getFaceCheckRect())
        assertEquals(135, FaceDetectConfig.getCurrentWidth())
        assertEquals(270, FaceDetectConfig.getCurrentHeight())
        assertEquals(2.5, FaceSearchConfig.getOffset(), 0.0)
        assertEquals(300000, ScheduleConfig.getUploadPeriodTime())
        assertTrue(CrashlyticsSpy.calls.contains("log setConfigData success"))
    }

    @Test
    fun badGroupLeavesOtherGroupsApplied() {
        // A temporary bucket replaces the served folder through the firebase.storage.dir property.
        // The old value is restored in finally so later tests read the usual file.
        val bucket = Files.createTempDirectory("bucket").toFile()
        File(bucket, "config").mkdirs()
        // face_check_left is a string, so the face-detect group fails to parse while every other
        // group still applies.
        File(bucket, "config/prd.txt").writeText(
            """{"connection_timeout": 11000, "read_timeout": 12000, "pt_connection_timeout": 13000, "pt_read_timeout": 14000,
               "face_check_left": "wide", "face_check_top": 0, "face_check_right": 1, "face_check_bottom": 1,
               "face_check_width": 1, "face_check_height": 1, "face_search_threshold_offset": 1.5,
               "upload_photo_period_time": 120000, "face_result_crop_offset": 90}"""
        )
        // Taken before loading, so the test can show that the failed group left the rectangle
        // unchanged.
        val rect = FaceDetectConfig.getFaceCheckRect()
        val folder = System.getProperty("firebase.storage.dir")
        System.setProperty("firebase.storage.dir", bucket.path)
        try {
            // A crop offset of 90 is the sign that this file, not the default one, has been
            // applied.
            load { FaceResultConfig.getCropOffset() == 90 }
        } finally {
            System.setProperty("firebase.storage.dir", folder)
        }
        assertEquals(rect, FaceDetectConfig.getFaceCheckRect())
        // The failure is reported exactly once, as an error_event naming the face-detect group.
        assertTrue(errorEvents().toString(), errorEvents().single().contains("setFaceDetectConfig parse exception"))
        assertEquals(11000L, ApiUtil.getCurrentConnectionTimeout())
        assertEquals(14000L, ApiUtil.getCurrentPTReadTimeout())
        assertEquals(12000, httpRequest("readTimeout"))
        assertEquals(1.5, FaceSearchConfig.getOffset(), 0.0)
        assertEquals(120000, ScheduleConfig.getUploadPeriodTime())
    }
}
