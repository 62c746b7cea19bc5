/*
 * Handles a failed punch-in response. It reports an API_PUNCH_FAILURE event with the error title,
 * resolves the status and detail with text fallbacks, and passes them with the card's punch type
 * to the view model. The view model is notified twice, first through onFailedPunchIn and then
 * through onFailed.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import android.os.Bundle

import com.bramelor.android.newfacepass.manager.Event
import com.bramelor.android.newfacepass.manager.Parameter
import com.bramelor.android.newfacepass.manager.ReportManager

import bramelor.android.newfacepass.data.model.FPPunchCard
import bramelor.android.newfacepass.data.model.FPPunchType
import bramelor.android.newfacepass.data.model.response.GeneralErrorResponse

/**
 * Handle failed punchIn
 */
internal suspend fun handlePunchInError(
    errorResponse: GeneralErrorResponse,
    model: FaceCheckInViewModel,
    currentCard: FPPunchCard
) {
    // If getInstance returns null, the safe call skips logging and the model is still notified.
    ReportManager.getInstance()?.logEvent(event = Event.API_PUNCH_FAILURE, params = Bundle().apply {
        putString(Parameter.ERROR_MESSAGE.parameterName, errorResponse.error?.title ?: "Unknown")
    })

    // A missing error object or field yields the fallback text, for example "Error Status Empty",
    // rather than null.
    val errorStatus = errorResponse.error?.status ?: "Error Status Empty"
    val errorDetail = errorResponse.error?.detail ?: "Error Detail Empty"

    model.onFailedPunchIn(
        errorStatus,
        errorDetail,
        FPPunchType.fromType(currentCard.attendanceType)
    )

    model.onFailed(errorStatus, errorDetail, FPPunchType.fromType(currentCard.attendanceType))
}
