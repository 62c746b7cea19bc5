/*
 * Drives the face check-in screen's state around a shared FCIState. It watches the detection
 * state, shows timed message cards, runs a clock that ticks once a second, and turns punch-card
 * failure status codes into localized error text. The state observer is attached in init and
 * removed in onCleared, so it is detached when the model is cleared. Messages go through
 * assignMessage, which moves the state to FDStateMessageShowing and, after the card's delay, back
 * to FDStateNormal. Failure reports and cancelPunchCard both end in assignMessage.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bramelor.android.newfacepass.util.Logger
import com.bramelor.tube.newfacepass.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import bramelor.android.newfacepass.apolloTracker
import bramelor.android.newfacepass.data.model.FCIState
import bramelor.android.newfacepass.data.model.FPPunchType
import bramelor.android.newfacepass.data.model.MessageCard
import bramelor.android.newfacepass.ui.faceCheckIn.FaceDetectState.*

class StateViewModel(
    val fciState: FCIState
) : ViewModel(), MessageAssignHelper {
    // Status codes compared against the statusCode given to showErrorMsgWithPunchCardFailed; a
    // code matching none of them falls through to the text-based lookup.
    companion object {
        private const val PT_CHECK_IN_FAILED = "PT_CheckInFailed"
        const val PT_CheckInMachineNotRegistered = "PT_CheckInMachineNotRegistered"
        private const val PT_CHECK_OUT_TIME_MORE_THEN_CHECK_IN_TIME_ERROR =
            "PT_CheckOutTimeMoreThenCheckInTimeError"
        private const val PT_OVER_WORK_CHECK_OUT_TIME = "PT_OverWorkCheckOutTime"
        private const val PT_TODAY_HAS_CHECK_IN_RECORDS = "PT_TodayHasCheckInRecords"
        private const val PT_PLS_DONOT_CONTINUOUS_CHECK_IN = "PT_PlsDonotContinuousCheckIn"
        private const val PT_REPEAT_FORGET_CHECK_IN_FORM = "PT_RepeatForgetCheckInForm"
    }

    private val _currentDate = MutableLiveData(Date())
    val currentDate: LiveData<Date> = _currentDate
    // Holds the timer from the latest resumeClock call, so pauseClock and onCleared can cancel it.
    var timer: Timer? = null

    // Callbacks supplied by the owner, both no-ops by default: focusTask runs when the state
    // becomes FDStateFaceValid, and cancel runs inside cancelPunchCard.
    var focusTask: () -> Unit = {}
    var cancel: () -> Unit = {}

    // Last state handled by the observer; an incoming value equal to it is ignored, so repeated
    // emissions neither clear the search result again nor rerun focusTask.
    var currentState: FaceDetectState = fciState.currentState

    // Clears the face search result or starts the focus task whenever the detection state changes
    private val stateObserver = Observer<FaceDetectState> { target ->
        if (currentState == target) return@Observer
        apolloTracker.debugTrace(javaClass, "DEBUG", target.toString())
        currentState = fciState.currentState
        when (target) {
            FDStateMessageShowing,
            FDStateNormal,
            FDStateFaceInValid -> {
                // Drops any stale face search result so it isn't acted on while a message shows or
                // no valid face is present.
                fciState.faceSearch.value = null
            }
            FDStateFaceValid -> {
                focusTask()
            }
            else -> {
                //Nothing
            }
        }
    }

    init {
        // Starts with an empty, transparent card so the message view has a blank value before any
        // message arrives.
        fciState.message.value = MessageCard("", com.balysv.materialripple.R.color.transparent)
        // observeForever is not bound to a lifecycle, so the removeObserver call in onCleared is
        // what detaches this observer.
        fciState.state.observeForever(stateObserver)
    }

    // Resource lookup supplied by the view; until it is set, and again after onCleared, every
    // lookup returns an empty string.
    override var getString: (Int) -> String = { "" }

    override fun onCleared() {
        super.onCleared()
        timer?.cancel()
        getString = { "" }
        fciState.state.removeObserver(stateObserver)
    }

    fun resumeClock() {
        // kotlin.concurrent.timer runs its task on a background thread, so the date is published
        // with postValue rather than by setting value directly.
        timer = kotlin.concurrent.timer(period = 1000) {
            _currentDate.postValue(Date())
            apolloTracker.debugTrace(javaClass, "DEBUG", SimpleDateFormat("HH:mm").format(currentDate.value ?: Date()))
            apolloTracker.debugTrace(
                javaClass,
                "DEBUG",
                SimpleDateFormat(
                    "MM/dd EEEE",
                ).format(currentDate.value ?: Date())
            )
        }
    }

    fun onResume() {
        // On return to the screen, a state left mid-message, mid-picture or mid-punch is reset to
        // FDStateNormal; every other state is kept.
        when (fciState.state.value) {
            FDStatePunchCardSuccess,
            FDStatePunchCardFailed,
            FDStateMessageShowing,
            FDStateTakePicturePreparing,
            FDStatePictureTaking,
            FDStatePunchCardState,
            -> {
                fciState.modifyState(scope = viewModelScope, FDStateNormal)
            }
            else -> {
                //Nothing
            }
        }
        resumeClock()
    }

    fun onPause() {
        pauseClock()
    }

    fun pauseClock() {
        timer?.cancel()
    }

    override fun assignMessage(messageCard: MessageCard) {
        Logger.w("StateViewModel Update messageCard: ${messageCard.message}")
        viewModelScope.launch(Dispatchers.Main) {
            // While a message is already showing, a new card is dropped, not queued.
            if (fciState.state.value == FDStateMessageShowing) return@launch
            // An empty message only re-enables detection: MessageCard("", ...) returns the state
            // to FDStateNormal without showing anything.
            if (messageCard.message.isEmpty()) {
                enableThreshold()
                return@launch
            }
            fciState.modifyState(viewModelScope, FDStateMessageShowing)
            fciState.faceSearch.value = null
            fciState.message.value = messageCard
            val currentMillis = System.currentTimeMillis()
            // Suspends on the main dispatcher without blocking it; the card stays for
            // delayGoneMilliseconds, then a blank card replaces it and detection is re-enabled.
            delay(messageCard.delayGoneMilliseconds)
            Logger.d("StateViewModel Message Delay assign null: ${System.currentTimeMillis() - currentMillis}")
            fciState.message.postValue(
                MessageCard("", com.balysv.materialripple.R.color.transparent)
            )
            enableThreshold()
        }
    }

    override fun cancelPunchCard() {
        apolloTracker.debugTrace(javaClass, "DEBUG", "cancelPunchCard")
        // A punch request already in flight can't be cancelled; the call returns without changing
        // state or showing a message.
        if (fciState.currentState == FDStatePunchCardRequesting) return
        fciState.modifyState(scope = viewModelScope, detectState = FDStatePunchCardCancel)
        cancel()
        assignMessage(
            MessageCard(
                getString(R.string.punch_card_cancel),
                R.color.task_reset_FF3B30,
                400L
            )
        )
        apolloTracker.debugTrace(javaClass, "DEBUG", "取消")
    }

    override fun showErrorMsgWithPunchCardFailed(
        statusCode: String,
        errorMessage: String,
        punchType: FPPunchType
    ) {
        val employeeName = fciState.employeeName
        val needComa = fciState.needComa
        // Only PT_CHECK_IN_FAILED maps to a single fixed string; every other code yields 0 and
        // goes through the two-resource lookup and its fallbacks.
        val errorResM = when (statusCode) {
            PT_CHECK_IN_FAILED -> R.string.PT_ClockInCheckInFailed
            else -> 0
        }

        val message = if (errorResM == 0) {
            findErrorMsgWithTwoResId(
                employeeName,
                needComa,
                statusCode,
                errorMessage,
                punchType,
                getString,
            )
        } else {
            getString(errorResM)
        }

        // Failures are always shown in the red reset colour.
        val messageCard = MessageCard(message, R.color.task_reset_FF3B30)
        assignMessage(messageCard)
    }

    // Builds the message from a header and a detail resource; falls back to the server message otherwise
    private fun findErrorMsgWithTwoResId(
        currentEmployeeName: String,
        needComa: String,
        statusCode: String,
        errorMessage: String,
        punchType: FPPunchType,
        getText: (Int) -> String
    ): String {
        // Header resource. Repeat-record codes depend on the punch type:
        // PT_TODAY_HAS_CHECK_IN_RECORDS with WORK_STOP gives PT_ClockOutCheckInFailed, and with
        // REST_START gives 0.
        val errorResH = when (statusCode) {
            PT_CHECK_OUT_TIME_MORE_THEN_CHECK_IN_TIME_ERROR -> R.string.PT_ClockInCheckInFailed
            PT_OVER_WORK_CHECK_OUT_TIME -> R.string.PT_ClockOutCheckInFailed
            PT_TODAY_HAS_CHECK_IN_RECORDS, PT_REPEAT_FORGET_CHECK_IN_FORM -> {
                when (punchType) {
                    FPPunchType.WORK_START -> R.string.PT_ClockInCheckInFailed
                    FPPunchType.WORK_STOP -> R.string.PT_ClockOutCheckInFailed
                    else -> 0
                }
            }
            else -> 0
        }

        val message = when (statusCode) {
            PT_CHECK_OUT_TIME_MORE_THEN_CHECK_IN_TIME_ERROR ->
                R.string.PT_CheckOutTimeMoreThenCheckInTimeError
            PT_OVER_WORK_CHECK_OUT_TIME -> R.string.PT_OverWorkCheckOutTime

            PT_TODAY_HAS_CHECK_IN_RECORDS, PT_REPEAT_FORGET_CHECK_IN_FORM -> {
                when (punchType) {
                    FPPunchType.WORK_START -> R.string.punch_card_repeat_workStart
                    FPPunchType.WORK_STOP -> R.string.punch_card_repeat_workStop
                    else -> null
                }
            }
            else -> null
        }

        // Both parts must resolve. PT_REPEAT_FORGET_CHECK_IN_FORM with WORK_START yields the
        // clock-in header followed by punch_card_repeat_workStart; the same code with REST_END has
        // no header, so it falls back to matching the server's errorMessage.
        return if (errorResH == 0 || message == null) {
            findErrorMsgByErrorMsg(
                currentEmployeeName,
                needComa,
                errorMessage,
                punchType,
                getText
            )
        } else {
            getText(errorResH) + getText(message)
        }
    }

    private fun findErrorMsgByErrorMsg(
        currentEmployeeName: String,
        needComa: String,
        errorMessage: String,
        punchType: FPPunchType,
        getText: (Int) -> String
    ): String {
        // Branches are tried in order and the first match wins, so a message containing the
        // check-in text gets the clock-in header even for another punch type. trimIndent strips a
        // shared indent and blank first or last lines from the joined text. Only OUT_OF_OFFICE
        // prefixes the employee name and needComa, and an unmatched punch type returns
        // errorMessage unchanged.
        return when {
            errorMessage.contains(getText(R.string.PT_CheckIn)) || punchType == FPPunchType.WORK_START ->
                "${getText(R.string.PT_ClockInCheckInFailed)}$errorMessage".trimIndent()
            errorMessage.contains(getText(R.string.PT_CheckOut)) || punchType == FPPunchType.WORK_STOP ->
                "${getText(R.string.PT_ClockOutCheckInFailed)}$errorMessage".trimIndent()
            punchType == FPPunchType.REST_START ->
                "${getText(R.string.PT_BreakStartCheckInFailed)}$errorMessage".trimIndent()
            punchType == FPPunchType.REST_END ->
                "${getText(R.string.PT_BreakEndCheckInFailed)}$errorMessage".trimIndent()
            punchType == FPPunchType.OUT_OF_OFFICE ->
                "$currentEmployeeName$needComa${getText(R.string.PT_GoOutCheckInFailed)}$errorMessage".trimIndent()
            else -> errorMessage
        }
    }

    // Moves to FDStatePictureTaken, which is not among the states that onResume resets.
    fun onPictureTaken() {
        fciState.modifyState(scope = viewModelScope, detectState = FDStatePictureTaken)
    }

    // Called after a message card clears and when an empty message is assigned.
    fun enableThreshold() {
        fciState.modifyState(scope = viewModelScope, detectState = FDStateNormal)
    }
}
