/*
 * Punch-in failure handler used as a (String) -> Unit function: invoke logs an API_PUNCH_FAILURE
 * event with the message, then hands the failure to the view model.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import android.os.Bundle

import com.bramelor.android.newfacepass.manager.Event
import com.bramelor.android.newfacepass.manager.Parameter
import com.bramelor.android.newfacepass.manager.ReportManager

import bramelor.android.newfacepass.data.model.FPPunchCard
import bramelor.android.newfacepass.data.model.FPPunchType

class PunchInFailureCallback internal constructor(private val vm: FaceCheckInViewModel,
                                                  private val punchCard: FPPunchCard): (String) -> Unit {
    override fun invoke(exceptionMsg: String) {
        // If getInstance returns null, the event is skipped, but the view model below is still
        // notified.
        ReportManager.getInstance()?.logEvent(Event.API_PUNCH_FAILURE, Bundle().apply {
            putString(Parameter.ERROR_MESSAGE.parameterName, exceptionMsg)
        })

        // The same text fills both message arguments, and the punch type is rebuilt from the
        // card's attendance type code.
        vm.onFailedPunchIn(exceptionMsg, exceptionMsg, FPPunchType.fromType(punchCard.attendanceType))
    }
}
