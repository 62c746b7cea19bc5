/*
 * Pairs FPMeta status metadata with a non-null UploadResponse payload.
 */
package bramelor.android.newfacepass.data.model.response

data class FPUploadResponse (
  val meta: FPMeta,
  val data: UploadResponse
)
