/*
 * Tests the app's encrypted trace log and its upload under Robolectric. Traces are written through
 * the tracker, then the day's file is read back both as raw bytes and decrypted with the same
 * header. Uploads are driven through LogViewModel, LogUploadIntentService and LogFileUploadService
 * against the MockWebServer that HttpsServerRule runs, and every recorded upload request is
 * decoded by reportBack. setUp reconfigures logback for each new application, and tearDown stops
 * the global Koin context so it does not outlive the test.
 */
package bramelor.android.newfacepass

import android.content.Intent
import android.os.Handler
import android.os.Looper
import bramelor.android.newfacepass.ui.faceCheckIn.LogViewModel
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.util.ContextInitializer
import com.bramelor.android.LogFileUploadService
import com.bramelor.android.LogUploadDelegate
import com.bramelor.android.LogUploadIntentService
import com.bramelor.android.UploadApiConfig
import com.bramelor.apollologger.encrypt.ApolloLoggerDecryptor
import com.bramelor.apollologger.encrypt.FileHeaderConfig
import com.bramelor.apollologger.tracker.ExceptionTracker
import com.google.gson.Gson
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.slf4j.LoggerFactory
import java.io.ByteArrayInputStream
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.zip.ZipInputStream

/**
 * J12: traces written to the day's encrypted log file, and the log upload (LogViewModel as the
 * check-in screen sets it up, and the Java LogUploadIntentService) to /api/app-agent/reportback.
 */
@RunWith(RobolectricTestRunner::class)
class TraceLogTest {
    /**
     * The rule starts the HTTPS server before each test and shuts it down after it, so each test
     * begins with an empty response queue and a requestCount of zero.
     */
    @get:Rule
    val https = HttpsServerRule()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * tracesLandEncryptedInTodaysFile and the upload tests expect the decrypted text to begin with
     * this header's chainAllInfo(), so these values have to match the header the app writes its
     * log files with.
     */
    private val header = FileHeaderConfig().apply { appName = "FacePass"; appVersion = "2.5.14_90" }

    @Before
    fun setUp() {
        // A process reads the log configuration once; here each test is a new app with its own
        // filesDir, so the shipped assets/logback.xml is read again.
        val logContext = LoggerFactory.getILoggerFactory() as LoggerContext
        // reset comes first; without it, the appenders configured for the previous test's filesDir
        // would stay attached next to the ones autoConfig adds.
        logContext.reset()
        ContextInitializer(logContext).autoConfig()
    }

    @After
    fun tearDown() {
        // Stops the global Koin context so the next test's application does not find it still
        // running.
        stopKoin()
    }

    /**
     * The date in yyyy-MM-dd, in the default locale, shifted by offset days: 0 is today and -13 is
     * thirteen days back. Log file names are built from it.
     */
    private fun day(offset: Int) = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        .format(Calendar.getInstance().apply { add(Calendar.DATE, offset) }.time)

    /**
     * Where the tests expect the logger to write each day's file: filesDir/logs/<day>.json.
     */
    private fun logFile(offset: Int = 0) = File(app.filesDir, "logs/${day(offset)}.json")

    /**
     * Upper-case hex, two digits per byte (a byte 0x0a becomes "0A"). reportBack compares the
     * request's MD5 field with this exact text.
     */
    private fun md5(data: ByteArray) = MessageDigest.getInstance("MD5").digest(data).joinToString("") { "%02X".format(it) }

