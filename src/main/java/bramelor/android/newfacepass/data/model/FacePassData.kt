/*
 * Sealed set of punch-flow outcomes. Each subclass except None carries the RFIDCard it concerns,
 * and some add an entered reason, a reason type id or a time-out type string. Because the class is
 * sealed, a when over FacePassData can cover every case without an else. None is a singleton that
 * carries no data.
 */
package bramelor.android.newfacepass.data.model

sealed class FacePassData {

    /**
     * 刷卡上班
     */
    data class PunchStartWork(val card: RFIDCard) : FacePassData()

    /**
     * 刷卡下班
     */
    data class PunchStopWork(val card: RFIDCard) : FacePassData()

    /**
     * “我外出START”
     */
    data class PunchStartClocking(val card: RFIDCard) : FacePassData()

    /**
     * “我外出填寫代錄原因DONE”
     */
    data class PunchInputClocking(val card: RFIDCard, val checkInPersonalReason: String?, val checkInPersonalReasonTypeId: String?) : FacePassData()

    /**
     * “我外出填寫代錄原因SKIP”
     */
    data class PunchSkipInputClocking(val card: RFIDCard) : FacePassData()

    /**
     * “我外出正常外出DONE”
     */
    data class PunchBackToDoClockIn(val card: RFIDCard) : FacePassData()

    /**
     * 加班填单DONE
     */
    data class PunchExtendWorkHour(val card: RFIDCard, val checkInTimeOutType: String?) : FacePassData()

    /**
     * 加班填单SKIP
     */
    data class PunchSkipExtendWorkHour(val card: RFIDCard) : FacePassData()

    object None: FacePassData()

}
