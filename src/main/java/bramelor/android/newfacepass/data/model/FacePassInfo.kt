/*
 * Pairs a company ID with a face set token as a FacePassData subtype.
 */
package bramelor.android.newfacepass.data.model

data class FacePassInfo(
        val companyId: String,
        val faceSetToken: String)
    : FacePassData()
