/*
 * Wraps the facequality JSON object as a FaceQuality for Gson.
 */
package bramelor.android.newfacepass.data.model

import com.google.gson.annotations.SerializedName

data class FaceAttributes(@SerializedName("facequality") val faceQuality: FaceQuality)
