/*
 * Gson-mapped request body whose property names differ from its JSON keys, for example appKey maps
 * to "api_key" and resultCount to "return_result_count".
 */
package bramelor.android.newfacepass.data.model

import com.google.gson.annotations.SerializedName

/**
 * faceToken is the only nullable field, and a default Gson instance leaves "face_token" out of the
 * JSON when it is null.
 */
data class FaceSetToken(
        @SerializedName("api_key")
        val appKey: String,

        @SerializedName("api_secret")
        val apiSecret: String,

        @SerializedName("faceset_token")
        val faceSetToken: String,

        @SerializedName("return_result_count")
        val resultCount: Int,

        @SerializedName("face_token")
        val faceToken: String?)
