/*
 * Gson maps JSON keys 1e-3, 1e-4 and 1e-5 onto these doubles.
 */
package bramelor.android.newfacepass.data.model

import com.google.gson.annotations.SerializedName

data class Thresholds(
	@SerializedName("1e-3")
	val e3: Double,
	@SerializedName("1e-4")
	val e4: Double,
	@SerializedName("1e-5")
	val e5: Double
)
