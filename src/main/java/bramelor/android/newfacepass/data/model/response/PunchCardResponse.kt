/*
 * Holds one punch record that Gson fills from JSON using capitalized keys.
 */
package bramelor.android.newfacepass.data.model.response

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * With no annotation, punchDate is matched by its own field name.
 */
data class PunchCardResponse (
  @SerializedName("AttendanceHistoryId")
  val attendanceHistoryId: String,
  @SerializedName("LocationName")
  val locationName: String,
  @SerializedName("Note")
  val note: String,
  @SerializedName("CanOverride")
  val canOverride: Boolean?,
  val punchDate: Date
)
