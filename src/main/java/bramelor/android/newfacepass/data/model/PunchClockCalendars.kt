/*
 * Carries advance and postpone work settings as a FacePassData subtype, with minutes, a status
 * flag and an optional reason-type list for each side, plus an out-of-office flag. Every property
 * has a default, so a no-argument instance holds zeros, false, null lists and the current time,
 * and only dateTime is mutable.
 */
package bramelor.android.newfacepass.data.model

import java.util.Date

data class PunchClockCalendars(
        val advanceWorkMinute: Int = 0,
        val postponeWorkMinute: Int = 0,
        val advanceWorkStatus: Boolean = false,
        val postponeWorkStatus: Boolean = false,
        val isFacePassEnableOutOfOffice: Boolean = false,
        val advanceWorkReasonType: List<ExtendWorkReasonType>? = null,
        val postponeWorkReasonType: List<ExtendWorkReasonType>? = null,
        var dateTime: Date = Date())
    : FacePassData() {

    private val TAG = "PunchClockCalendars"

    fun getExtendWorkReasonType(punchType: FPPunchType) =
            when (punchType) {
                FPPunchType.WORK_START -> {
                    advanceWorkReasonType
                }
                FPPunchType.WORK_STOP -> {
                    postponeWorkReasonType
                }
                else -> {
                    // Punch types other than WORK_START and WORK_STOP get null, and so does a side
                    // whose reason-type list was never set.
                    null
                }
            }
}
