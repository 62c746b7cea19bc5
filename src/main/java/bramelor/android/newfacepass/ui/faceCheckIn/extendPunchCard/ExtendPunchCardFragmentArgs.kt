/*
 * Holds the fragment's two navigation arguments and converts them to and from a Bundle under the
 * keys "key_punch_card" and "key_extend_work_reason_type". toBundle stores the card as Parcelable
 * or as Serializable, depending on which interface FPPunchCard implements. fromBundle reverses
 * this: it requires both keys to be present and the card to be non-null, and throws
 * IllegalArgumentException otherwise, while the reason array may be null.
 */
package bramelor.android.newfacepass.ui.faceCheckIn.extendPunchCard

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import java.io.Serializable

import bramelor.android.newfacepass.data.model.ExtendWorkReasonType
import bramelor.android.newfacepass.data.model.FPPunchCard

data class ExtendPunchCardFragmentArgs(
    val keyPunchCard: FPPunchCard,
    val keyExtendWorkReasonType: Array<ExtendWorkReasonType>?
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a card class that implements both interfaces is stored
        // as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(FPPunchCard::class.java)) {
            result.putParcelable("key_punch_card", this.keyPunchCard as Parcelable)
        } else if (java.io.Serializable::class.java.isAssignableFrom(FPPunchCard::class.java)) {
            result.putSerializable("key_punch_card", this.keyPunchCard as Serializable)
        } else {
            throw UnsupportedOperationException(FPPunchCard::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A null array is still written under its key, so fromBundle finds the key and reads back
        // null.
        result.putParcelableArray("key_extend_work_reason_type", this.keyExtendWorkReasonType as Array<out Parcelable>?)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ExtendPunchCardFragmentArgs {
            // Sets the class loader so the bundle can unmarshal the app's own model classes.
            bundle.setClassLoader(ExtendPunchCardFragmentArgs::class.java.classLoader)
            val __keyPunchCard : FPPunchCard?
            if (bundle.containsKey("key_punch_card")) {
                if (Parcelable::class.java.isAssignableFrom(FPPunchCard::class.java) || java.io.Serializable::class.java.isAssignableFrom(FPPunchCard::class.java)) {
                    __keyPunchCard = bundle.get("key_punch_card") as FPPunchCard?
                    if (__keyPunchCard == null) {
                        throw IllegalArgumentException("Argument \"key_punch_card\" is marked as non-null but was passed a null value.")
                    }
            } else {
                    throw UnsupportedOperationException(FPPunchCard::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
            }
            } else {
                throw IllegalArgumentException("Required argument \"key_punch_card\" is missing and does not have an android:defaultValue")
            }
            val __keyExtendWorkReasonType:Array<ExtendWorkReasonType>?
            if (bundle.containsKey("key_extend_work_reason_type")) {
                // getParcelableArray returns an array of Parcelable, so each element is cast on
                // its own. An element of any other type throws ClassCastException, and a stored
                // null stays null.
                __keyExtendWorkReasonType = bundle.getParcelableArray("key_extend_work_reason_type")?.map { it as ExtendWorkReasonType }?.toTypedArray()
            } else {
                // The array may be null, but the key itself must be present; only an explicitly
                // stored null is accepted.
                throw IllegalArgumentException("Required argument \"key_extend_work_reason_type\" is missing and does not have an android:defaultValue")
            }
            return ExtendPunchCardFragmentArgs(__keyPunchCard, __keyExtendWorkReasonType)
        }
    }
}
