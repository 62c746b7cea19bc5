/*
 * Wraps one FacePassInfo payload under data, with no metadata alongside it.
 */
package bramelor.android.newfacepass.data.model.response

import bramelor.android.newfacepass.data.model.FacePassInfo

data class FacePassInfoResponse (
	val data: FacePassInfo
)
