/*
 * Callback taking a punch card that ignores it and does nothing.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import bramelor.android.newfacepass.data.model.FPPunchCard

object ShowOverwriteCheckOutDialogCallback: (FPPunchCard) -> Unit {
    override fun invoke(punchCard: FPPunchCard) {
        // Default no-op.
    }
}
