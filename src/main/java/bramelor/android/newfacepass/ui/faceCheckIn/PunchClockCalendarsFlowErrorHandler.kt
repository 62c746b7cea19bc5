/*
 * Forwards a calendar stream error's message, possibly null, to the onFailed callback.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

/**
 * 處理接收打卡行事曆串流發生錯誤的狀況。
 */
internal suspend fun onPunchClockCalendarsFlowError(
    throwable: Throwable,
    onFailed: (message: String?) -> Unit
) {
    onFailed(throwable.message)
}
