/*
 * Runs a face check-in screen by turning camera face detections into a photo trigger and then into
 * punch-clock requests, with every step gated on the shared fciState. A valid face starts a 500 ms
 * Timer that calls shotTask, and busy states make later frames be ignored. fetchPunchedType
 * publishes the punch options an employee may choose and cancels them after 10 seconds. A chosen
 * option is checked against cached calendars for early clock-in or late clock-out before it is
 * sent. FacePassInfo and punch clock calendars are fetched here too, and calendars are cached
 * through PreferencesHelper; the owner talks to this class through assignable callback properties
 * that do nothing by default.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import android.graphics.Rect
import android.os.Bundle
import android.text.format.DateUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.internal.bind.util.ISO8601Utils
import com.google.mlkit.vision.face.Face
import com.bramelor.android.newfacepass.manager.Event
import com.bramelor.android.newfacepass.manager.Parameter
import com.bramelor.android.newfacepass.manager.ReportManager
import com.bramelor.android.newfacepass.util.DateUtil
import com.bramelor.android.newfacepass.util.LaFileUtil
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import bramelor.android.newfacepass.FacePassApp
import bramelor.android.newfacepass.FacePassDomain
import bramelor.android.newfacepass.apolloTracker
import bramelor.android.newfacepass.api.defaultApiService
import bramelor.android.newfacepass.data.local.preferences.PreferencesHelper
import bramelor.android.newfacepass.data.model.EmployeeWithCalendars
import bramelor.android.newfacepass.data.model.FCIState
import bramelor.android.newfacepass.data.model.FPPunchCard
import bramelor.android.newfacepass.data.model.FPPunchType
import bramelor.android.newfacepass.data.model.FacePassInfo
import bramelor.android.newfacepass.data.model.MessageCard
import bramelor.android.newfacepass.data.model.PunchClockCalendars
import bramelor.android.newfacepass.data.model.PunchClockCalendarsOriginal
import bramelor.android.newfacepass.data.model.response.PunchedTypeResponse
import bramelor.android.newfacepass.data.model.response.RestType
import bramelor.android.newfacepass.data.model.response.WorkType
import bramelor.android.newfacepass.extension.launchInWithDefaultErrorHandler
import bramelor.android.newfacepass.extension.onApiFailed
import bramelor.android.newfacepass.tools.FaceTools
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import org.koin.core.component.getScopeId
import timber.log.Timber

/**
 * fciState carries the state machine: every gate in this class reads fciState.currentState, and
 * every transition goes through fciState.modifyState with viewModelScope. preferencesHelper
 * defaults to the app-wide instance and also serves as the calendar cache that the extended-work
 * checks read.
 */
class FaceCheckInViewModel(val fciState: FCIState, val preferencesHelper: PreferencesHelper = FacePassApp.preferencesHelper) : ViewModel() {
    private val TAG = FaceCheckInViewModel::class.java.simpleName

    /**
     * Pending one-shot photo countdown; restartTimer cancels the previous one before creating a
     * new Timer, and stopTimer sets this back to null.
     */
    var timer: Timer? = null
    /**
     * Handle of the 10-second punch-card cancellation launched by delayCancelPunchCard.
     */
    private var job: Job? = null
    /**
     * Scope of that cancellation, captured from inside the launched coroutine so that
     * stopDelayCanceled and onCleared can cancel it.
     */
    private var coroutineScope: CoroutineScope? = null

    /**
     * Seeded with the cached calendars from preferences, so the advance and postpone checks can
     * read a value before any fetch completes.
     */
    internal val _punchClockCalendars = MutableLiveData<PunchClockCalendars>(preferencesHelper.punchClockCalendars)
    val punchClockCalendars: LiveData<PunchClockCalendars>
        get() = _punchClockCalendars

    /**
     * Written only by fetchPunchedType, with the option set that getOptionState maps from the
     * server's work and rest types.
     */
    private val _punchOptionState = MutableLiveData<PunchOptionState>()
    val punchOptionState: LiveData<PunchOptionState>
        get() = _punchOptionState

