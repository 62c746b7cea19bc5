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
    fun deleteEmployeeList(photoList: List<FPEmployee>)

    @Insert
    suspend fun insertCalendarList(calendarList: List<FPCalendar>)

    @Query("select * from employee_calendar")
    fun getAllCalendars(): List<FPCalendar>

    @Query("select * from employee_calendar where employeeOwnerId = :employeeId")
    fun getAllCalendarByEmployeeId(employeeId: String): List<FPCalendar>

    /**
     * currentDate is bound as ISO 8601 text by DateTypeConverter; a row matches when its rule
     * window holds it, both ends included.
     */
    @Query("select * from employee_calendar where employeeOwnerId = :employeeId and ruleStartTime <= :currentDate and ruleEndTime >= :currentDate")
    fun queryCalendarByEmployeeIdAndDate(employeeId: String, currentDate: Date): List<FPCalendar>

    /**
     * 查詢該天是否有上班且允許打卡時間是否超過設定的值
     * advanceMinute 允許提前上班打卡的時間(分鐘)
     */
    @Query("select * from employee_calendar where employeeOwnerId = :employeeId and ruleStartTime <= :currentDate and ruleEndTime >= :currentDate and :currentDate > DATETIME(workOnTime, '-' || :advanceMinute || ' minutes')")
    suspend fun isWorkOnTimeCalendar(employeeId: String, currentDate: Date, advanceMinute: Int): List<FPCalendar>

    @Delete
    fun deleteCalendar(calendar: FPCalendar)

    @Insert
    suspend fun insertCalendar(calendar: FPCalendar)

    /**
     * One item per employee, with the calendars whose employeeOwnerId is its employeeId (an empty
     * list when it has none).
     */
    @Query("select * from employee")
    fun getEmployeeListWithCalendars(): List<EmployeeWithCalendars>

    /**
     * Clears only the employee_calendar table; rows in employee stay in place.
     */
    @Query("DELETE FROM employee_calendar")
    suspend fun deleteAll()
}
