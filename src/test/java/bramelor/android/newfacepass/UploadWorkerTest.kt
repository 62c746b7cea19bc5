/*
 * Runs UploadWorker directly, with WorkerParameters built from the app's WorkManagerImpl, against
 * a back end that either confirms every PhotoId it receives or answers 400. Kept photos are Room
 * rows plus 1000-byte files under FacePassApp.photoDir. Each test captures the multipart body
 * through bodies, then polls Room until the expected row count appears and checks which files
 * remain. setUp grants the device state and empties the table, so every test starts with no rows.
 */
package bramelor.android.newfacepass

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import bramelor.android.newfacepass.data.local.database.FPRoomDatabase
import bramelor.android.newfacepass.data.model.FPKeepPhoto
import bramelor.android.newfacepass.worker.UploadWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Date
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

/**
 * The photo upload worker as WorkManager runs it for the check-in screen's periodic work: kept
 * photos go to KeepPhotoBatch and what the server confirms is deleted.
 */
@RunWith(RobolectricTestRunner::class)
class UploadWorkerTest {
    @get:Rule
    val https = HttpsServerRule()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Looked up from the current application at each use, through the app's own database
     * singleton.
     */
    private val dao get() = FPRoomDatabase.getDatabase(app).getKeepPhotoDao()
    /**
     * The dispatcher fills this on the server's thread, and runWorker polls it with a timeout.
     */
    private val bodies = LinkedBlockingQueue<String>()

    @Before
    fun setUp() {
        startDevice()
        // Empties rows left in the database, so the row counts below start from zero.
        runBlocking { dao.deleteAll() }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /** The back end: stores nothing, answers with every PhotoId it was sent, or with an error. */
    private fun answer(error: Boolean) {
        // dispatch runs on the server's thread. The body is queued before the answer is chosen, so
        // runWorker sees it even when the answer is an error.
        https.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                assertEquals("/api/hrmlicense/TAPunchClock/checkIn/facepass/KeepPhotoBatch", request.path)
                val body = request.body.readUtf8().also(bodies::add)
                if (error) return MockResponse().setResponseCode(400)
                    .setBody("""{"Meta":{"HttpStatusCode":"400"},"Error":{"Status":"InvalidBody","Title":"Bad","Detail":"Bad"}}""")
                // Collects every "PhotoId":"x" in the body. A body carrying photo_1 and photo_2
                // gives ["photo_1","photo_2"] as SuccessItems, so the server confirms everything
                // it receives.
                val ids = Regex("\"PhotoId\":\"([^\"]+)\"").findAll(body).joinToString(",") { "\"${it.groupValues[1]}\"" }
                return MockResponse().setBody("""{"Meta":{"HttpStatusCode":"200"},"Data":{"SuccessItems":[$ids],"ErrorItems":[]}}""")
            }
        }
    }

    private fun photoFile(folder: String, name: String) =
        File(FacePassApp.photoDir, "$folder/$name").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1000) { 7 }) }

    private fun keep(id: String, employeeId: String): File {
        val file = photoFile("20240102", "$id.jpg")
        // Inserts a row whose last field is the path of the file just written, so a deleted row
        // can be matched to a deleted file.
        runBlocking { dao.insertPhoto(FPKeepPhoto(id, "company", employeeId, "device", Date(), 0, "history-$id", file.path)) }
        return file
    }

    /** Builds the worker as WorkManager's WorkerWrapper does, runs it, waits for its upload. */
    private fun runWorker(): String {
        val wm = WorkManagerImpl.getInstance(app)
        val conf = wm.configuration
        // Takes the executors, worker factory and progress and foreground updaters from the app's
        // WorkManager instance, with the tag the periodic work uses.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, listOf("workUploadPhoto"), WorkerParameters.RuntimeExtras(), 0,
            conf.executor, wm.workTaskExecutor, conf.workerFactory, WorkProgressUpdater(wm.workDatabase, wm.workTaskExecutor),
            WorkForegroundUpdater(wm.workDatabase, wm.processor, wm.workTaskExecutor))
        val worker = conf.workerFactory.createWorkerWithDefaultFallback(app, UploadWorker::class.java.name, params)!!
        // Success is expected even when the server answers 400. errorAnswerLeavesThePhotos also
        // goes through here.
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get(10, SECONDS))
        // poll returns null after 10 s without a request, and !! then fails the test.
        return bodies.poll(10, SECONDS)!!
    }

    /** Room refuses the main thread, which the test runs on. */
    private fun rows() = runBlocking(Dispatchers.IO) { dao.getAllPhoto().size }

    /**
     * waitFor keeps the main looper running while Room deletes rows on other threads.
     */
    private fun waitForRows(count: Int) = waitFor { rows() == count }

    @Test
    fun uploadsKeptRowAndOldFormatFileThenDeletesThem() {
        answer(error = false)
        // The employee id carries a pipe. The body is expected to hold only the part before it.
        val kept = keep("photo_1", "employee-1|extra")
        // A file with no row, in an older folder and name format. Its employee id, employee-2, is
        // expected in the body taken from the name.
        val old = photoFile("2020_09_10", "2020-09-10T08:00:00+08:00_AA:BB_company_employee-2_notReport_1_.jpg")

        val body = runWorker()
        // Parts are named by position, so photo_0 and photo_1 mean two photos were sent in one
        // request.
        assertTrue(body.contains("name=\"photo_0\"") && body.contains("name=\"photo_1\""))
        // the row's employee id is cut at the pipe and its file is the one sent
        assertTrue(body.contains("\"EmployeeId\":\"employee-1\",") && body.contains("\"EmployeeId\":\"employee-2\""))
        waitForRows(0)
        assertFalse(kept.exists())
        assertFalse(old.exists())
    }

    @Test
    fun errorAnswerLeavesThePhotos() {
        answer(error = true)
        val files = listOf(keep("photo_1", "employee-1"), keep("photo_2", "employee-2"))

        assertTrue(runWorker().contains("name=\"photo_1\""))
        // No change is expected, so there is no condition to wait on. A fixed pause gives any
        // deletion time to happen before the rows are counted.
        Thread.sleep(1000)
        assertEquals(2, rows())
        assertTrue(files.all { it.exists() })
    }

    @Test
    fun photoPastTheSizeLimitWaitsForTheNextRun() {
        answer(error = false)
        // Each file is 1000 bytes, so only one fits under 1500. The first run has no second part
        // named photo_1 and leaves one row, and the second run sends the rest.
        FacePassApp.preferencesHelper.uploadSizeLimit = 1500
        val files = listOf(keep("photo_1", "employee-1"), keep("photo_2", "employee-2"))

        assertFalse(runWorker().contains("name=\"photo_1\""))
        waitForRows(1)
        assertEquals(1, files.count { it.exists() })

        runWorker()
        waitForRows(0)
        assertTrue(files.none { it.exists() })
    }
}
