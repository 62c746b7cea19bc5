package bramelor.android.newfacepass.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

const val TABLE_NAME_EMPLOYEE_CALENDAR = "employee_calendar"

/**
 * With autoGenerate, an id of 0 makes Room assign a new key on insert. employeeOwnerId is the
 * column EmployeeWithCalendars joins on.
 */
@Entity(tableName = TABLE_NAME_EMPLOYEE_CALENDAR)
data class FPCalendar(
    @ColumnInfo(name = "workOnTime")
    val workOnTime: Date,
    @ColumnInfo(name = "workOffTime")
    val workOffTime: Date,
    @ColumnInfo(name = "ruleStartTime")
    val ruleStartTime: Date,
    @ColumnInfo(name = "ruleEndTime")
    val ruleEndTime: Date,
    @ColumnInfo(name = "isExtendWork")
    val isExtendWork: Boolean = false,
    @ColumnInfo(name = "employeeOwnerId")
    val employeeOwnerId: String = "",
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0
)
