/*
 * Gson model for a calendar read from JSON with capitalised keys, turned into the Room FPCalendar
 * by toNewOne.
 */
package bramelor.android.newfacepass.data.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class FPCalendarOriginal(
    @SerializedName("WorkOnTime")
    val workOnTime: Date,
    @SerializedName("WorkOffTime")
    val workOffTime: Date,
    @SerializedName("RuleStartTime")
    val ruleStartTime: Date,
    @SerializedName("RuleEndTime")
    val ruleEndTime: Date,
    @SerializedName("IsExtendWork")
    val isExtendWork: Boolean = false
) {
    /**
     * Passes the five fields in constructor order; without an employeeId the owner stays empty,
     * and id stays 0 for autogeneration.
     */
    fun toNewOne(employeeId: String = "") =
        FPCalendar(workOnTime, workOffTime, ruleStartTime, ruleEndTime, isExtendWork, employeeId)
}
