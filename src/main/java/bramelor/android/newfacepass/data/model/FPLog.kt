/*
 * Describes one logged event for Gson: a Long event time, an event id, a type string, a detail
 * text and an optional request URL that defaults to null. The id field has no SerializedName key,
 * so it goes out under its own name and defaults to 0.
 */
package bramelor.android.newfacepass.data.model

import com.google.gson.annotations.SerializedName

data class FPLog(

        @SerializedName("eventTime") val eventTime: Long,

        @SerializedName("eventId") val eventId: String,

        @SerializedName("type") val type: String,

        @SerializedName("detail") val detail: String,

        @SerializedName("requestUrl") val requestUrl: String? = null,

        val id: Int = 0

) {

    /**
     * Each kind pairs with a lowercase displayName. The kinds cover face detection and the
     * request, success and fail steps of detect, detect-search and server calls.
     */
    enum class Type(val displayName: String) {
        FACE_DETECTED("face_detected"),
        DETECT_API_REQUEST("api_detect_request"),
        DETECT_API_RESPONSE_SUCCESS("api_detect_response_success"),
        DETECT_API_RESPONSE_FAIL("api_detect_response_fail"),
        DETECT_SEARCH_API_REQUEST("api_detect_search_request"),
        DETECT_SEARCH_API_RESPONSE_SUCCESS("api_detect_search_response_success"),
        DETECT_SEARCH_API_RESPONSE_FAIL("api_detect_search_response_fail"),
        SERVER_API_REQUEST("api_server_request"),
        SERVER_API_RESPONSE_SUCCESS("api_server_response_success"),
        SERVER_API_RESPONSE_FAIL("api_server_response_fail")
    }

}
