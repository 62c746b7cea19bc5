/*
 * Room relation result that pairs one employee row with every calendar row whose employee_owner_id
 * equals its employee_id.
 */
package bramelor.android.newfacepass.data.model

import androidx.room.Embedded
import androidx.room.Relation

data class EmployeeWithCalendars(
    @Embedded
    val employee: FPEmployee,
    @Relation(
        parentColumn = "employee_id",
        entityColumn = "employee_owner_id"
    )
    val calendars: List<FPCalendar>
)
