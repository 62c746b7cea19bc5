/*
 * Stateless no-argument callback whose invoke has no effect.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

object ShotTaskCallback: () -> Unit {
    override fun invoke() {
        // Default no-op.
    }
}
