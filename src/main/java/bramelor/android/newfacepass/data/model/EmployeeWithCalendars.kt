package bramelor.android.newfacepass.data.model

import androidx.room.Embedded
import androidx.room.Relation

/**
 * Room fills calendars with every FPCalendar whose employeeOwnerId equals this employee's
 * employeeId.
 */
data class EmployeeWithCalendars(
    @Embedded
    val employee: bramelor.android.newfacepass.data.model.FPEmployee,
    @Relation(
        parentColumn = "employeeId",
        entityColumn = "employeeOwnerId"
    )
    val calendars: List<bramelor.android.newfacepass.data.model.FPCalendar>
)
