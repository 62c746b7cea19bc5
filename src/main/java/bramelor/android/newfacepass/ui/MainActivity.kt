/*
 * Single host activity for the app. attachBaseContext applies the saved language before anything
 * else runs. onCreate keeps the screen on and inflates the data-bound layout, then takes one of
 * two paths. On a restart it builds the navigation graph and goes straight to the Azure
 * change-code page. Otherwise it starts the version check and scheduled tasks, requests storage
 * and camera permissions, and builds the graph only once both are granted; if either is refused,
 * it shows an error dialog that closes the activity. Back presses are ignored on the face check-in
 * page, and immersive mode is reapplied whenever the window regains focus.
 */
package bramelor.android.newfacepass.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.bramelor.android.newfacepass.app.TubeApplicationLike
import com.bramelor.android.newfacepass.databinding.ActivityMainBinding
import com.bramelor.android.newfacepass.install.InstallManager
import com.bramelor.android.newfacepass.install.ScheduleManager
import com.bramelor.android.newfacepass.manager.LanguageManager
import com.bramelor.android.newfacepass.manager.ReportManager
import com.bramelor.android.newfacepass.util.DialogUtils
import com.bramelor.android.newfacepass.util.Logger
import com.bramelor.android.newfacepass.util.PermissionsUtil
import com.bramelor.tube.newfacepass.R
import bramelor.android.newfacepass.ARG_IS_RESTART
import bramelor.android.newfacepass.FacePassApp
import bramelor.android.newfacepass.extension.navigatePageForward
import bramelor.android.newfacepass.ui.azure.AzureFragment
import bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInFragment
import timber.log.Timber

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    private var isRestart = false
    private val TAG = MainActivity::class.java.simpleName

    /**
     * Lazy, because the NavHostFragment exists only after setContentView. Reading it earlier makes
     * findFragmentById return null and the cast throw.
     */
    private val navController: NavController by lazy {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navHostFragment.navController
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Records the language that is active when this activity starts.
        FacePassApp.lastSelectedLanguage =
            LanguageManager.getInstance().currentLanguage.getCode()
        ReportManager.init(this)

        isRestart = intent.getBooleanExtra(ARG_IS_RESTART, false)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        binding.apply {
            lifecycleOwner = this@MainActivity
            executePendingBindings()
        }

        // The restart path skips the scheduling and permission steps. The graph must be set before
        // navigating, or there is no graph to navigate in.
        if (isRestart) {
            setNavigation()
          navController.navigatePageForward(this, AzureFragment.CHANGE_CODE)
          return
        }
        ScheduleManager.checkVersion(this, this)
        ScheduleManager.scheduleTask(this, this)

        // This list must match the one in onRequestPermissionsResult, which checks the same
        // permissions again.
        val reqPermissions = arrayOf<String>(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
        val notAcceptPermissions: ArrayList<String> = ArrayList()
        for (perm in reqPermissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                notAcceptPermissions.add(perm)
            }
        }
        if (notAcceptPermissions.isNotEmpty()) {
            // When a request is needed, setNavigation is deferred to onRequestPermissionsResult,
            // and request code 0 is not checked there.
            ActivityCompat.requestPermissions(this, notAcceptPermissions.toTypedArray(), 0)
        } else {
            setNavigation()
            Timber.d("Navigation Name: ${navController.currentDestination?.label}")
        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onBackPressed() {
        Logger.d(TAG, navController.currentDestination.toString())
        // Matching relies on the graph label equalling the fragment's class simple name. A match
        // swallows the back press.
        navController.currentDestination?.label?.let {
            if (it == FaceCheckInFragment::class.java.simpleName) {
                return
            }

        }
        super.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val reqPermissions = arrayOf<String>(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
        val notAcceptPermissions = mutableListOf<String>()
        for (perm in reqPermissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                notAcceptPermissions.add(perm)
            }
        }
        // The decision re-queries the current permission state instead of reading grantResults, so
        // a permission granted earlier still counts. The dialog text is built from this request's
        // results, and dismissing the dialog finishes the activity.
        if (notAcceptPermissions.isEmpty()) {
            // Initialize Navigation once permission is granted
            setNavigation()
        } else {
            DialogUtils.showOnlyMessageDialog(
                this, PermissionsUtil.getErrorString(this, permissions, grantResults)
            ) { _, _ ->
                finish()
            }
        }
    }

    /**
     * Wrapping the base context with the current language's locale makes resources resolve in that
     * language. This runs before onCreate.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(
            TubeApplicationLike.LanguageContextWrapper.wrap(
                base,
                LanguageManager.getInstance().currentLanguage.locale
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result of the APK install request is only logged.
        if (requestCode == InstallManager.REQUEST_INSTALL_APK_CODE) {
            when (resultCode) {
                Activity.RESULT_OK ->
                    Logger.i("TEST", " InstallApk Success")
                Activity.RESULT_CANCELED ->
                    Logger.i("TEST", " InstallApk Cancel")
                else ->
                    Logger.i("TEST", " InstallApk Failed")
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus returns after dialogs and permission prompts, so the immersive flags are set again
        // each time.
        if (hasFocus) {
            hideSystemUI()
        }
    }

    private fun setNavigation() {
        val navInflater = navController.navInflater
        val graph = navInflater.inflate(R.navigation.nav_graph)

        // The start destination is forced to the splash fragment, whatever the graph file
        // declares.
        graph.setStartDestination(R.id.splashFragment)

        // Assigning the graph navigates to its start destination, so each call to setNavigation
        // resets the back stack to the splash screen.
        navController.graph = graph
    }

    private fun hideSystemUI() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }
}
