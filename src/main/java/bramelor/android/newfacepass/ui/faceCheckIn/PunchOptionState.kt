/*
 * Lists five punch choices as constants with no data or behavior.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

enum class PunchOptionState {
    WORK_START_ONLY, WORK_STOP_ONLY, WORK_STOP_N_REST_START, WORK_STOP_N_REST_END, OFF_DUTY
}
