/*
 * Declares the request id and time used that the detect and search response models both expose.
 */
package bramelor.android.newfacepass.data.model.faceplusplus

interface FacePlusResponseBase {
    val requestId: String
    val timeUsed: Int
}
