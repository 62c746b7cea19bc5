/*
 * Turns a flow of info responses into a flow of their data fields, one per response, in upstream
 * order; each collection collects upstream again.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import bramelor.android.newfacepass.data.model.FacePassInfo
import bramelor.android.newfacepass.data.model.response.FacePassInfoResponse

/**
 * Maps each response to its data.
 */
private inline fun facePassInfoDataFlow(
    upstream: Flow<FacePassInfoResponse>
): Flow<FacePassInfo?> {
    return flow {
        upstream.collect {
            emit(it.data)
        }
    }
}
