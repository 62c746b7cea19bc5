/*
 * Cold Flow that maps Retrofit responses to their nullable bodies: each collect call runs the
 * upstream flow once through a fresh PunchInMappedCollector.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import retrofit2.Response

import bramelor.android.newfacepass.data.model.response.GeneralSuccessResponse
import bramelor.android.newfacepass.data.model.response.PunchCardResponse

class PunchInMappedFlow constructor(private val flow: Flow<Response<GeneralSuccessResponse<PunchCardResponse>>>): Flow<GeneralSuccessResponse<PunchCardResponse>?> {

    override suspend fun collect(collector: FlowCollector<GeneralSuccessResponse<PunchCardResponse>?>) {
        // Completion and exceptions from upstream pass through unchanged; only emitted values are
        // mapped.
        flow.collect(PunchInMappedCollector(collector, this))
    }
}