    var rootWidth = 0
    /**
     * Milliseconds between a face turning valid and the photo callback firing in restartTimer.
     */
    val delayTime = 500L
    var cropBorderRect = Rect()

    var faceTools: FaceTools? = null
    /**
     * Called on the main dispatcher instead of sending the punch when it falls outside the advance
     * or postpone window.
     */
    var toExtendWork: (FPPunchCard) -> Unit = {}
    /**
     * Called just before each punch request in punchProcess; on the path from clickPunchCard it
     * runs on an IO dispatcher thread.
     */
    var onPunchIn: (FPPunchCard) -> Unit = {}

    var onSuccess: (Int, String) -> Unit = { _, _ -> }
    var onFailed: (String, String, FPPunchType) -> Unit = { _, _, _ -> }

    /**
     * Notified first in clickPunchCard, before the state moves to requesting.
     */
    var onPunchCardClick: (FPPunchType) -> Unit = {}
    /**
     * Called from restartTimer's TimerTask, so it runs on the Timer's own thread, not the main
     * thread.
     */
    var shotTask: () -> Unit = {}
    /**
     * Called for every frame whose first face fails the check rule.
     */
    var showToast: () -> Unit = {}

    var showOverwriteCheckOutDialog: (FPPunchCard) -> Unit = {}

    /**
     * Feeds each detection list into checkFace with a ValidFaceCheckRule built on this ViewModel;
     * checkFace applies the rule only to the first face.
     */
    val faceDetectObserver = Observer<List<Face>> { faces ->
        checkFace(faces, ValidFaceCheckRule(this))
    }

    /**
     * @usage punchProcess(fpPunchCard) -> onPunchIn(fpPunchCard) -> punchIn(fpPunchCard)
     *        另外一個是 punchExtendWorkProcess(fpPunchCard) -> punchProcess(fpPunchCard)
    **/
    val punchIn: (FPPunchCard) -> Unit = { punchCard ->
        ReportManager.getInstance()?.logEvent(Event.API_PUNCH_START, null)
        defaultApiService(FacePassDomain.getDomain().pTUrl).punchCard(punchCard)
                .onApiFailed { errorResponse ->
                    handlePunchInError(errorResponse, this, punchCard)
                }.map { response -> response.body() }
                .filterNotNull()
                .onEach { response -> punchInSuccess(response, punchCard, this) }
                .launchInWithDefaultErrorHandler(viewModelScope, PunchInFailureCallback(this, punchCard))
    }

    /**
     * Optional; while it is null, punch failure messages, the 10-second cancellation and the
     * message reset are all skipped.
     */
    var messageAssignHelper: MessageAssignHelper? = null

    fun clickPunchCard(typeFP: FPPunchType) {
        apolloTracker.debugTrace(FaceCheckInViewModel::class.java, "DEBUG", "clickPunchCard")
        // Taps are ignored while a cancel is in progress or a message is showing, so a late tap
        // cannot start a request over them.
        if (fciState.currentState == FaceDetectState.FDStatePunchCardCancel
                || fciState.currentState == FaceDetectState.FDStateMessageShowing) return
        onPunchCardClick(typeFP)
        // The state becomes requesting before the network call, and blockCheckFace treats it as
        // blocking, so incoming frames cannot restart the photo flow meanwhile.
        fciState.modifyState(viewModelScope, FaceDetectState.FDStatePunchCardRequesting)
        // Without a selected face-search result nothing is sent, and the state stays at
        // requesting.
        fciState.faceSearch.value?.selectResult?.let { result ->
            viewModelScope.launch(Dispatchers.IO) { punch(typeFP, result.id) }
        }
    }

    // Masks the name, keeping only its first and (for three or more characters) last character
    fun employeeName(orgName: String): String {
        // Examples: "abcde" (5 chars) gives "a*e", "ab" gives "a*", and a one-character or empty
        // name comes back unchanged; lengths count UTF-16 units.
        return when {
            orgName.length >= 3 -> {
                "${orgName.substring(0, 1)}*${orgName.substring(orgName.length - 1)}"
            }
            orgName.length == 2 -> {
                "${orgName.substring(0, 1)}*"
            }
            else -> orgName
        }
    }

