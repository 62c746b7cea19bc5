/*
 * Unwraps each value from the source flow as a Retrofit Response. It emits the PunchedTypeResponse
 * found in the body's data to the downstream collector.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import kotlinx.coroutines.flow.FlowCollector

import bramelor.android.newfacepass.data.model.response.GeneralSuccessResponse
import bramelor.android.newfacepass.data.model.response.PunchedTypeResponse

import retrofit2.Response

internal class PunchedTypeCollector(
    private val collector: FlowCollector<PunchedTypeResponse?>,
    private val outer: PunchedTypeFlow
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A null body or null data emits null. A value that is not a Response, or a body of
        // another type, throws ClassCastException.
        val payload = ((value as Response<*>)
            .body() as GeneralSuccessResponse<*>?)
            ?.data as PunchedTypeResponse?

        collector.emit(payload)
    }
}
