/*
 * Reads a '|'-separated userId and decides whether a search match counts.
 */
package bramelor.android.newfacepass.data.model.faceplusplus

import com.google.gson.annotations.SerializedName

data class FaceSearchResult(
    @SerializedName("confidence")
    val confidence: Double,
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("face_token")
    val faceToken: String,
) {
    /**
     * split always returns at least one element, so the check only catches an empty first segment,
     * as in "|x".
     */
    val id: String
        get() {
            val list = userId.split("|")
            return if (list.isNotEmpty() && list[0].isNotEmpty())
                list[0] else ""
        }

    /**
     * Takes the third segment and skips the second: "a|b|c" gives "c", while "a|b" gives an empty
     * string.
     */
    val name: String
        get() {
            val list = userId.split("|")
            return if (list.size > 2)
                list[2] else ""
        }

    val englishName: String
        get() {
            val list = userId.split("|")
            return if (list.size > 3)
                list[3] else ""
        }

    /**
     * Rejects results with no id, whatever their confidence.
     */
    fun isValid(threshold: Double): Boolean {
        return (confidence > threshold) && id.isNotEmpty()
    }
}