    /**
     * Three failure routes: an API error response is only logged and traced in onApiFailed,
     * without calling onFailed here; an exception inside the flow reaches catch and then onFailed
     * with an empty code; anything escaping to the scope's handler is logged and also sent to
     * onFailed. A null body or null data is dropped by filterNotNull, so no callback runs.
     */
    fun fetchFacePassInfo(onInvalidInfo: (String, String) -> Unit, onValidInfo: () -> Unit, onFailed: (String, String) -> Unit) {
        defaultApiService(FacePassDomain.getDomain().pTUrl).fetchFacePassInfo()
                .onApiFailed { errorResponse ->
                    ReportManager.getInstance()?.logEvent(Event.API_FETCH_FACE_PASS_INFO_FAILURE, Bundle().apply { putString(Parameter.ERROR_MESSAGE.parameterName, errorResponse.error?.title) })
                    apolloTracker.addTrace(FaceCheckInViewModel::class.java, "defaultApiService fetchFacePassInfo fail error=${errorResponse.error?.title ?: "unknown"}")
                }.map { response -> response.body()?.data }
                .filterNotNull()
                .onEach { info ->
                    fciState.facePassInfo = info
                    apolloTracker.debugTrace(javaClass, "DEBUG", "[CompnayID] : ${info.companyId}")
                    apolloTracker.debugTrace(javaClass, "DEBUG", "[FaceSetToken] : ${info.faceSetToken}")
                    // isInvalidDoFacePass reads the info that was just stored in fciState, so the
                    // assignment above must come first.
                    if (isInvalidDoFacePass(info.companyId)) {
                        onInvalidInfo(info.companyId, info.faceSetToken)
                        apolloTracker.debugTrace(javaClass, "DEBUG", "la file in valid")
                    } else {
                        onValidInfo()
                    }
                }.catch { throwable ->
                    ReportManager.getInstance()?.logEvent(Event.API_FETCH_FACE_PASS_INFO_FAILURE, Bundle().apply { putString(Parameter.ERROR_MESSAGE.parameterName, throwable.message) })
                    onFailed("", throwable.message ?: "unknown")
                }.launchIn(viewModelScope + CoroutineExceptionHandler { _, throwable ->
                    ReportManager.getInstance()?.logEvent(Event.API_FETCH_FACE_PASS_INFO_FAILURE, Bundle().apply { putString(Parameter.ERROR_MESSAGE.parameterName, throwable.message) })
                    apolloTracker.addTrace(FaceCheckInViewModel::class.java, "defaultApiService fetchFacePassInfo error=${throwable}")
                    onFailed("", throwable.message ?: "unknown")
                })
    }

    /**
     * The argument feeds only the LaFileUtil check; the missing-field checks read the stored info.
     */
    private fun isInvalidDoFacePass(companyId: String): Boolean {
        return isInvalidLaFile()
                || !LaFileUtil.isValidCompanyId(companyId)
    }

    /**
     * Invalid if the stored company id or face-set token is null or empty, or the license key is
     * empty; a null facePassInfo counts as invalid because isNullOrEmpty is true for null.
     */
    private fun isInvalidLaFile(): Boolean {
        return fciState.facePassInfo?.companyId.isNullOrEmpty()
                || fciState.facePassInfo?.faceSetToken.isNullOrEmpty()
                || FacePassApp.licenseKey.isEmpty()
    }

    fun getTransFromCalendars() {
        // A refetch is needed when the cached calendars have no timestamp or a zero one, were not
        // stamped today, or no employee calendars are cached. For example, a cache stamped
        // yesterday makes isToday false and triggers a fetch.
        val needGetCalendarsData = preferencesHelper.punchClockCalendars?.dateTime?.time
                ?: 0L == 0L
                || !DateUtils.isToday(preferencesHelper.punchClockCalendars?.dateTime?.time
                        ?: 0L)
                || preferencesHelper.employeeWithCalendarsList.isEmpty()
        if (needGetCalendarsData) {
            fetchPunchClockCalendars(Date())
        } else {
            // postValue works from any thread; the LiveData is updated later on the main thread.
            _punchClockCalendars.postValue(preferencesHelper.punchClockCalendars)
        }
    }

