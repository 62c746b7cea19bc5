/*
 * Reports a flow exception to onFailed with the client failure status code and the exception's
 * text; nothing is emitted to the collector.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import bramelor.android.newfacepass.STATUS_CODE_OK_HTTP_CLIENT_FAILURE
import kotlinx.coroutines.flow.FlowCollector
import bramelor.android.newfacepass.data.model.FacePassInfo

/** Flow Exception */
private suspend inline fun onFacePassInfoFlowError(
    onFailed: (String, String) -> Unit,
    collector: FlowCollector<FacePassInfo?>,
    e: Throwable
) {
    onFailed(STATUS_CODE_OK_HTTP_CLIENT_FAILURE, e.toString())
}
