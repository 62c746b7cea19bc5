package bramelor.android.newfacepass.ui.faceCheckIn

internal class FetchPunchedTypeFailed(
    private val fragment: FaceCheckInFragment
) : (String) -> Unit {
    override fun invoke(errorMessage: String) {
        // Dismisses loading, then shows the error dialog; errorMessage is used only in the trace.
        fragment.waitLoadingProgress?.dismiss()
        fragment.showNetworkErrorDialog()
        fragment.apolloTrace("ERROR", "fetchPunchedType onFailed error message: $errorMessage")
    }
}
