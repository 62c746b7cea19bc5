/*
 * Carries one punch: employee id, device code, attendance type and an override flag, plus four
 * nullable strings that are set after construction. Only the four constructor values go through
 * the parcel, so the nullable strings are null in a recreated object. Any value added to the
 * parcel must be written and read in the same order.
 */
package bramelor.android.newfacepass.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FPPunchCard(val employeeId: String, val deviceCode: String, val attendanceType: Int, @SerializedName("IsOverride") var isOverride: Boolean = false) : Parcelable {

    var extendWorkHourType: String? = null

    var checkInTimeOutType: String? = null

    var checkInPersonalReasonTypeId: String? = null

    var checkInPersonalReason: String? = null

    enum class CheckInTimeOutType(val code: String) {
        PUBLIC_OVER_TIME("Overtime"),
        PRIVATE_OVER_TIME("Personal")
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FPPunchCard> = object : Parcelable.Creator<FPPunchCard> {
            override fun createFromParcel(parcel: Parcel): FPPunchCard {
                // Reads in the order writeToParcel writes. Any nonzero int gives isOverride true,
                // so 1 gives true and 0 gives false. A null string here makes !! throw.
                return FPPunchCard(parcel.readString()!!, parcel.readString()!!, parcel.readInt(), parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<FPPunchCard?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(employeeId)
        out.writeString(deviceCode)
        out.writeInt(attendanceType)
        // Parcel has no plain boolean write here, so the flag travels as 1 or 0.
        out.writeInt((if (isOverride) 1 else 0))
    }

}
