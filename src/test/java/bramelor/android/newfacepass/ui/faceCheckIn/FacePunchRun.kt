package bramelor.android.newfacepass.ui.faceCheckIn

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import bramelor.android.newfacepass.FacePassApp
import bramelor.android.newfacepass.data.local.database.FPRoomDatabase
import bramelor.android.newfacepass.data.model.FPKeepPhoto
import bramelor.android.newfacepass.data.model.FPPunchCard
import bramelor.android.newfacepass.data.model.FPPunchType
import bramelor.android.newfacepass.data.model.FacePassInfo
import bramelor.android.newfacepass.data.model.MessageCard
import bramelor.android.newfacepass.data.model.PhotoType
import bramelor.android.newfacepass.startDevice
import bramelor.android.newfacepass.usecase.FCIUseCase
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.Date
import java.util.concurrent.Executors

/**
 * A run (not a test: start it with -Dtest=FacePunchRun) of face recognition and punching against
 * the stand-in server started by stubs/run, from behind the licence check. With no licence key
 * the check-in screen unregisters the device, so the run creates the screen's view models as the
 * screen does (Koin, one FCIUseCase) and calls them as the screen's callbacks do: the pictures go
 * to Face++ detect and search, a found employee's punch options are fetched and a punch posted,
 * an unknown face's photo is kept under the all-zero id. It prints what each step gives.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FacePunchRun {
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun run() {
        startDevice()
        val app = RuntimeEnvironment.getApplication()
        FacePassApp.preferencesHelper.deviceCode = "run-device"
        val fci = FCIUseCase().apply { facePassInfo = FacePassInfo(COMPANY, FACE_SET) }
        val koin = GlobalContext.get()
        val viewModel = koin.get<FaceCheckInViewModel> { parametersOf(fci) }
        val faceDetect = koin.get<FaceDetectViewModel> { parametersOf(fci) }
        val state = koin.get<StateViewModel> { parametersOf(fci) }
        val files = koin.get<PhotoFileViewModel>()
        val keep = { employeeId: String, historyId: String ->
            files.savePhoto(faceDetect.currentBitmap!!, COMPANY, employeeId, PhotoType.SCALED_PICTURE_TYPE, Date(), 80, {}, {}, historyId)
        }
        state.getString = app::getString
        state.cancel = { viewModel.stopDelayCanceled() }
        viewModel.messageAssignHelper = state
        faceDetect.messageAssignHelper = state
        fci.message.observeForever { if (it.message.isNotEmpty()) println("RUN card: ${it.message}") }
        viewModel.onSuccess = { message, historyId ->
            viewModel.stopDelayCanceled()
            keep(fci.employeeFace.value!!.selectResult!!.id, historyId)
            state.assignMessage(MessageCard(app.getString(message), 0, 2_000))
        }
        viewModel.onFailed = { code, detail, _ -> println("RUN punch failed: $code $detail") }
        viewModel.showOverwriteCheckOutDialog = { card -> println("RUN overwrite check-out? confirmed"); viewModel.punchIn(card) }
        viewModel.toExtendWork = { card: FPPunchCard ->
            println("RUN extend-work screen for ${card.attendanceType}: Public")
            card.extendWorkHourType = FPPunchType.fromType(card.attendanceType).extendWorkCode
            card.checkInTimeOutType = FPPunchCard.CheckInTimeOutType.PUBLIC_OVER_TIME.code
            viewModel.punchExtendWorkProcess(card)
        }
        viewModel.fetchPunchClockCalendars(Date())
        settle(2)

        // a seeded face punched three times, a face the face set doesn't hold, a face left unpunched
        val steps = listOf("ming" to FPPunchType.WORK_START, "ming" to FPPunchType.WORK_STOP, "ming" to FPPunchType.WORK_STOP,
            "other" to null, "mei" to null)
        for ((name, type) in steps) {
            state.enableThreshold()
            faceDetect.bitmap.value = picture(name)
            faceDetect.detectByte(0, "facequality,mouthstatus,eyestatus", FACE_SET,
                { viewModel.fetchPunchedType(it.selectResult?.id, {}, { e -> println("RUN punched type failed: $e") }) },
                { keep(FPKeepPhoto.NULL_EMPLOYEE_ID, "") }, { println("RUN Face++ not reached") })
            settle(3)
            println("RUN $name: " + (fci.faceSearch.value?.selectResult?.let { "${it.name} options=${viewModel.punchOptionState.value}" } ?: "no match"))
            if (type != null) {
                viewModel.clickPunchCard(type)
                settle(3)
            } else if (fci.currentState == FaceDetectState.FDStatePunchCardState) {
                settle(11)
            }
        }
        settle(1)
        val dao = koin.get<FPRoomDatabase>().getKeepPhotoDao()
        Executors.newSingleThreadExecutor().submit<List<FPKeepPhoto>> { dao.getAllPhoto() }.get()
            .forEach { println("RUN keep_photo ${it.employeeId} ${it.attendanceHistoryId} ${File(it.path).length()} bytes") }
    }

    private fun settle(seconds: Int) = repeat(seconds * 10) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        Thread.sleep(100)
    }

    /** A seeded face, or a face the face set doesn't hold. */
    private fun picture(name: String): Bitmap = File("stubs/faces/$name.png").takeIf { it.exists() }
        ?.readBytes()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        ?: Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).apply {
            eraseColor(0xffe0e0e0.toInt())
            Canvas(this).drawRect(8f, 8f, 40f, 88f, Paint().apply { color = 0xff202020.toInt() })
        }

    private companion object {
        const val COMPANY = "ab7f3785-616f-4d8f-a05e-5c99a485c7aa"
        const val FACE_SET = "824824848d866e1bccd61552b981148a"
    }
}
