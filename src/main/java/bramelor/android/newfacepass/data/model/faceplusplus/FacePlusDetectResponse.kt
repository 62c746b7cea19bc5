/*
 * Holds a face detection result: face count, detected faces and image id, plus the shared request
 * id and time used.
 */
package bramelor.android.newfacepass.data.model.faceplusplus

data class FacePlusDetectResponse(
    val faceNum: Int,
    val faces: List<Face>,
    val imageId: String,
    override val requestId: String,
    override val timeUsed: Int
): FacePlusResponseBase