    /**
     * Requests calendars for currentDate formatted with DATE_DASH; on success,
     * onPunchClockCalendarsSuccess gets the same date and onSuccess. API error responses are only
     * logged, while onFailed runs for exceptions from either the catch operator or the scope's
     * exception handler. Both callbacks default to doing nothing.
     */
    fun fetchPunchClockCalendars(
        currentDate: Date = Date(),
        onSuccess: () -> Unit = {},
        onFailed: (String) -> Unit = {}
    ) {
        defaultApiService(FacePassDomain.getDomain().pTUrl)
                .fetchCalendars(DateUtil.getFormattedDate(currentDate, DateUtil.Formatter.DATE_DASH))
                .onApiFailed { errorResponse ->
                    ReportManager.getInstance()?.logEvent(Event.API_FETCH_PUNCH_CLOCK_CALENDARS_FAILURE, Bundle().apply { putString(Parameter.ERROR_MESSAGE.parameterName, errorResponse.error?.title) })
                    apolloTracker.debugTrace(FaceCheckInViewModel::class.java, "ERROR", "defaultApiService fetchCalendars fail msg=${errorResponse.error?.title ?: "unknown"}")
                }.map { response -> response.body() }
                .filterNotNull()
                .onEach { response -> onPunchClockCalendarsSuccess(response, currentDate, onSuccess) }
                .catch { throwable ->
                    ReportManager.getInstance()?.logEvent(Event.API_FETCH_PUNCH_CLOCK_CALENDARS_FAILURE, Bundle().apply { putString(Parameter.ERROR_MESSAGE.parameterName, throwable.message) })
                    onFailed(throwable.message ?: "unknown")
                }.launchIn(viewModelScope + CoroutineExceptionHandler { _, throwable ->
                    ReportManager.getInstance()?.logEvent(Event.API_FETCH_PUNCH_CLOCK_CALENDARS_FAILURE, Bundle().apply { putString(Parameter.ERROR_MESSAGE.parameterName, throwable.message) })
                    onFailed(throwable.message ?: "unknown")
                })
    }

    internal fun updateEmployeeWithCalendars(punchClockCalendarsOriginal: PunchClockCalendarsOriginal) {
        apolloTracker.debugTrace(javaClass, "INFO", "更新班表")
        // Replaces the whole cached list rather than merging it; each original calendar is
        // converted with its employee's id.
        preferencesHelper.employeeWithCalendarsList = punchClockCalendarsOriginal.employees.map {
            EmployeeWithCalendars(it.toNewOne(),
                    it.calendars.map { original -> original.toNewOne(it.employeeId) })
        }
    }

    /**
     * Goes straight to the request without the extend check, setting the requesting state again
     * first.
     */
    fun punchExtendWorkProcess(punchCard: FPPunchCard) {
        fciState.modifyState(viewModelScope, FaceDetectState.FDStatePunchCardRequesting)
        punchProcess(punchCard)
    }

    private fun punchProcess(punchCard: FPPunchCard) {
        Timber.d("punchProcess: $punchCard")
        // onPunchIn runs before the request is launched, so it is called even when the request
        // later fails.
        onPunchIn(punchCard)
        punchIn(punchCard)
    }

    internal fun onFailedPunchIn(code: String, details: String, punchType: FPPunchType) {
        // The failed state is one that blockCheckFace treats as blocking, so face checks stay
        // paused until the state changes again.
        fciState.modifyState(viewModelScope, FaceDetectState.FDStatePunchCardFailed)
        apolloTracker.debugTrace(javaClass, "ERROR", "onFailedPunchIn: $details")
        apolloTracker.debugTrace(FaceCheckInViewModel::class.java, "ERROR", "打卡失敗: $code -> $details")
        messageAssignHelper?.showErrorMsgWithPunchCardFailed(code, details, punchType)
    }

