/*
 * Holds punch-clock settings together with an employee list and a timestamp, and converts them
 * into a PunchClockCalendars that receives only the seven settings values.
 */
package bramelor.android.newfacepass.data.model

import java.util.Date

data class PunchClockCalendarsOriginal(
    val advanceWorkMinute: Int = 0,
    val postponeWorkMinute: Int = 0,
    val advanceWorkStatus: Boolean = false,
    val postponeWorkStatus: Boolean = false,
    val isFacePassEnableOutOfOffice: Boolean = false,
    val advanceWorkReasonType: List<ExtendWorkReasonType> = emptyList(),
    val postponeWorkReasonType: List<ExtendWorkReasonType> = emptyList(),
    val employees: List<FPEmployeeOriginal> = emptyList(),
    var dateTime: Date = Date()
) : FacePassData() {
    private val TAG = "PunchClockCalendars"
    /**
     * Arguments are passed by position, so reordering PunchClockCalendars' same-typed parameters
     * would silently swap values; employees and dateTime are dropped.
     */
    fun toNewOne() = PunchClockCalendars(
        advanceWorkMinute, postponeWorkMinute, advanceWorkStatus, postponeWorkStatus,
        isFacePassEnableOutOfOffice, advanceWorkReasonType, postponeWorkReasonType
    )
}
