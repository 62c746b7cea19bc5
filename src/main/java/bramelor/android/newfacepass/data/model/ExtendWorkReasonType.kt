/*
 * Reason type that can be sent between Android components as a Parcelable and listed as a choice
 * through DialogUtils, with one code marking the "other" reason.
 */
package bramelor.android.newfacepass.data.model

import android.os.Parcel
import android.os.Parcelable
import com.bramelor.android.newfacepass.util.DialogUtils

data class ExtendWorkReasonType(
    val checkInPersonalReasonTypeId: String,
    val code: String,
    val name: String
) : Parcelable, DialogUtils.ChoiceItem {

    /**
     * The getter returns the same code on each access, and the comparison below ignores case, so
     * "r9999" also counts as the other reason.
     */
    private val CODE_OTHER get() = "R9999"

    fun isOtherReasonType() = CODE_OTHER.equals(code, true)

    override fun describeContents(): Int = 0

    /**
     * Fields are written in a fixed order, and the private parcel constructor must read them back
     * in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(checkInPersonalReasonTypeId)
        parcel.writeString(code)
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<ExtendWorkReasonType> {
        override fun createFromParcel(parcel: Parcel): ExtendWorkReasonType {
            return ExtendWorkReasonType(parcel)
        }

        override fun newArray(size: Int): Array<ExtendWorkReasonType?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each readString is non-null asserted, so reading a parcel with a missing string throws.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * The id comes from the string's hashCode, so two different type ids can map to the same Int.
     */
    override fun getId(): Int = checkInPersonalReasonTypeId.hashCode()
    override fun getText(): CharSequence = name
}
