/*
 * When a punch card is picked, first calls stopDelayCanceled on the view model, then passes the
 * card to the fragment's extendWork along with the card's attendanceType mapped through
 * FPPunchType.fromType.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import bramelor.android.newfacepass.data.model.FPPunchCard
import bramelor.android.newfacepass.data.model.FPPunchType

internal class OnPunchCardSelected(
    private val model: FaceCheckInViewModel,
    private val fragment: FaceCheckInFragment
) : (FPPunchCard) -> Unit {
    override fun invoke(punchCard: FPPunchCard) {
        model.stopDelayCanceled()
        fragment.extendWork(FPPunchType.fromType(punchCard.attendanceType), punchCard)
    }
}
