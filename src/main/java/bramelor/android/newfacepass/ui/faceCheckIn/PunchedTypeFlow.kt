/*
 * Adapts an untyped source flow into a flow of PunchedTypeResponse. Each collect starts a new
 * collection of the source through a PunchedTypeCollector.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import bramelor.android.newfacepass.data.model.response.PunchedTypeResponse

internal class PunchedTypeFlow(
    private val source: Flow<Any>
) : Flow<PunchedTypeResponse?> {
    override suspend fun collect(collector: FlowCollector<PunchedTypeResponse?>) {
        source.collect(PunchedTypeCollector(collector, this))
    }
}
