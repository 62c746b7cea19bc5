/*
 * Drives the older manager and utility classes against the local HTTPS mock server held by the
 * rule, with Robolectric supplying the application. Each test queues canned JSON replies before
 * calling the code. It then reads back the recorded request to check the path and body, and waits
 * for effects that land later, such as a stored preference or an emptied folder. setUp prepares
 * the device with startDevice and then initialises ReportManager, and tearDown stops Koin so each
 * test starts with a fresh dependency context.
 */
package bramelor.android.newfacepass

import android.view.LayoutInflater
import android.widget.FrameLayout
import bramelor.android.newfacepass.data.model.FPPunchType
import com.bramelor.android.newfacepass.databinding.LotteryLayoutBinding
import com.bramelor.android.newfacepass.manager.FolderManager
import com.bramelor.android.newfacepass.manager.LotteryManager
import com.bramelor.android.newfacepass.manager.ReportManager
import com.bramelor.android.newfacepass.modle.PunchCard
import com.bramelor.android.newfacepass.util.ApiUtil
import com.bramelor.android.newfacepass.util.MediaUtil
import com.bramelor.android.newfacepass.util.SharedPreferencesUtil
import com.google.gson.internal.bind.util.ISO8601Utils
import okhttp3.mockwebserver.MockResponse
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
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

/**
 * The older Java layer, called as its own code calls it: the lottery draw, an ApiUtil call and
 * FolderManager's upload of an old-format photo.
 */
@RunWith(RobolectricTestRunner::class)
class OlderJavaLayerTest {
    /**
     * The rule owns the mock server, which answers the requests of the code under test from its
     * queue in the order the replies were enqueued.
     */
    @get:Rule
    val https = HttpsServerRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        startDevice()
        // as MainActivity does before anything reaches the back end
        ReportManager.init(app)
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Wraps a payload in the success envelope the clients parse, with Meta.HttpStatusCode "200".
     * The payload is inserted raw, so data must itself be valid JSON.
     */
    private fun ok(data: String) = MockResponse().setBody("""{"Meta":{"HttpStatusCode":"200"},"Data":$data}""")

    @Test
    fun lotteryDrawsAnAwardUntilTheAmountLeftIsTooSmall() {
        // MaxAmount 100 with Awards "60" lets the first WORK_START draw yield 60 and leave 40. The
        // second draw then yields "0" because 40 is below 60. AttendanceType lists the punch type
        // names that may draw at all.
        https.server.enqueue(ok("""{"Date":"${ISO8601Utils.format(Date())}","MaxAmount":100,"Odds":101,"Awards":"60","AttendanceType":"WORK_START,WORK_STOP"}"""))
        val prefs = SharedPreferencesUtil.newInstance(app)

        // The fetch completes later, so the request path is checked first and the stored amount is
        // polled until the reply has been written to preferences.
        LotteryManager.apiGetAwards(app)
        assertTrue(https.server.takeRequest(10, SECONDS)!!.path!!.startsWith("/api/hrmlicense/TAPunchClock/FacePassLottery/Awards?"))
        waitFor { prefs.getInt("awards_amount", 0) == 100 }

        // the server lists punch type names: a check-in draws, a rest start does not
        assertEquals("0", LotteryManager.getAward(app, FPPunchType.REST_START))
        val award = LotteryManager.getAward(app, FPPunchType.WORK_START)
        assertEquals("60", award)
        assertTrue(LotteryManager.isValidAward(award))
        // Subtracts the award from the stored amount: 100 - 60 = 40.
        LotteryManager.updateAwardsAmount(app, award)
        assertEquals(40, prefs.getInt("awards_amount", 0))
        // shown: the <merge> layout bound into its parent, with the winning sound
        LotteryLayoutBinding.inflate(LayoutInflater.from(app), FrameLayout(app), true).lotteryWelfarePointsTextView.text = award
        MediaUtil(app).play(MediaUtil.MediaName.WINNING)

        // With 40 left the 60 award no longer fits, so the draw falls back to "0" and isValidAward
        // rejects it.
        val none = LotteryManager.getAward(app, FPPunchType.WORK_START)
        assertEquals("0", none)
        assertFalse(LotteryManager.isValidAward(none))
    }

    @Test
    fun punchCallGivesTheParsedAnswerOrTheError() {
        // Two replies are answered in order: the first punch gets the success envelope, the second
        // a 400 carrying an Error block.
        https.server.enqueue(ok("""{"AttendanceHistoryId":"h-1"}"""))
        https.server.enqueue(MockResponse().setResponseCode(400)
            .setBody("""{"Meta":{"HttpStatusCode":"400"},"Error":{"Status":"PT_CheckInFailed","Title":"Employee not found","Detail":""}}"""))
        val results = LinkedBlockingQueue<Any>()
        // Both callback paths feed one blocking queue so the test thread can wait for whichever
        // arrives. The failure path joins status and message with a space.
        val callback = object : ApiUtil.SimpleRequestCallback<ApiUtil.EmptyResponse>(true) {
            override fun onSuccess(response: ApiUtil.EmptyResponse) { results.add(response) }
            override fun onFailure(statusCode: String, message: String) { results.add("$statusCode $message") }
        }

        ApiUtil.getInstance().post(app, PunchCard("employee-1", "AA:BB", 1), 5000, 5000, callback)
        val request = https.server.takeRequest(10, SECONDS)!!
        assertEquals("POST /api/hrmlicense/TAPunchClock/punch/tablet", "${request.method} ${request.path}")
        // PunchCard's three constructor arguments serialise in order as EmployeeId, DeviceCode and
        // AttendanceType.
        assertEquals("""{"EmployeeId":"employee-1","DeviceCode":"AA:BB","AttendanceType":1}""", request.body.readUtf8())
        assertTrue(results.poll(10, SECONDS) is ApiUtil.EmptyResponse)

        ApiUtil.getInstance().post(app, PunchCard("nobody", "AA:BB", 1), 5000, 5000, callback)
        // The 400 reply reaches onFailure with the status code and the Error Title as the message,
        // so the expected text is "400 Employee not found".
        assertEquals("400 Employee not found", results.poll(10, SECONDS))
    }

    @Test
    fun folderManagerSendsAnOldFormatPhotoByItsNameParts() {
        https.server.enqueue(ok("""{"PhotoId":"p-1"}"""))
        // The folder is named by date. The file name's underscore-separated fields become
        // RecognitoryTime, DeviceCode, CompanyId and EmployeeId in the upload body checked below.
        val photo = File(app.filesDir, "facepass/2020_09_10/2020-09-10T08:00:00+08:00_AA:BB_company_employee-1_notReport_.jpg")
        photo.parentFile!!.mkdirs()
        // The picture bytes come from a stub image resolved against the working directory, so the
        // test has to run from the project folder.
        File("stubs/faces/ming.png").copyTo(photo)

        FolderManager(app).apiUploadPhotoTimeTask()
        val request = https.server.takeRequest(10, SECONDS)!!
        assertEquals("/api/hrmlicense/TAPunchClock/checkIn/tablet/KeepPhoto", request.path)
        // six-field name: renamed with its picture type, then sent field by field
        assertTrue(request.body.readUtf8().contains(
            """{"RecognitoryTime":"2020-09-10T08:00:00+08:00","DeviceCode":"AA:BB","CompanyId":"company","EmployeeId":"employee-1","PictureType":"0"}"""))
        // The photo's folder empties only after the upload is handled, so polling waits out the
        // delete that follows the reply.
        waitFor { photo.parentFile!!.list()!!.isEmpty() }
    }
}
