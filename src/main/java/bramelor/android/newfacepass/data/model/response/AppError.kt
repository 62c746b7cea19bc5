/*
 * Holds an error's status, title and detail strings, each with a default.
 */
package bramelor.android.newfacepass.data.model.response

data class AppError (
  val status: String = "",
  val title: String = "",
  val detail: String = ""
)
