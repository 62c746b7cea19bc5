/*
 * Models a face search response and picks one match from its results. selectResult returns the
 * first result whose confidence is above thresholds.e5 plus the configured offset and whose id is
 * non-empty, so the order of results decides which of several passing matches wins.
 */
package bramelor.android.newfacepass.data.model.faceplusplus

import com.google.gson.annotations.SerializedName
import com.bramelor.android.newfacepass.config.FaceSearchConfig
import bramelor.android.newfacepass.data.model.Face
import bramelor.android.newfacepass.data.model.Thresholds

data class FaceSearch(
    @SerializedName("faces")
    val faces: List<Face>,
    @SerializedName("results")
    val results: List<FaceSearchResult>,
    @SerializedName("thresholds")
    val thresholds: Thresholds,
    override val requestId: String,
    override val timeUsed: Int
): FacePlusResponseBase {
    /**
     * True as soon as any result has an empty id, meaning its userId is empty or starts with '|';
     * an empty results list gives false.
     */
    fun hasUserEmptyId(): Boolean {
        for (result in results) {
            if (result.id.isEmpty()) {
                return true
            }
        }
        return false
    }
    val selectResult: FaceSearchResult?
        get() = results.firstOrNull {
            // The comparison is strict: with e5 = 70.0 and an offset of 2.0, a result at exactly
            // 72.0 fails. Gives null when no result passes.
            it.isValid((thresholds.e5 + FaceSearchConfig.getOffset()))
        }
}
