/*
 * Extension on FaceCheckInViewModel that, given a punch card, delegates to its toExtendWork.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import bramelor.android.newfacepass.data.model.FPPunchCard

internal suspend fun FaceCheckInViewModel.extendWorkAfterPunch(
    currentCard: FPPunchCard
) {
    toExtendWork(currentCard)
}
