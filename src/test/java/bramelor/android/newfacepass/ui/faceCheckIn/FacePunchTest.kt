/*
 * Drives the check-in screen as the app opens it, through MainActivity, against an HTTPS mock
 * server whose dispatcher openCheckIn installs. The dispatcher records every request in requests
 * and answers from answers by path substring, so a test may fill answers before or after
 * openCheckIn, as long as it does so before the request goes out. The FacePassInfo answer is
 * throttled so the screen's licence check never finishes within a test. The helpers run in a fixed
 * order: openCheckIn, then recognise (or findEmployee, which wraps it), then a click on the
 * screen; awaitPhoto then reads the rows kept in the database.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import bramelor.android.newfacepass.FacePassApp
import bramelor.android.newfacepass.HttpsServerRule
import bramelor.android.newfacepass.data.local.database.FPRoomDatabase
import bramelor.android.newfacepass.data.model.FPKeepPhoto
import bramelor.android.newfacepass.startDevice
import bramelor.android.newfacepass.waitFor
import bramelor.android.newfacepass.tools.CameraSource
import bramelor.android.newfacepass.tools.formatDateTimeISO8601
import bramelor.android.newfacepass.ui.MainActivity
import com.bramelor.android.newfacepass.util.LaFileUtil
import com.bramelor.tube.newfacepass.R
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.PictureFormat
import com.otaliastudios.cameraview.engine.CameraEngine
import com.otaliastudios.cameraview.engine.offset.Angles
import com.otaliastudios.cameraview.frame.ByteBufferFrameManager
import com.otaliastudios.cameraview.size.Size
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.Collections
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Face recognition, punch and the overtime reason screen on the check-in screen. The screen is
 * opened as the app opens it, from an la file as the sign-in page leaves it but without a licence
 * key (none can be had). Its own licence check waits on FacePassInfo, whose answer the server
 * trickles out for longer than a test lasts (with no key the answer would unregister the device).
 * Past the picture's licence check, the screen's view models are called as
 * onUpdatePictureTaskStart calls them, with the screen's callbacks.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FacePunchTest {
    /**
     * Holds the mock HTTPS server for each test; openCheckIn replaces its dispatcher.
     */
    @get:Rule
    val http = HttpsServerRule()

    /**
     * Maps a path fragment to its canned answer; the first entry whose key the request path
     * contains wins. It is synchronized because the server's thread reads it while the test thread
     * writes it.
     */
    private val answers = Collections.synchronizedMap(mutableMapOf<String, MockResponse>())
    /**
     * Every request the dispatcher sees, in arrival order, FacePassInfo ones included; tests read
     * bodies from it or check that a path never came.
     */
    private val requests = Collections.synchronizedList(mutableListOf<RecordedRequest>())
    /**
     * Set by openCheckIn; hostedFragment and the reason-screen tests use it, so openCheckIn must
     * run first.
     */
    private lateinit var activity: MainActivity

    @After
    fun tearDown() {
        // Each test starts Koin again when it opens the activity, so stopping it here keeps the
        // next start from finding a context already running.
        stopKoin()
    }

    @Test
    fun cameraPictureWithoutLicenceUnregisters() {
        val screen = openCheckIn()
        // the camera picks its preview size through the screen's selector, then sends frames
        val engine = field(screen.binding.camera, CameraView::class.java, "mCameraEngine") as CameraEngine
        // Makes the screen's selector choose from a single 640x480 size, matching the frame below.
        engine.previewStreamSizeSelector!!.select(listOf(Size(640, 480)))
        // An NV21 frame holds a full luma plane plus half as many chroma bytes: 640*480 = 307200,
        // plus 153600, gives 460800 bytes, all set to a dim 60.
        val nv21 = ByteArray(640 * 480 * 3 / 2) { 60 }
        // Paints a bright 200x200 square of luma, rows 140–339 and columns 220–419, centred on
        // 320,240; the index y*640+x never leaves the luma plane.
        for (y in 140 until 340) for (x in 220 until 420) nv21[y * 640 + x] = 200.toByte()
        // One buffer is enough for the single frame, so the return callback does nothing.
        val frames = ByteBufferFrameManager(1, object : ByteBufferFrameManager.BufferCallback {
            override fun onBufferAvailable(buffer: ByteArray) {}
        }).apply { setUp(ImageFormat.NV21, Size(640, 480), Angles()) }
        val source = field(screen, FaceCheckInFragment::class.java, "mCameraSource") as CameraSource
        // The frame is processed on another thread, and get() blocks until process returns,
        // rethrowing anything it threw.
        Executors.newSingleThreadExecutor().submit { source.process(frames.getFrame(nv21, 0L)!!) }.get()
        // The screen moves from preparing to picture taking; the sleep waits out the preparing
        // step before the second wait.
        waitFor { screen.fciUseCase.currentState == FaceDetectState.FDStateTakePicturePreparing }
        Thread.sleep(600)
        waitFor { screen.fciUseCase.currentState == FaceDetectState.FDStatePictureTaking }

        // the snapshot, as the camera hands it to the screen's listener
        val stub = PictureResult.Stub::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        // The JPEG is the face scaled by 3, 288x288, which matches the size given to the stub.
        stub.data = ByteArrayOutputStream().also { face("ming", 3).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        stub.size = Size(288, 288)
        stub.format = PictureFormat.JPEG
        // PictureResult's constructor is not public, so it is built by reflection from the stub.
        val picture = PictureResult::class.java.getDeclaredConstructor(PictureResult.Stub::class.java)
            .apply { isAccessible = true }.newInstance(stub)
        (field(screen, FaceCheckInFragment::class.java, "cameraListener") as CameraListener).onPictureTaken(picture)

        // With no licence key the picture's check unregisters the device. The screen goes to
        // azureFragment with fromWhere 2 and deletes the la file, and no Face++ request is ever
        // made.
        val nav = NavHostFragment.findNavController(screen)
        waitFor { nav.currentDestination?.id == R.id.azureFragment }
        assertEquals(2, nav.currentBackStackEntry?.arguments?.getInt("fromWhere"))
        assertFalse(LaFileUtil.isExists(activity))
        assertTrue(requests.none { it.path!!.startsWith("/facepp") })
    }

    @Test
    fun seededFaceShowsPunchOptionsAndCheckInKeepsPhoto() {
        // hr wraps this in the Meta/Data envelope; the punch reads AttendanceHistoryId ah-1, which
        // awaitPhoto looks for below.
        answers["punch/tablet"] = hr("""{"AttendanceHistoryId":"ah-1","LocationName":"Lobby","Note":"On time","CanOverride":false,"PunchDate":"2026-01-05T09:00:00+08:00"}""")
        val screen = openCheckIn()
        // WorkType 1 with RestType 0 leaves only check-in offered, as the visibility checks below
        // assert.
        findEmployee(screen, 1, 0)
        val detect = requests.first { it.path == "/facepp/v3/detect" }.body.readUtf8()
        // The detect request is multipart: the picture goes as image_file, along with the
        // attributes asked for.
        assertTrue(detect.contains("name=\"image_file\"") && detect.contains("facequality,mouthstatus,eyestatus"))
        val search = requests.first { it.path == "/facepp/v3/search" }.body.readUtf8()
        // Search sends the face set token and the face_token taken from the detect answer (FACE).
        assertTrue(search.contains(FACE_SET) && search.contains(TOKEN))
        assertEquals(MING, screen.fciUseCase.faceSearch.value?.selectResult?.id)
        assertEquals(View.VISIBLE, screen.binding.faceCheckInPunchTypeOptionPanelContent.visibility)
        assertEquals(View.VISIBLE, screen.binding.txtFaceCheckInCheckIn.visibility)
        assertEquals(View.GONE, screen.binding.txtFaceCheckInCheckOut.visibility)

        val players = mutableListOf<ShadowMediaPlayer>()
        // Records each player created from here on, so the check below covers only the success
        // sound.
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        screen.binding.txtFaceCheckInCheckIn.performClick()
        waitFor { screen.binding.txtFaceCheckInActionMessage.visibility == View.VISIBLE }
        assertEquals("上班打卡成功", screen.binding.txtFaceCheckInActionMessage.text.toString())
        // the success sound's player is released once it has played
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(players.isNotEmpty() && players.all { it.state == ShadowMediaPlayer.State.END })
        val punch = requests.first { it.path!!.endsWith("punch/tablet") }.body.readUtf8()
        // The body is passed as the message so that a failure shows what was posted;
        // AttendanceType 1 is the check-in clicked above.
        assertTrue(punch, punch.contains("\"EmployeeId\":\"$MING\"") && punch.contains("\"AttendanceType\":1"))
        val photo = awaitPhoto { it.attendanceHistoryId == "ah-1" }
        assertEquals(MING, photo.employeeId)
        assertTrue(File(photo.path).isFile)
    }

    @Test
    fun unknownFaceKeepsPhotoUnderZeroId() {
        val screen = openCheckIn()
        // Confidence 41.0 is below even the lowest threshold, 62.327, so the result counts as no
        // match.
        answers["/facepp/v3/search"] = facepp("""{"request_id":"r","time_used":3,"faces":[$FACE],"results":[{"confidence":41.0,"user_id":"$MING|c|陳小明|Ming Chen","face_token":"t"}],$THRESHOLDS}""")
        // a face the face set doesn't hold: search answers its best match under the threshold
        recognise(screen, Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).apply { eraseColor(0xff806040.toInt()) })
        waitFor { screen.binding.txtFaceCheckInActionMessage.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.face_search_no_match), screen.binding.txtFaceCheckInActionMessage.text.toString())
        // The unknown face's photo is kept under NULL_EMPLOYEE_ID with no attendance history.
        assertEquals("", awaitPhoto { it.employeeId == FPKeepPhoto.NULL_EMPLOYEE_ID }.attendanceHistoryId)
        // Without a matched employee, the punched type is never asked for.
        assertTrue(requests.none { it.path!!.contains("punchedType") })
    }

    @Test
    fun errorAnswerShowsItsMessageAndNotRegisteredUnregisters() {
        // A 400 answer with the not-registered status; its Detail text is what the message and the
        // dialog show.
        answers["punch/tablet"] = MockResponse().setResponseCode(400).setBody(
            """{"Meta":{"HttpStatusCode":"400"},"Error":{"Status":"PT_CheckInMachineNotRegistered","Title":"Not registered","Detail":"This device is not registered"}}""")
        val screen = openCheckIn()
        findEmployee(screen, 1, 0)
        screen.binding.txtFaceCheckInCheckIn.performClick()
        waitFor { screen.binding.txtFaceCheckInActionMessage.visibility == View.VISIBLE }
        assertEquals("上班打卡失敗：This device is not registered", screen.binding.txtFaceCheckInActionMessage.text.toString())
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.please_login_again, "This device is not registered"),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming the dialog unregisters the device: it navigates to azureFragment and removes
        // the la file.
        click(dialog)
        val nav = NavHostFragment.findNavController(screen)
        waitFor { nav.currentDestination?.id == R.id.azureFragment }
        assertFalse(LaFileUtil.isExists(activity))
    }

    @Test
    fun checkOutPastPostponeWindowAsksReasonAndPublicPunchesOvertime() {
        answers["punch/tablet"] = hr("""{"AttendanceHistoryId":"ah-2","LocationName":"Lobby","Note":"Postpone","CanOverride":false,"PunchDate":"2026-01-05T21:00:00+08:00"}""")
        openReasonScreen()
        assertEquals(activity.getString(R.string.PT_OvertimeRemind02), activity.findViewById<TextView>(R.id.txt_extend_punch_card_note).text.toString())
        activity.findViewById<View>(R.id.btn_extend_punch_card_public).performClick()
        // Lets the click's posted work run before waiting on the server's thread for the punch
        // request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        waitFor { requests.any { it.path!!.endsWith("punch/tablet") } }
        val punch = requests.first { it.path!!.endsWith("punch/tablet") }.body.readUtf8()
        // AttendanceType 2 is check-out; the public choice sends Overtime along with PostponeWork.
        assertTrue(punch, punch.contains("\"AttendanceType\":2") && punch.contains("\"CheckInTimeOutType\":\"Overtime\"")
                && punch.contains("\"ExtendWorkHourType\":\"PostponeWork\""))
        // The reason screen has replaced the check-in fragment, so the current destination is read
        // through hostedFragment.
        assertEquals(R.id.faceCheckInFragment, NavHostFragment.findNavController(hostedFragment()).currentDestination?.id)
    }

    @Test
    fun otherReasonWithEmptyTextAsksForDescription() {
        openReasonScreen()
        activity.findViewById<View>(R.id.btn_extend_punch_card_private).performClick()
        val choice = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 1 is the second reason in the calendars answer, R9999, which asks for a written
        // description.
        choice.findViewById<ListView>(R.id.list_group)!!.run { performItemClick(null, 1, adapter.getItemId(1)) }
        click(choice)
        val other = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(other !== choice)
        // Confirming with the description left empty must give the fill-in message and post no
        // punch.
        click(other)
        val message = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.SH_PlsFillDesc), message.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(requests.none { it.path!!.endsWith("punch/tablet") })
    }

    /** A check-out 2 hours after work ended, 30 minutes allowed, on the calendars the back end answers. */
    private fun openReasonScreen() {
        // hours is multiplied by a Long, so the sum stays in milliseconds without Int overflow;
        // for example, -2 gives the time two hours ago.
        fun hoursFromNow(hours: Int) = formatDateTimeISO8601(Date(System.currentTimeMillis() + hours * 3_600_000L))
        // Work ended 2 hours ago and 30 minutes of postponement are allowed, so a check-out now is
        // 90 minutes past the window. The rule window, from 12 hours ago to 1 hour ahead, includes
        // now.
        answers["Calendars"] = hr("""{"PostponeWorkMinute":30,"PostponeWorkStatus":true,"PostponeWorkReasonType":[
            {"CheckInPersonalReasonTypeId":"r1","Code":"R0001","Name":"專案趕工"},{"CheckInPersonalReasonTypeId":"r9","Code":"R9999","Name":"其他"}],
            "Employees":[{"EmployeeId":"$MING","Calendars":[{"WorkOnTime":"${hoursFromNow(-11)}","WorkOffTime":"${hoursFromNow(-2)}",
            "RuleStartTime":"${hoursFromNow(-12)}","RuleEndTime":"${hoursFromNow(1)}","IsExtendWork":false}]}]}""")
        val screen = openCheckIn()
        // as initComplete does once FacePassInfo passes the licence check
        screen.viewModel.getTransFromCalendars()
        // Calendars arrive asynchronously; they are stored in preferences before the employee is
        // found.
        waitFor { FacePassApp.preferencesHelper.employeeWithCalendarsList.isNotEmpty() }
        // WorkType 2 with RestType 1 leads to the check-out button clicked next.
        findEmployee(screen, 2, 1)
        screen.binding.txtFaceCheckInCheckOut.performClick()
        val nav = NavHostFragment.findNavController(screen)
        waitFor { nav.currentDestination?.id == R.id.extendPunchCardFragment }
    }

    /** Face++ finds the face and matches it to the employee, whose punched type is answered. */
    private fun findEmployee(screen: FaceCheckInFragment, workType: Int, restType: Int) {
        // 97.5 clears every threshold; user_id holds '|'-separated fields, and the first one is
        // the id that selectResult carries.
        answers["/facepp/v3/search"] = facepp("""{"request_id":"r","time_used":3,"faces":[$FACE],"results":[{"confidence":97.5,"user_id":"$MING|c|陳小明|Ming Chen","face_token":"t"}],$THRESHOLDS}""")
        answers["punchedType"] = hr("""{"WorkType":$workType,"RestType":$restType,"ErrorMessage":""}""")
        recognise(screen, face("ming"))
        // FDStatePunchCardState is reached only after search matched and the punched type
        // answered.
        waitFor { screen.fciUseCase.currentState == FaceDetectState.FDStatePunchCardState }
    }

    /** What onUpdatePictureTaskStart does past its licence check. */
    private fun recognise(screen: FaceCheckInFragment, picture: Bitmap) {
        answers["/facepp/v3/detect"] = facepp("""{"request_id":"r","time_used":3,"image_id":"i","face_num":1,"faces":[$FACE]}""")
        // detectByte takes no picture argument; the picture goes in through the view model's
        // bitmap value first.
        screen.faceDetectViewModel.bitmap.value = picture
        // The face set token comes from the facePassInfo the screen built from the la file. The
        // three callbacks are the screen's own found, failed and unreachable handlers.
        screen.faceDetectViewModel.detectByte(0, "facequality,mouthstatus,eyestatus", screen.fciUseCase.facePassInfo!!.faceSetToken,
            OnFaceSearchSelected(screen), OnPunchResultFailed(screen), OnNetworkFailure(screen))
    }

    private fun openCheckIn(): FaceCheckInFragment {
        http.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                // 1000 spaces sent at 1 byte per second take about 1000 seconds, so the
                // FacePassInfo answer never completes while a test runs.
                if (request.path!!.contains("FacePassInfo")) {
                    return MockResponse().setBody(" ".repeat(1000)).throttleBody(1, 1, TimeUnit.SECONDS)
                }
                // Anything without a matching key gets a 404.
                return answers.entries.firstOrNull { request.path!!.contains(it.key) }?.value ?: MockResponse().setResponseCode(404)
            }
        }
        startDevice()
        // Gives the data directory 1<<20 blocks, with 1<<19 free and 1<<19 available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)
        // Writes the la file from the same setting-success link the sign-in page leaves, with no
        // licence key in it.
        LaFileUtil.saveFile(RuntimeEnvironment.getApplication(),
            Uri.parse("js://webview/setting-success?companyId=$COMPANY&facesetToken=$FACE_SET&locationName=Lobby"))
        FacePassApp.preferencesHelper.deviceCode = "device-1"
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Three seconds of main-looper time let the activity's navigation settle on the check-in
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The cast throws if navigation settled anywhere else.
        return hostedFragment() as FaceCheckInFragment
    }

    /**
     * The nav host's primary navigation fragment is its current destination.
     */
    private fun hostedFragment() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.primaryNavigationFragment!!

    /** The keep_photo row written for this test (the database instance outlives one test). */
    private fun awaitPhoto(match: (FPKeepPhoto) -> Boolean): FPKeepPhoto {
        val dao = GlobalContext.get().get<FPRoomDatabase>().getKeepPhotoDao()
        var photos = emptyList<FPKeepPhoto>()
        // Room rejects main-thread queries, so each poll runs on another thread; the filter drops
        // rows kept by earlier tests.
        waitFor { photos = Executors.newSingleThreadExecutor().submit<List<FPKeepPhoto>> { dao.getAllPhoto().filter(match) }.get(); photos.isNotEmpty() }
        // single() fails the test if more than one row matches.
        return photos.single()
    }

    /** A seeded employee's face (stubs/faces), as large as the camera's picture is scaled down from. */
    private fun face(name: String, scale: Int = 1): Bitmap {
        val bytes = File("stubs/faces/$name.png").readBytes()
        // 96 px at scale 1; filtering is off, so pixels are sampled, not blended.
        return Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size), 96 * scale, 96 * scale, false)
    }

    private fun click(dialog: AlertDialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs whatever the button's click posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads a private field declared on type, which may be a superclass of the owner's class.
     */
    private fun field(owner: Any, type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    /**
     * The back end's success envelope, with the given JSON as Data.
     */
    private fun hr(data: String) = MockResponse().setBody("""{"Meta":{"HttpStatusCode":"200"},"Data":$data}""")

    /**
     * Face++ answers are sent unwrapped.
     */
    private fun facepp(body: String) = MockResponse().setBody(body)

    private companion object {
        const val COMPANY = "ab7f3785-616f-4d8f-a05e-5c99a485c7aa"
        const val FACE_SET = "824824848d866e1bccd61552b981148a"
        const val MING = "247b2902-718d-46d5-b9ac-2191a70597a1"
        const val TOKEN = "5f3c1e2d4b6a7988a1b2c3d4e5f60718"
        // The one face that detect and search both return; its face_token is the TOKEN checked in
        // the search request.
        const val FACE = """{"face_token":"$TOKEN","face_rectangle":{"top":20,"left":24,"width":48,"height":56}}"""
        // A JSON member spliced into the search answers; confidences are compared against these
        // values.
        const val THRESHOLDS = """"thresholds":{"1e-3":62.327,"1e-4":69.101,"1e-5":73.975}"""
    }
}
