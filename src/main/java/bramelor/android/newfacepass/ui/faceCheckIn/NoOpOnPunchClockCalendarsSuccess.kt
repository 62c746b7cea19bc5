/*
 * A success callback that does nothing when it is called.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

private val NoOpOnPunchClockCalendarsSuccess: () -> Unit = {}
