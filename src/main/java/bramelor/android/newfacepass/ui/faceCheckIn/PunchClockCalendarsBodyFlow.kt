/*
 * Turns a flow of Retrofit responses that wrap calendar success responses into a flow of their
 * bodies, one per response, in upstream order.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import bramelor.android.newfacepass.data.model.PunchClockCalendarsOriginal
import bramelor.android.newfacepass.data.model.response.GeneralSuccessResponse
import retrofit2.Response

/**
 * Maps each response to its body.
 */
private inline fun punchClockCalendarsBodyFlow(
    upstream: Flow<Response<GeneralSuccessResponse<PunchClockCalendarsOriginal>>>
): Flow<GeneralSuccessResponse<PunchClockCalendarsOriginal>?> {
    return flow {
        upstream.collect {
            // An unsuccessful response has a null body, which is emitted as null.
            emit(it.body())
        }
    }
}
