/*
 * Room entity for the employee table, keyed by employee_id, which is the column
 * EmployeeWithCalendars matches calendars on.
 */
package bramelor.android.newfacepass.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

const val TABLE_NAME_EMPLOYEE = "employee"

@Entity(tableName = TABLE_NAME_EMPLOYEE)
data class FPEmployee(
    @PrimaryKey
    @ColumnInfo(name = "employee_id")
    val employeeId: String
)
