/*
 * Hides any loading progress, shows the network error dialog, then writes an ERROR trace, in that
 * order.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

internal class OnNetworkFailure(
    private val fragment: FaceCheckInFragment
) : () -> Unit {
    override fun invoke() {
        fragment.waitLoadingProgress?.dismiss()
        fragment.showNetworkErrorDialog()
        fragment.apolloTrace("ERROR", "onFailed: 顯示網路不穩")
    }
}
