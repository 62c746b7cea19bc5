/*
 * Robolectric tests with native graphics that start the app as a device would. The first test
 * checks the state the application start leaves: Koin running, zh-tw language, an empty license
 * key and an existing photo folder. It then launches MainActivity on the splash destination and
 * advances simulated time by three seconds to reach azureFragment. Finally it lays out, prints and
 * renders the screen. The second test denies the camera permission and checks that the dialog's
 * negative button finishes the activity. Koin is stopped after each test.
 */
package bramelor.android.newfacepass

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.startup.InitializationProvider
import bramelor.android.newfacepass.ui.MainActivity
import com.bramelor.android.newfacepass.manager.LanguageManager
import com.bramelor.tube.newfacepass.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The app's start as the launcher makes it. launchReachesRegionScreen is the README's start
 * command: it prints the visible texts of the screen reached and saves target/launch.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchTest {
    @After
    fun tearDown() {
        // Each test's application start starts Koin again, which fails while an earlier Koin is
        // still running.
        stopKoin()
    }

    @Test
    fun launchReachesRegionScreen() {
        // the application's start
        assertNotNull(GlobalContext.getOrNull())
        // Robolectric creates the application before the test body runs, so these values come from
        // its start.
        assertEquals("zh-tw", LanguageManager.getInstance().currentLanguage.code)
        assertEquals("", FacePassApp.licenseKey)
        assertTrue(FacePassApp.photoDir.isDirectory)

        startDevice()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navController = NavHostFragment.findNavController(
            activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        )
        assertEquals(R.id.splashFragment, navController.currentDestination?.id)
        // Runs main-looper tasks due within three seconds of simulated time, so the move away from
        // the splash destination happens without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(R.id.azureFragment, navController.currentDestination?.id)

        val root = activity.window.decorView
        println("Screen texts: ${visibleTexts(root)}")
        // Exact 1280 by 800 specs give the view the same size as the bitmap it is drawn into.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, 1280, 800)
        val bitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Relative to the working directory the test runs in.
        File("target").mkdirs()
        File("target/launch.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun deniedPermissionShowsMessageAndFinishes() {
        // Registers androidx Startup's provider under the app's authority so its initializers run
        // before the activity starts.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.bramelor.android.newfacepass.androidx-startup")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val requested = shadowOf(activity).lastRequestedPermission
        assertTrue(requested.requestedPermissions.contains(Manifest.permission.CAMERA))

        // Storage is granted in the shadow application, so camera is the one permission denied.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Delivers the user's answer directly, reusing the recorded request code.
        activity.onRequestPermissionsResult(
            requested.requestCode,
            arrayOf(Manifest.permission.CAMERA),
            intArrayOf(PackageManager.PERMISSION_DENIED)
        )
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Runs the tasks the click posted before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
