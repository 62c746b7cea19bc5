/*
 * Response body for an upload, with the items that succeeded and failed.
 */
package bramelor.android.newfacepass.data.model.response

data class UploadResponse(
    val successItems: List<String>,
    val errorItems: List<String>
)
