/*
 * Handles an error response only by printing it to standard output.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import bramelor.android.newfacepass.data.model.response.GeneralErrorResponse

private suspend inline fun onFacePassInfoError(
    response: GeneralErrorResponse
) {
    println(response)
}
