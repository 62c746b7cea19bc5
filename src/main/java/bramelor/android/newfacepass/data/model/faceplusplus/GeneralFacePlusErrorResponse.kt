/*
 * Holds an error body's message, request id and time used, each nullable so fields missing from
 * the JSON stay null.
 */
package bramelor.android.newfacepass.data.model.faceplusplus

import com.google.gson.annotations.SerializedName

data class GeneralFacePlusErrorResponse(
    @SerializedName("time_used")
    val timeUsed: Int?,
    @SerializedName("error_message")
    val errorMessage: String?,
    @SerializedName("request_id")
    val requestId: String?,
)
