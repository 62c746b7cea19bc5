/*
 * Finishes a successful punch-clock calendar fetch. It stamps the response data with the given
 * time, updates the employee, stores it in preferences, publishes it, and then calls onSuccess.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import java.util.Date

import bramelor.android.newfacepass.data.model.PunchClockCalendarsOriginal
import bramelor.android.newfacepass.data.model.response.GeneralSuccessResponse

/**
 * 處理取得打卡行事曆成功的回應，將資料存入 Preferences 並通知 UI。
 */
internal suspend fun FaceCheckInViewModel.onPunchClockCalendarsSuccess(
    response: GeneralSuccessResponse<PunchClockCalendarsOriginal>,
    currentDateTime: Date,
    onSuccess: () -> Unit
) {
    // apply changes dateTime on response.data itself, so the caller's response object also carries
    // the new time.
    val calendars = response.data.apply {
        dateTime = currentDateTime
    }

    updateEmployeeWithCalendars(calendars)
    preferencesHelper.punchClockCalendars = calendars.toNewOne()
    // toNewOne is called once for preferences and once here, so each target gets the result of a
    // separate call.
    _punchClockCalendars.postValue(calendars.toNewOne())
    onSuccess()
}
