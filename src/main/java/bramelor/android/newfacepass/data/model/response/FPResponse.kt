/*
 * Pairs the response's FPMeta status with an error that may be null.
 */
package bramelor.android.newfacepass.data.model.response

data class FPResponse (
  val meta: FPMeta,
  val error: FPError?
)