    /**
     * Runs in an IO coroutine started by clickPunchCard. The extend check decides the path:
     * extended work goes to toExtendWork on the main dispatcher for confirmation, and otherwise
     * the punch is sent right away from the IO thread.
     */
    private fun punch(punchType: FPPunchType, employeeId: String) {
        // The card carries the employee id, this device's code and the punch type's type value.
        val fpPunchCard = FPPunchCard(employeeId, preferencesHelper.deviceCode, punchType.type)
        apolloTracker.debugTrace(fpPunchCard.javaClass, "INFO", "打卡判斷提早延長上班")
        isExtendWork(punchType, employeeId) {
            if (it) {
                viewModelScope.launch(Dispatchers.Main) {
                    Timber.d("Click PunchCard: Show2: ${Thread.currentThread()}")
                    toExtendWork(fpPunchCard)
                }
            } else {
                Timber.d("Click PunchCard: Show3: ${Thread.currentThread()}")
                punchProcess(fpPunchCard)
                Timber.d("Click PunchCard: Show4: ${Thread.currentThread()}")
            }
        }
    }

    private fun isExtendWork(punchType: FPPunchType, employeeId: String, onChecked: (Boolean) -> Unit) {
        // A missing calendar list is only traced; the check still runs, and both window checks
        // then return false because no calendar matches.
        if (preferencesHelper.employeeWithCalendarsList.isNullOrEmpty()) {
            apolloTracker.logTrace(TAG, "DEBUG", "沒有班表")
        }
        isExtendWork(punchType, employeeId, Date(), onChecked)
    }

    // Extended work means clocking in before the advance window or clocking out after the postpone window
    fun isExtendWork(punchType: FPPunchType, currentEmployeeId: String, currentDate: Date, onChecked: (Boolean) -> Unit) {
        // Both checks read preferences on an IO coroutine, and onChecked is called on that IO
        // thread, not on the main one.
        viewModelScope.launch(Dispatchers.IO) {
            val advanceWorkStatus = isAdvanceWork(punchType, currentEmployeeId, currentDate)
            val postponeWorkStatus = isPostponeWork(punchType, currentEmployeeId, currentDate)

            // At most one side can be true for a given punch, since advance requires WORK_START
            // and postpone requires WORK_STOP.
            onChecked(advanceWorkStatus || postponeWorkStatus)
        }
    }

    /**
     * The threshold is the last matching calendar's workOnTime minus advanceWorkMinute. Example:
     * 09:00 with 30 minutes gives 08:30, so a clock-in at 08:20 is advance work and one at 08:30
     * or later is not. The result is false when advance work is disabled, the LiveData holds no
     * value, or no calendar matches.
     */
    private fun isAdvanceWork(punchType: FPPunchType, currentEmployeeId: String, currentDate: Date): Boolean {
        val currentEmployeeList = preferencesHelper.employeeWithCalendarsList.filter { it.employee.employeeId == currentEmployeeId }
        // The negated test keeps calendars whose rule range contains currentDate, with both
        // endpoints included.
        val calendarCurrentList = currentEmployeeList.flatMap { it.calendars }
                .filter { calendar ->
                    !(calendar.ruleStartTime.time > currentDate.time || calendar.ruleEndTime.time < currentDate.time)
                }
        apolloTracker.logTrace(TAG, "DEBUG", "找到的班表數量: ${calendarCurrentList.size}")

        if (punchType == FPPunchType.WORK_START
                && punchClockCalendars.value?.advanceWorkStatus == true
                && calendarCurrentList.isNotEmpty()) {

            apolloTracker.logTrace(TAG, "DEBUG", "上班時間: ${calendarCurrentList[0].workOnTime}")
            apolloTracker.logTrace(TAG, "DEBUG", "彈性時間: ${punchClockCalendars.value?.advanceWorkMinute} 分鐘")
            apolloTracker.logTrace(TAG, "DEBUG", "當下打卡時間: ${ISO8601Utils.format(currentDate)}")
            val advanceWorkCalendar = Calendar.getInstance().apply {
                time = calendarCurrentList.last().workOnTime
                // A missing minute value counts as zero, which makes the threshold workOnTime
                // itself.
                add(Calendar.MINUTE, -(punchClockCalendars.value?.advanceWorkMinute ?: 0))
            }

            if (currentDate.before(advanceWorkCalendar.time)) {
                apolloTracker.logTrace(TAG, "DEBUG", "$currentDate VS ${advanceWorkCalendar.time}")
                return true
            }
        }

        return false
    }

