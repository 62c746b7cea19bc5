/*
 * Room entity for one employee schedule row in employee_calendar, holding the work and rule time
 * windows and linked to its employee through employee_owner_id.
 */
package bramelor.android.newfacepass.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

const val TABLE_NAME_EMPLOYEE_CALENDAR = "employee_calendar"

/**
 * id defaults to 0, so Room generates a key on insert, and employeeOwnerId is empty when no owner
 * is given.
 */
@Entity(tableName = TABLE_NAME_EMPLOYEE_CALENDAR)
data class FPCalendar(
    @ColumnInfo(name = "work_on_time")
    val workOnTime: Date,
    @ColumnInfo(name = "work_off_time")
    val workOffTime: Date,
    @ColumnInfo(name = "rule_start_time")
    val ruleStartTime: Date,
    @ColumnInfo(name = "rule_end_time")
    val ruleEndTime: Date,
    @ColumnInfo(name = "is_extend_work")
    val isExtendWork: Boolean = false,
    @ColumnInfo(name = "employee_owner_id")
    val employeeOwnerId: String = "",
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0
)
