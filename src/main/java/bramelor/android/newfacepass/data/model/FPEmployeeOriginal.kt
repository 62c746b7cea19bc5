/*
 * Gson model for an employee and its calendars; toNewOne keeps only the id, and getCalendars picks
 * the calendar whose rule window covers a date.
 */
package bramelor.android.newfacepass.data.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class FPEmployeeOriginal(
    @SerializedName("EmployeeId")
    val employeeId: String,
    @SerializedName("Calendars")
    val calendars: List<FPCalendarOriginal>
) {
    fun toNewOne() = FPEmployee(employeeId)

    /**
     * Returns the first calendar in list order whose rule window contains currentDate, with both
     * ends inclusive to the millisecond, or null if none match or the list is empty; for example,
     * a window from 9:00 to 18:00 matches a date of exactly 18:00.
     */
    fun getCalendars(currentDate: Date): FPCalendarOriginal? {
        var retval: FPCalendarOriginal? = null
        for (calendar in calendars) {
            if (calendar.ruleStartTime.time <= currentDate.time && calendar.ruleEndTime.time >= currentDate.time) {
                retval = calendar
                break
            }
        }
        return retval
    }
}