    /** The multipart fields of a report-back request, the zip's entries as text. */
    private fun reportBack(request: RecordedRequest): Pair<Map<String, ByteArray>, Map<String, String>> {
        // Every upload path is expected to post to the same report-back endpoint.
        assertEquals("/api/app-agent/reportback", request.path)
        // The boundary is taken as everything after "boundary=" in the Content-Type header. It is
        // needed to split the multipart body.
        val boundary = request.getHeader("Content-Type")!!.substringAfter("boundary=")
        val fields = mutableMapOf<String, ByteArray>()
        // nextPart returns null after the last part. A repeated field name overwrites the earlier
        // bytes.
        MultipartReader(request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                // The field name is the text between name=" and the next quote in
                // Content-Disposition.
                val name = part.headers["Content-Disposition"]!!.substringAfter("name=\"").substringBefore("\"")
                fields[name] = part.body.readByteArray()
            }
        }
        val entries = mutableMapOf<String, String>()
        // The File field is expected to be a zip. Entries are keyed by name with UTF-8 text, and
        // the loop stops when nextEntry returns null.
        ZipInputStream(ByteArrayInputStream(fields["File"])).use { zip ->
            while (true) entries[(zip.nextEntry ?: break).name] = zip.readBytes().toString(Charsets.UTF_8)
        }
        // The request has to carry a matching checksum: the MD5 field's text must equal md5() of
        // the File field's bytes.
        assertEquals(md5(fields["File"]!!), String(fields["MD5"]!!))
        return fields to entries
    }

    @Test
    fun tracesLandEncryptedInTodaysFile() {
        // Four routes into the log: a debug trace, an added trace, a tagged trace with non-ASCII
        // text, and a handled exception. Each one must appear in the decrypted text.
        apolloTracker.debugTrace(javaClass, "DEBUG", "debug trace")
        apolloTracker.addTrace(javaClass, "added trace")
        apolloTracker.logTrace("影像", "INFO", "取得新影像")
        ExceptionTracker.logHandledException(IllegalStateException("handled failure"))

        val file = logFile()
        val raw = file.readBytes()
        // ISO-8859-1 maps every byte to exactly one character, so any plain "trace" in the file
        // would be found. Its absence shows the contents are not stored in clear.
        assertFalse(String(raw, Charsets.ISO_8859_1).contains("trace"))
        // records: a 4-byte length, then that many bytes of whole cipher blocks
        val records = ByteBuffer.wrap(raw)
        while (records.hasRemaining()) {
            val length = records.int
            assertEquals(0, length % 16)
            records.position(records.position() + length)
        }

        // The file is decrypted with the same header config the tests hold, and the result is read
        // as one text.
        val text = String(ApolloLoggerDecryptor(file.path, header).transformToData())
        assertTrue(text.startsWith(header.chainAllInfo()))
        for (line in listOf("TraceLogTest: debug trace", "TraceLogTest: added trace", "影像: 取得新影像",
            "java.lang.IllegalStateException: handled failure")) assertTrue(line, text.contains(line))
    }

    /**
     * Builds the view model with the fields the fragment sets. Completion messages and progress
     * snapshots are collected into the lists the caller passes in.
     */
    private fun logViewModel(messages: MutableList<String>, progress: MutableList<List<Int>>) = LogViewModel().apply {
        // the fields FaceCheckInFragment.onCreate sets
        getFile = { File(app.filesDir, "logs/$it") }
        onUploadComplete = { messages.add(it) }
        // observeForever has to be called on the main thread, so it is posted to the main looper.
        // toList() copies each progress value so that later changes do not alter the recorded
        // entries.
        observeProgress = {
            Handler(Looper.getMainLooper()).post { progressList.observeForever { progress.add(it.toList()) } }
        }
        fileHeaderConfig = header
        // Expected back as the DeviceId multipart field.
        deviceId = "C01_Taipei"
        cacheFile = app.cacheDir
    }

    @Test
    fun uploadLogPostsZipOfTheLastTwoWeeksDecrypted() {
        // Today's file is copied to 13 and to 14 days back. Only today and day -13 are expected in
        // the zip, so the file from 14 days back falls outside the window.
        apolloTracker.logTrace("upload", "INFO", "to be uploaded")
        logFile().copyTo(logFile(-13))
        logFile().copyTo(logFile(-14))
        // Only one success answer is queued, and the test expects exactly one request.
        https.server.enqueue(MockResponse().setBody("""{"Meta":{"HttpStatusCode":"200"},"Data":{"RequestId":"r"}}"""))
        val messages = mutableListOf<String>()
        val progress = mutableListOf<List<Int>>()

        logViewModel(messages, progress).uploadLog()
        // Waits for the request and for the last progress value to be 100, so the upload has
        // finished before its request is decoded.
        waitFor { https.server.requestCount == 1 && progress.lastOrNull() == listOf(100) }

        val (fields, entries) = reportBack(https.server.takeRequest())
        assertEquals("C01_Taipei", String(fields["DeviceId"]!!))
        assertEquals(setOf("${day(0)}.json", "${day(-13)}.json"), entries.keys)
        assertTrue(entries.values.all { it.startsWith(header.chainAllInfo()) && it.contains("upload: to be uploaded") })
        // the upload's own progress only (not the logging interceptor's copy of the body)
        assertEquals(1, progress.count { it == listOf(100) })
        // A successful upload must not call onUploadComplete with any message.
        assertEquals(emptyList<String>(), messages)
    }

    @Test
    fun logsAreSentInGroupsUnder3MiB() {
        // setLength makes files of 2 MiB, 1 MiB and 0.5 MiB without writing content. 2 MiB + 1 MiB
        // reaches 3 MiB, so the second file starts a new group, and 1 MiB + 0.5 MiB = 1.5 MiB
        // stays together: [[0], [1, 2]].
        val files = listOf(2048, 1024, 512).mapIndexed { i, kib ->
            File(app.cacheDir, "$i.json").apply { RandomAccessFile(this, "rw").use { it.setLength(kib * 1024L) } }
        }
        assertEquals(listOf(files.take(1), files.drop(1)), LogViewModel().groupFileBySize(files))
    }

    @Test
    fun errorAnswerReachesTheFailurePath() {
        apolloTracker.logTrace("upload", "INFO", "to be refused")
        // A 400 answer with an error body. The view model is expected to report "Upload error" for
        // it.
        https.server.enqueue(MockResponse().setResponseCode(400)
            .setBody("""{"Meta":{"HttpStatusCode":"400"},"Error":{"Status":"MD5Mismatch","Title":"t","Detail":"d"}}"""))
        val messages = mutableListOf<String>()

        logViewModel(messages, mutableListOf()).uploadLog()
        // The only callback that can end the wait is onUploadComplete. progress is not checked
        // here.
        waitFor { messages.isNotEmpty() }

        assertEquals(listOf("Upload error"), messages)
    }

    @Test
    fun logUploadIntentServicePostsTheNamedFile() {
        apolloTracker.logTrace("service", "INFO", "sent by the service")
        https.server.enqueue(MockResponse().setBody("""{"Meta":{"HttpStatusCode":"200"},"Data":{"RequestId":"r","Size":1}}"""))
        // The base URL's host is one the test setup sends to the local HTTPS server on port 443.
        // deviceId has to come back as the DeviceId field.
        val config = """{"baseURL":"https://common-be.hrcloud.example/api/","headerMap":{"Authorization":"a"},"requestId":"","deviceId":"C01_Taipei"}"""
        val intent = Intent(app, LogUploadIntentService::class.java)
            .putExtra(LogUploadIntentService.KEY_ARG_FILE_PATH, logFile().path)
            .putExtra(LogUploadIntentService.KEY_ARG_API_CONFIG, config)

        // handleIntent runs the service's work on this thread, but the upload finishes on other
        // threads. So the request is taken with a 20 s timeout, and the test then waits for the
        // "onUploadCompleted" log line.
        Robolectric.buildIntentService(LogUploadIntentService::class.java, intent).create().handleIntent()
        val request = https.server.takeRequest(20, TimeUnit.SECONDS)!!
        waitFor { ShadowLog.getLogsForTag("LogUploadIntentService").any { it.msg == "onUploadCompleted" } }

        val (fields, entries) = reportBack(request)
        assertEquals("C01_Taipei", String(fields["DeviceId"]!!))
        // Only the file named in the intent is zipped.
        assertEquals(listOf("${day(0)}.json"), entries.keys.toList())
        assertTrue(entries.values.single().contains("service: sent by the service"))
    }

    @Test
    fun unreadableLogFileReachesOnErrorOnTheMainThread() {
        // The config is parsed with Gson from the same JSON shape the intent service receives as
        // its extra.
        val config = Gson().fromJson("""{"baseURL":"https://common-be.hrcloud.example/api/","headerMap":{},"requestId":"","deviceId":"d"}""",
            UploadApiConfig::class.java)
        var errorOnMain: Boolean? = null

        // The file does not exist, so the upload cannot read it and the delegate's onError is the
        // expected outcome.
        LogFileUploadService(config).execute(app, listOf(File(app.filesDir, "logs/missing.json")), object : LogUploadDelegate {
            override fun uploadFileWithHeaderConfig() = header
            override fun progress(progressPercent: Int) {}
            override fun onUploadCompleted() {}
            // Records whether onError ran on the main thread. null means it has not been called
            // yet.
            override fun onError(e: Throwable) { errorOnMain = Looper.getMainLooper().isCurrentThread }
        })
        // waitFor runs the main looper, which lets a callback posted to it run.
        waitFor { errorOnMain != null }

        assertTrue(errorOnMain!!)
    }
}
