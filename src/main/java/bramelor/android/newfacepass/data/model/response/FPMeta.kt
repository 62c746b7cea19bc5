/*
 * Wraps only the HTTP status code that comes with a response.
 */
package bramelor.android.newfacepass.data.model.response

class FPMeta (
  val httpStatusCode: Int
)
