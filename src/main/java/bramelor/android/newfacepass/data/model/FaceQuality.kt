/*
 * Gson-mapped quality score and threshold, bound to the "value" and "threshold" JSON keys.
 */
package bramelor.android.newfacepass.data.model

import com.google.gson.annotations.SerializedName

data class FaceQuality(
        @SerializedName("value")
        val value: Double,
        @SerializedName("threshold")
        val threshold: Double)
