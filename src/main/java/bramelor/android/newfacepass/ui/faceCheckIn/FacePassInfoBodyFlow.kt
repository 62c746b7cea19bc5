/*
 * Turns a flow of Retrofit responses into a cold flow of their bodies, one per response, in
 * upstream order.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import bramelor.android.newfacepass.data.model.response.FacePassInfoResponse
import retrofit2.Response

/**
 * Maps each response to its body.
 */
private inline fun facePassInfoBodyFlow(
    upstream: Flow<Response<FacePassInfoResponse>>
): Flow<FacePassInfoResponse?> {
    return flow {
        upstream.collect {
            // An unsuccessful response has a null body, so it arrives downstream as null rather
            // than as an error.
            emit(it.body())
        }
    }
}
