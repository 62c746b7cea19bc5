/*
 * A failure callback that ignores its possibly null message.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

private val NoOpOnPunchClockCalendarsFailed: (String?) -> Unit = {}