    /**
     * Mirrors isAdvanceWork for clock-out, using the last matching calendar's workOffTime plus
     * postponeWorkMinute. Example: 18:00 with 60 minutes gives 19:00, and only a clock-out
     * strictly after 19:00 counts.
     */
    private fun isPostponeWork(punchType: FPPunchType, currentEmployeeId: String, currentDate: Date): Boolean {
        val currentEmployeeList = preferencesHelper.employeeWithCalendarsList.filter { it.employee.employeeId == currentEmployeeId }
        val calendarCurrentList = currentEmployeeList.flatMap { it.calendars }
                .filter { calendar ->
                    !(calendar.ruleStartTime.time > currentDate.time || calendar.ruleEndTime.time < currentDate.time)
                }
        apolloTracker.logTrace(TAG, "DEBUG", "找到的班表數量: ${calendarCurrentList.size}")

        if (punchType == FPPunchType.WORK_STOP
                && punchClockCalendars.value?.postponeWorkStatus == true
                && calendarCurrentList.isNotEmpty()) {

            apolloTracker.logTrace(TAG, "DEBUG", "上班時間: ${calendarCurrentList[0].workOffTime}")
            apolloTracker.logTrace(TAG, "DEBUG", "彈性時間: ${punchClockCalendars.value?.postponeWorkMinute} 分鐘")
            apolloTracker.logTrace(TAG, "DEBUG", "當下打卡時間: ${ISO8601Utils.format(currentDate)}")
            val postponeWorkCalendar = Calendar.getInstance().apply {
                time = calendarCurrentList.last().workOffTime
                add(Calendar.MINUTE, punchClockCalendars.value?.postponeWorkMinute ?: 0)
            }

            if (currentDate.after(postponeWorkCalendar.time)) {
                apolloTracker.logTrace(TAG, "DEBUG", "$currentDate VS ${postponeWorkCalendar.time}")
                return true
            }
        }

        return false
    }

    /**
     * The face box's center must lie strictly inside checkBorderRect, and its width must exceed a
     * quarter of windowWidth after integer division. Example: windowWidth 1080 needs a width above
     * 270, so 270 fails and 271 passes.
     */
    internal fun isValidFaceCheck(rect: Rect, checkBorderRect: Rect, windowWidth: Int): Boolean {
        val isValidCenter = rect.centerX() < checkBorderRect.right && rect.centerX() > checkBorderRect.left &&
                rect.centerY() < checkBorderRect.bottom && rect.centerY() > checkBorderRect.top
        val isValidSize = rect.width() > windowWidth / 4
        Timber.w("\n$rect -> w: ${rect.width()} h: ${rect.height()} \n$checkBorderRect windowWidth: $windowWidth")
        return isValidCenter && isValidSize
    }

    /**
     * Refetches the info only when the current data is invalid; otherwise onValidInfo is called at
     * once, without a network call.
     */
    fun checkFacePass(companyId: String, onInvalidInfo: (String, String) -> Unit, onValidInfo: () -> Unit, onFailed: (String, String) -> Unit) {
        if (isInvalidDoFacePass(companyId)) {
            apolloTracker.debugTrace(javaClass, "DEBUG", "LaFile error,try request again")
            fetchFacePassInfo(onInvalidInfo, onValidInfo, onFailed)
        } else {
            onValidInfo()
        }
    }

