/*
 * Work event kinds, each mapped to the integer code it carries.
 */
package bramelor.android.newfacepass.data.model.response

enum class WorkType(val type: Int) {
    CheckIn(1), // 上班打卡
    CheckOut(2), //下班打卡
    OffDuty(3), // 換班
    ;
}
