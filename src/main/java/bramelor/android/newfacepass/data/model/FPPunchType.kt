/*
 * Maps numeric attendance types to punch kinds. Each kind carries an extend-work code that is
 * empty except for WORK_START and WORK_STOP. The number 3 is not used.
 */
package bramelor.android.newfacepass.data.model

enum class FPPunchType(val type: Int, val extendWorkCode: String) {
    UNKNOWN(0, ""),
    WORK_START(1, "AdvanceWork"),
    WORK_STOP(2, "PostponeWork"),
    OUT_OF_OFFICE(4, ""),
    REST_START(5, ""),
    REST_END(6, "");

    companion object {
        /**
         * Unlisted values, such as 3 or 7, fall back to UNKNOWN instead of throwing.
         */
        fun fromType(type: Int): FPPunchType {
            return when (type) {
                0 -> FPPunchType.UNKNOWN
                1 -> FPPunchType.WORK_START
                2 -> FPPunchType.WORK_STOP
                4 -> FPPunchType.OUT_OF_OFFICE
                5 -> FPPunchType.REST_START
                6 -> FPPunchType.REST_END
                else -> FPPunchType.UNKNOWN
            }
        }
    }
}
