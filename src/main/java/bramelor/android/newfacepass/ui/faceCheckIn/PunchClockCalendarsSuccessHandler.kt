package bramelor.android.newfacepass.ui.faceCheckIn

import java.util.Date

import bramelor.android.newfacepass.data.local.database.EmpolyeeCalendarDatabase
import bramelor.android.newfacepass.data.model.PunchClockCalendarsOriginal
import bramelor.android.newfacepass.data.model.response.GeneralSuccessResponse
import org.koin.core.context.GlobalContext

/**
 * 處理取得打卡行事曆成功的回應，將資料存入 Preferences 與員工資料表並通知 UI。
 */
internal suspend fun FaceCheckInViewModel.onPunchClockCalendarsSuccess(
    response: GeneralSuccessResponse<PunchClockCalendarsOriginal>,
    currentDateTime: Date,
    onSuccess: () -> Unit
) {
    // apply mutates response.data itself, so the fetch time is set before the object is stored or
    // posted.
    val calendars = response.data.apply {
        dateTime = currentDateTime
    }

    updateEmployeeWithCalendars(calendars)
    // The employee tables get the same roster, also replaced as a whole.
    with(GlobalContext.get().get<EmpolyeeCalendarDatabase>()) {
        getEmployeeDao().deleteAll()
        getEmployeeCalendarDao().deleteAll()
        getEmployeeDao().insertEmployeeList(calendars.employees.map { it.toNewOne() })
        getEmployeeCalendarDao().insertCalendarList(calendars.employees.flatMap { employee ->
            employee.calendars.map { it.toNewOne(employee.employeeId) }
        })
    }
    preferencesHelper.punchClockCalendars = calendars.toNewOne()
    _punchClockCalendars.postValue(calendars.toNewOne())
    // onSuccess runs only after storing and posting.
    onSuccess()
}
