/*
 * Gives Room access to the employee_calendar table: reads by employee and date, single and bulk
 * inserts and deletes, and a join with the employee table. Queries without suspend block the
 * caller. Room rejects them on the main thread unless the builder allows this.
 */
package bramelor.android.newfacepass.data.local.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import java.util.Date
import bramelor.android.newfacepass.data.model.EmployeeWithCalendars
import bramelor.android.newfacepass.data.model.FPCalendar
import bramelor.android.newfacepass.data.model.FPEmployee

@Dao
interface EmployeeCalendarDao {

    @Delete
    fun deleteEmployeeList(employeeList: List<FPEmployee>)

    @Insert
    suspend fun insertCalendarList(calendarList: List<FPCalendar>)

    @Query("select * from employee_calendar")
    fun getAllCalendars(): List<FPCalendar>

    @Query("select * from employee_calendar where employee_id = :employeeId")
    fun getAllCalendarByEmployeeId(employeeId: String): List<FPCalendar>

    /**
     * currentDate goes through DateTypeConverter into ISO text. A row matches only when its stored
     * text is exactly equal, including the time part.
     */
    @Query("select * from employee_calendar where employee_id = :employeeId and calendar_data = :currentDate")
    fun queryCalendarByEmployeeIdAndDate(employeeId: String, currentDate: Date): List<FPCalendar>

    /**
     * 查詢該天是否有上班且允許打卡時間是否超過設定的值
     * advanceMinute 允許提前上班打卡的時間(分鐘)
     */
    @Query("select * from employee_calendar where employee_id = :employeeId and calendar_data = :currentDate and startTime < DATETIME('now', 'localtime', '+' || :advanceMinute || ' minute')")
    suspend fun isWorkOnTimeCalendar(employeeId: String, currentDate: Date, advanceMinute: Int): List<FPCalendar>

    @Delete
    fun deleteCalendar(calendar: FPCalendar)

    @Insert
    suspend fun insertCalendar(calendar: FPCalendar)

    /**
     * This is an inner join, so employees with no calendar rows are left out.
     */
    @Query("select * from employee, employee_calendar where employee.id = employee_calendar.employee_id")
    fun getEmployeeListWithCalendars(): List<EmployeeWithCalendars>

    @Query("DELETE FROM employee")
    suspend fun deleteAll()
}
