/*
 * Stateless callback taking a punch card; invoking it has no effect.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import bramelor.android.newfacepass.data.model.FPPunchCard

object ToExtendWorkCallback: (FPPunchCard) -> Unit {
    override fun invoke(punchCard: FPPunchCard) {
        // Default no-op.
    }
}
