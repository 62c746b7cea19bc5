/*
 * Sets the contract that every implementing response exposes a Meta value.
 */
package bramelor.android.newfacepass.data.model.response

import bramelor.android.newfacepass.data.model.Meta

interface ApolloResponseBase {
	val meta: Meta
}
