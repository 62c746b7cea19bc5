/*
 * Declares the callbacks a check-in screen implements to show message cards, report failed punches
 * and cancel a punch, with string lookup supplied by the caller.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import bramelor.android.newfacepass.data.model.FPPunchType
import bramelor.android.newfacepass.data.model.MessageCard

interface MessageAssignHelper {
    var getString: (resId: Int) -> String

    fun assignMessage(messageCard: MessageCard)

    fun showErrorMsgWithPunchCardFailed(
        statusCode: String,
        errorMessage: String,
        punchType: FPPunchType
    )

    fun cancelPunchCard()
}