    /**
     * Returns at once in any blocking state. An empty list gives NoFace; a passing first element
     * starts or keeps the photo countdown; a failing one cancels the timer, marks the face invalid
     * and shows a toast.
     */
    fun <T> checkFace(list: List<T>, checkRule: (T) -> Boolean) {
        if (blockCheckFace()) return

        when {
            list.isEmpty() -> {
                fciState.modifyState(viewModelScope, FaceDetectState.FDStateNoFace)
            }
            else -> {
                if (checkRule(list.first())) {
                    // While the state is already preparing, a still-valid face leaves the running
                    // countdown alone; restarting on every frame would push the photo back each
                    // time.
                    if (fciState.state.value == FaceDetectState.FDStateTakePicturePreparing) {
                        Timber.d("Continue run timer != null")
                    } else {
                        fciState.modifyState(viewModelScope, FaceDetectState.FDStateFaceValid)
                        // restartTimer itself sets TakePicturePreparing right after this, so
                        // FaceValid lasts only briefly.
                        restartTimer()
                    }
                } else {
                    // Cancelling first stops a pending photo from firing for a face that just
                    // became invalid.
                    stopTimer()
                    fciState.modifyState(viewModelScope, FaceDetectState.FDStateFaceInValid)
                    showToast()
                }
            }
        }
    }

    /**
     * Returns true for every state from picture taking through punching and message display, so
     * frames are ignored while a photo, a face search or a punch is in progress. NoFace,
     * FaceValid, FaceInValid, TakePicturePreparing and any other state not listed let checks run.
     */
    fun blockCheckFace(): Boolean {
        Timber.d("Continue run timerTask: ${fciState.currentState}")
        when (fciState.currentState) {
            FaceDetectState.FDStatePictureTaking, FaceDetectState.FDStatePictureTaken,
            FaceDetectState.FDStateFaceDetectingStart, FaceDetectState.FDStateFaceDetecting,
            FaceDetectState.FDStateFaceDetectingEnd, FaceDetectState.FDStateFaceDetectingSuccess,
            FaceDetectState.FDStateFaceDetectingError, FaceDetectState.FDStatePunchCardState,
            FaceDetectState.FDStatePunchCardCancel, FaceDetectState.FDStatePunchCardRequesting,
            FaceDetectState.FDStatePunchCardSuccess, FaceDetectState.FDStatePunchCardFailed,
            FaceDetectState.FDStateMessageShowing -> {
                return true
            }
            else -> {}
        }
        Timber.v("${fciState.currentState}: false")
        return false
    }

    fun stopTimer() {
        Timber.d("Continue run timer.cancel()")
        // With no timer set, only the field is cleared.
        timer?.cancel()
        timer = null
    }

