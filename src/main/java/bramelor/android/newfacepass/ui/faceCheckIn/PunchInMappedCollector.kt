/*
 * Collector that unwraps each Retrofit Response into its body and passes that downstream;
 * PunchInMappedFlow makes a new one each time it is collected.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import kotlinx.coroutines.flow.FlowCollector

import retrofit2.Response

import bramelor.android.newfacepass.data.model.response.GeneralSuccessResponse
import bramelor.android.newfacepass.data.model.response.PunchCardResponse

class PunchInMappedCollector constructor(private val collector: FlowCollector<GeneralSuccessResponse<PunchCardResponse>?>, private val outer: PunchInMappedFlow):
    FlowCollector<Response<GeneralSuccessResponse<PunchCardResponse>>> {

    override suspend fun emit(value: Response<GeneralSuccessResponse<PunchCardResponse>>) {
        // body() is null for a non-2xx response, so downstream receives null instead of an error.
        collector.emit(value.body())
    }
}
