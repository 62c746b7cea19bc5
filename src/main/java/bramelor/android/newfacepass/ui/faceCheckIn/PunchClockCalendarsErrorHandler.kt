package bramelor.android.newfacepass.ui.faceCheckIn

import bramelor.android.newfacepass.data.model.response.GeneralErrorResponse

/**
 * 處理取得打卡行事曆失敗的情況。
 */
internal suspend fun onPunchClockCalendarsError(
    errorResponse: GeneralErrorResponse
) {
    // 錯誤回應不做任何處理
}