    /**
     * Cancels any old countdown, marks the state as preparing, and schedules a one-shot task after
     * delayTime milliseconds on a new Timer.
     */
    fun restartTimer() {
        stopTimer()
        Timber.d("Continue run restartTimer")
        fciState.modifyState(viewModelScope, FaceDetectState.FDStateTakePicturePreparing)
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    Timber.d("Continue run timerTask: ${fciState.currentState}")
                    // The state is checked again when the task fires: if a frame moved it to
                    // invalid, no-face or anything else during the delay, no photo is taken.
                    if (fciState.currentState == FaceDetectState.FDStateTakePicturePreparing) {
                        // shotTask runs before the state changes to PictureTaking; that change
                        // then makes blockCheckFace ignore further frames.
                        shotTask()
                        fciState.modifyState(viewModelScope, FaceDetectState.FDStatePictureTaking)
                    }
                }
            }, delayTime)
        }
    }

    fun fetchPunchedType(employeeId: String?, onSuccess: () -> Unit, onFailed: (String) -> Unit) {
        // A null or blank id fails at once, without a request.
        if (employeeId.isNullOrBlank()) return onFailed("employeeId.isNullOrBlank()")

        ReportManager.getInstance()?.logEvent(Event.API_FETCH_PUNCHED_TYPE_START, null)
        defaultApiService(FacePassDomain.getDomain().pTUrl)
                .fetchPunchedType(employeeId)
                .onApiFailed({ throwable ->
                    val errorMsg = throwable.message ?: "Unknown"
                    ReportManager.getInstance()?.logEvent(Event.API_FETCH_PUNCHED_TYPE_FAILURE, Bundle().apply { putString(Parameter.ERROR_MESSAGE.parameterName, errorMsg) })
                    apolloTracker.addTrace(javaClass, "defaultApiService fetchPunchedType fail msg=${errorMsg}")
                    onFailed(errorMsg)
                }, { errorResponse ->
                    val errorMsg = errorResponse.error?.title ?: "fetchPunchedType Error"
                    ReportManager.getInstance()?.logEvent(Event.API_FETCH_PUNCHED_TYPE_FAILURE, Bundle().apply { putString(Parameter.ERROR_MESSAGE.parameterName, errorMsg) })
                    apolloTracker.addTrace(javaClass, "defaultApiService fetchPunchedType fail msg=${errorMsg}")
                    onFailed(errorMsg)
                }).map { response -> response.body()?.data }
                .filterNotNull()
                .onEach { punchedTypeResponse ->
                    ReportManager.getInstance()?.logEvent(Event.API_FETCH_PUNCHED_TYPE_SUCCESS, null)
                    // Assigns through .value, which LiveData allows only on the main thread.
                    _punchOptionState.value = getOptionState(punchedTypeResponse)
                    // The state moves to PunchCardState before the cancellation is armed, because
                    // the cancellation acts only if the state is still PunchCardState when it
                    // fires.
                    fciState.modifyState(viewModelScope, FaceDetectState.FDStatePunchCardState)
                    delayCancelPunchCard()
                    onSuccess()
                }.launchInWithDefaultErrorHandler(viewModelScope) { exceptionMsg ->
                    ReportManager.getInstance()?.logEvent(Event.API_FETCH_PUNCHED_TYPE_FAILURE, Bundle().apply { putString(Parameter.ERROR_MESSAGE.parameterName, exceptionMsg) })
                    apolloTracker.addTrace(javaClass, "defaultApiService fetchPunchedType fail msg=${exceptionMsg}")
                    onFailed(exceptionMsg)
                }
    }

    /**
     * The work type picks the options, and only CheckOut looks at restType. An unknown work type
     * yields OFF_DUTY, and a CheckOut with an unrecognised rest type falls back to WORK_STOP_ONLY.
     */
    private fun getOptionState(punchedType: PunchedTypeResponse) = when {
        punchedType.workType == WorkType.OffDuty.type ->
            PunchOptionState.WORK_STOP_ONLY
        punchedType.workType == WorkType.CheckIn.type ->
            PunchOptionState.WORK_START_ONLY
        punchedType.workType == WorkType.CheckOut.type -> when {
            punchedType.restType == RestType.BreakStart.type ->
                PunchOptionState.WORK_STOP_N_REST_START
            punchedType.restType == RestType.BreakEnd.type ->
                PunchOptionState.WORK_STOP_N_REST_END
            else -> PunchOptionState.WORK_STOP_ONLY
        }
        else -> PunchOptionState.OFF_DUTY
    }

    /**
     * Also runs as the last step of the delay coroutine itself. Cancelling its own scope there
     * does not stop the remaining non-suspending lines, so the message is still reset with an
     * empty MessageCard.
     */
    fun stopDelayCanceled() {
        Timber.d("StopTimer: ${coroutineScope?.getScopeId()}")
        coroutineScope?.cancel()
        job = null
        messageAssignHelper?.assignMessage(MessageCard("", 0, 0L))
    }

    /**
     * The photo Timer and the 10-second cancellation run outside viewModelScope, so they are
     * stopped here explicitly.
     */
    override fun onCleared() {
        stopTimer()
        coroutineScope?.cancel()
    }

    // Cancels the punch card options if they are still shown after 10 seconds
    private fun delayCancelPunchCard() {
        // Uses a standalone IO scope rather than viewModelScope; its handle is kept so
        // stopDelayCanceled can end it early.
        job = CoroutineScope(Job() + Dispatchers.IO).launch {
            coroutineScope = this
            delay(10000)
            // Cancels only if the options are still showing; if another state has taken over,
            // nothing is cancelled, but the message is still reset below.
            if (fciState.currentState == FaceDetectState.FDStatePunchCardState) {
                messageAssignHelper?.cancelPunchCard()
            }
            stopDelayCanceled()
        }
    }
}
