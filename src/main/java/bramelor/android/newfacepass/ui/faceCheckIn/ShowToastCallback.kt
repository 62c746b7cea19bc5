/*
 * Shared no-argument callback object that does nothing when invoked.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

object ShowToastCallback: () -> Unit {
    override fun invoke() {
        // Default no-op.
    }
}
