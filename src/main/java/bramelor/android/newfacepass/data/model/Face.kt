/*
 * Gson target pairing the face_token string with its attributes object.
 */
package bramelor.android.newfacepass.data.model

import com.google.gson.annotations.SerializedName

data class Face(@SerializedName("face_token") val faceToken: String,
                @SerializedName("attributes") val attributes: FaceAttributes)
