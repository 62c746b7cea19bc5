/*
 * Closes the fragment's wait-loading progress when invoked; a null progress is skipped.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

internal class DismissWaitLoading(
    private val fragment: FaceCheckInFragment
) : () -> Unit {
    override fun invoke() {
        fragment.waitLoadingProgress?.dismiss()
    }
}
