/*
 * Tests the check-in view model's HR cloud calls through the app's own Retrofit stack, with the
 * view model taken from Koin as the app creates it. Each test queues MockWebServer answers, calls
 * one view-model method, and uses waitFor to run the main looper until a LiveData post or a
 * callback arrives. Then it checks the recorded request and what reached the callbacks, the
 * LiveData or the preferences cache.
 */
package bramelor.android.newfacepass.api

import android.os.Looper
import android.os.SystemClock
import android.text.format.DateUtils
import bramelor.android.newfacepass.FacePassApp
import bramelor.android.newfacepass.HttpsServerRule
import bramelor.android.newfacepass.waitFor
import bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInViewModel
import bramelor.android.newfacepass.usecase.FCIUseCase
import com.google.gson.internal.bind.util.ISO8601Utils
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The HR cloud calls of the check-in view model through the app's own Retrofit stack
 * (defaultApiService, the Flow adapter, the Gson converter, the OkHttp interceptors), answered by
 * a MockWebServer on the back end's host.
 */
@RunWith(RobolectricTestRunner::class)
class HrApiTest {
    @get:Rule
    val https = HttpsServerRule()

    @After
    fun tearDown() {
        // Stops the global Koin context so the next test's application does not find it still
        // running.
        stopKoin()
    }

    /** Created as the app's Koin module creates it. */
    private fun viewModel(): FaceCheckInViewModel =
        GlobalContext.get().get { parametersOf(FCIUseCase()) }

    /**
     * Parses ISO 8601 with an offset into a Date, so the expected times compare as instants,
     * whatever the time zone.
     */
    private fun time(text: String) = ISO8601Utils.parse(text, ParsePosition(0))

    @Test
    fun calendarsArePostedAndCachedThenTakenFromTheCacheTheSameDay() {
        // Only one answer is queued. The second getTransFromCalendars call must be served from the
        // cache, and requestCount stays 1.
        https.server.enqueue(MockResponse().setBody("""{"Meta":{"HttpStatusCode":"200"},"Data":{
            "AdvanceWorkMinute":30,"PostponeWorkMinute":15,"AdvanceWorkStatus":true,"PostponeWorkStatus":false,
            "IsFacePassEnableOutOfOffice":true,
            "AdvanceWorkReasonType":[{"CheckInPersonalReasonTypeId":"r1","Code":"R9999","Name":"Other"}],
            "PostponeWorkReasonType":[],
            "Employees":[{"EmployeeId":"emp-1","Calendars":[{"RuleStartTime":"2024-05-06T04:00:00+08:00",
              "RuleEndTime":"2024-05-06T23:30:00+08:00","WorkOnTime":"2024-05-06T09:00:00+08:00",
              "WorkOffTime":"2024-05-06T18:00:00+08:00","IsExtendWork":true}]},
              {"EmployeeId":"emp-2","Calendars":[]}]}}"""))
        // The device's clock, which DateUtils.isToday reads: Robolectric's starts in 1970.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        val viewModel = viewModel()
        var posts = 0
        // Counts non-null posts only. One post per getTransFromCalendars call is expected.
        viewModel.punchClockCalendars.observeForever { if (it != null) posts++ }

        viewModel.getTransFromCalendars()
        waitFor { posts == 1 }

        val request = https.server.takeRequest()
        assertEquals("/api/hrmlicense/TAPunchClock/Calendars", request.requestUrl!!.encodedPath)
        // The Date query parameter is today in yyyy-MM-dd.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), request.requestUrl!!.queryParameter("Date"))
        val posted = viewModel.punchClockCalendars.value!!
        assertEquals(30, posted.advanceWorkMinute)
        assertTrue(posted.isFacePassEnableOutOfOffice)
        assertEquals("R9999", posted.advanceWorkReasonType!!.single().code)
        val prefs = FacePassApp.preferencesHelper
        // Every field but dateTime must match what was posted. dateTime is checked separately
        // against today.
        assertEquals(posted, prefs.punchClockCalendars!!.copy(dateTime = posted.dateTime))
        // DateUtils.isToday reads the device clock that was set above.
        assertTrue(DateUtils.isToday(prefs.punchClockCalendars!!.dateTime.time))
        val cached = prefs.employeeWithCalendarsList
        // Sorted, because the cache's order is not part of what is checked.
        assertEquals(listOf("emp-1", "emp-2"), cached.map { it.employee.employeeId }.sorted())
        val calendar = cached.first { it.employee.employeeId == "emp-1" }.calendars.single()
        assertEquals(time("2024-05-06T09:00:00+08:00"), calendar.workOnTime)
        assertEquals(time("2024-05-06T18:00:00+08:00"), calendar.workOffTime)
        assertEquals(time("2024-05-06T04:00:00+08:00"), calendar.ruleStartTime)
        assertEquals(time("2024-05-06T23:30:00+08:00"), calendar.ruleEndTime)
        // Each calendar is tagged with the id of the employee it came from.
        assertEquals("emp-1", calendar.employeeOwnerId)
        assertTrue(calendar.isExtendWork)

        // The same day, so no request is made and the cached values are posted again.
        viewModel.getTransFromCalendars()
        waitFor { posts == 2 }
        assertEquals(1, https.server.requestCount)
        assertEquals(30, viewModel.punchClockCalendars.value!!.advanceWorkMinute)
    }

    @Test
    fun errorAnswerReachesTheFailureHandlerWithItsMessage() {
        // A 400 answer whose Error Title should reach the failure callback as its message.
        https.server.enqueue(MockResponse().setResponseCode(400).setBody("""{"Meta":{"HttpStatusCode":"400"},
            "Error":{"Status":"PT_CheckInFailed","Title":"Employee not found","Detail":"emp-9"}}"""))
        val failures = mutableListOf<String>()

        viewModel().fetchPunchedType("emp-9", { failures.add("success") }, { failures.add(it) })
        waitFor { failures.isNotEmpty() }

        assertEquals(listOf("Employee not found"), failures)
        // The employee id is sent as the employeeId query parameter.
        assertEquals("emp-9", https.server.takeRequest().requestUrl!!.queryParameter("employeeId"))
    }

    @Test
    fun emptyBodyReachesTheErrorPath() {
        // An empty 200 body cannot be parsed as JSON. The parse error's message, beginning "End of
        // input", is expected in the failure callback.
        https.server.enqueue(MockResponse().setBody(""))
        val calls = mutableListOf<String>()

        // The three callbacks in order: invalid, valid, failed. Each one records which of them
        // ran.
        viewModel().fetchFacePassInfo({ _, _ -> calls.add("invalid") }, { calls.add("valid") }, { _, message -> calls.add("failed: $message") })
        waitFor { calls.isNotEmpty() }
        // Runs the looper once more after the first callback, so that calls.size of 1 shows no
        // second callback followed.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, calls.size)
        assertTrue(calls.single(), calls.single().startsWith("failed: End of input"))
    }
}
