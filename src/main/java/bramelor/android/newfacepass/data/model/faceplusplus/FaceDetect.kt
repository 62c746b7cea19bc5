/*
 * Response whose faces list uses the data.model Face, not this package's Face.
 */
package bramelor.android.newfacepass.data.model.faceplusplus

import com.google.gson.annotations.SerializedName

data class FaceDetect(@SerializedName(value = "faces") val faces: List<bramelor.android.newfacepass.data.model.Face>, override val requestId: String, override val timeUsed: Int) : FacePlusResponseBase
