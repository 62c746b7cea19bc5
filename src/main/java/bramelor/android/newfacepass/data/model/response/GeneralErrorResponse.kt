/*
 * Error response holding a nullable AppError plus Meta, meeting ApolloResponseBase.
 */
package bramelor.android.newfacepass.data.model.response

import bramelor.android.newfacepass.data.model.Meta

data class GeneralErrorResponse (
  val error: AppError?,
  override val meta: Meta
) : ApolloResponseBase
