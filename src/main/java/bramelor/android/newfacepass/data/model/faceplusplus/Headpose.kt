/*
 * Holds three head rotation angles as doubles: pitch, roll and yaw.
 */
package bramelor.android.newfacepass.data.model.faceplusplus

data class Headpose(
    val pitch_angle: Double,
    val roll_angle: Double,
    val yaw_angle: Double
)
