/*
 * Generic success response of Meta plus data; out makes T covariant.
 */
package bramelor.android.newfacepass.data.model.response

import bramelor.android.newfacepass.data.model.Meta

data class GeneralSuccessResponse<out T> (
	override val meta: Meta,
	val data: T
): ApolloResponseBase
