/*
 * Carries an error's status, title and detail, plus a nullable mulitiDetail text.
 */
package bramelor.android.newfacepass.data.model.response

class FPError (
  val status: String,
  val title: String,
  val detail: String,
  val mulitiDetail: String?
)
