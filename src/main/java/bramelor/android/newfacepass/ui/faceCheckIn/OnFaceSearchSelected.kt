/*
 * Requests the punched type for the chosen search result's id, which is null when selectResult is
 * absent, and passes DismissWaitLoading and FetchPunchedTypeFailed as its callbacks.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import bramelor.android.newfacepass.data.model.faceplusplus.FaceSearch

internal class OnFaceSearchSelected(
    private val fragment: FaceCheckInFragment
) : (FaceSearch) -> Unit {
    override fun invoke(faceSearch: FaceSearch) {
        fragment.viewModel.fetchPunchedType(
            faceSearch.selectResult?.id,
            DismissWaitLoading(fragment),
            FetchPunchedTypeFailed(fragment))
    }
}
