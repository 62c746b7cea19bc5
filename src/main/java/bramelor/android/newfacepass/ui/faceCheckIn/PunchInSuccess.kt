/*
 * Handles a successful punch-card reply as a suspend function, so it must be called from a
 * coroutine. It logs a success event, then either marks the card as an override and passes it to
 * the view model's overwrite check-out dialog, or sets the punch-success state and reports a
 * message id plus the attendance history id.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import androidx.lifecycle.viewModelScope

import com.bramelor.android.newfacepass.manager.Event
import com.bramelor.android.newfacepass.manager.ReportManager

import com.bramelor.tube.newfacepass.R

import bramelor.android.newfacepass.data.model.FPPunchCard
import bramelor.android.newfacepass.data.model.FPPunchType
import bramelor.android.newfacepass.data.model.response.GeneralSuccessResponse
import bramelor.android.newfacepass.data.model.response.PunchCardResponse

suspend fun punchInSuccess(response: GeneralSuccessResponse<PunchCardResponse>, punchCard: FPPunchCard,viewModel: FaceCheckInViewModel) {
    ReportManager.getInstance()?.logEvent(Event.API_PUNCH_SUCCESS, null)

    // Only a WORK_STOP punch whose reply has canOverride exactly true takes the dialog path; null
    // or false goes to success.
    if (response.data.canOverride == true && punchCard.attendanceType == FPPunchType.WORK_STOP.type) {
        punchCard.isOverride = true
        viewModel.showOverwriteCheckOutDialog(punchCard)
    } else {
        viewModel.fciState.modifyState(viewModel.viewModelScope, FaceDetectState.FDStatePunchCardSuccess)

        // Success message chosen by the punch type code.
        val message = when(FPPunchType.fromType(punchCard.attendanceType).type) {
            // A type code outside these five branches gets the contact-manager text.
            FPPunchType.WORK_START.type -> R.string.PT_ClockInCheckInSuccess
            FPPunchType.WORK_STOP.type -> R.string.PT_ClockOutCheckInSuccess
            FPPunchType.OUT_OF_OFFICE.type -> R.string.PT_GoOutCheckInSuccess
            FPPunchType.REST_START.type -> R.string.PT_BreakStartCheckInSuccess
            FPPunchType.REST_END.type -> R.string.PT_BreakEndCheckInSuccess
            else -> R.string.network_error_fragment_contact_manager
        }

        viewModel.onSuccess(message, response.data.attendanceHistoryId)
    }
}
