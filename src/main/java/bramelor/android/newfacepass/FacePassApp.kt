/*
 * Prepares the process when the app starts. Firebase and the report singleton come up first, then
 * preferences, the license key and the photo folder are set, and Koin is started with appModule.
 * Two local tables are emptied in the background, and a timer begins tracing the date. The
 * lateinit companion values throw if they are read before onCreate assigns them.
 */
package bramelor.android.newfacepass

import com.google.firebase.FirebaseApp
import com.bramelor.android.newfacepass.app.TubeApplication
import com.bramelor.android.newfacepass.manager.ReportManager
import com.bramelor.android.newfacepass.util.LaFileUtil

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.concurrent.timer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import bramelor.android.newfacepass.data.local.database.EmpolyeeCalendarDatabase
import bramelor.android.newfacepass.data.local.preferences.DefaultPreferencesHelper
import bramelor.android.newfacepass.data.local.preferences.PreferencesHelper

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class FacePassApp : TubeApplication() {

    companion object {
        lateinit var preferencesHelper: PreferencesHelper
            private set
        var lastSelectedLanguage: String = ""
        lateinit var licenseKey: String
        lateinit var photoDir: File
    }


    override fun onCreate() {
        super.onCreate()

        // Reports are sent from here on: LaFileUtil below reports through ReportManager.
        FirebaseApp.initializeApp(this)
        ReportManager.init(this)

        preferencesHelper = DefaultPreferencesHelper(this)
        licenseKey = LaFileUtil.getLicenseKey(this)

        // The folder is in app-private internal storage. mkdir creates only this last level, which
        // works because filesDir already exists.
        photoDir = File(filesDir.absolutePath + "/facepass")
        if (!photoDir.exists()) {
            photoDir.mkdir()
        }

        startKoin {
            androidContext(this@FacePassApp)
            modules(appModule)
        }


        // This scope is tied to no lifecycle. The deletes run once per process start on the IO
        // pool and may finish after onCreate returns.
        CoroutineScope(Dispatchers.IO).launch {
            with(EmpolyeeCalendarDatabase.getDatabase(applicationContext)) {
                getEmployeeDao().deleteAll()
                getEmployeeCalendarDao().deleteAll()
            }
        }



        // Runs at once, then every 10000 ms, on a non-daemon thread named FACEPASS.
        timer("FACEPASS", false, period = 10000) {
            val sdf = SimpleDateFormat("MM/dd EEEE")
            val currentDate = sdf.format(Date())
            // Inside the timer block, this is the TimerTask receiver, so the class passed is the
            // task's class, not FacePassApp.
            apolloTracker.debugTrace(this::class.java, "SYSTEM", currentDate)
        }
    }




}
