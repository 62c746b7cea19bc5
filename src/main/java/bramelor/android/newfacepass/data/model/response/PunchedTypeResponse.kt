/*
 * Holds work and rest type codes and an error message from capitalized JSON keys.
 */
package bramelor.android.newfacepass.data.model.response

import com.google.gson.annotations.SerializedName

data class PunchedTypeResponse (
  @SerializedName("WorkType")
  val workType: Int,
  @SerializedName("RestType")
  val restType: Int,
  @SerializedName("ErrorMessage")
  val errorMessage: String
)
