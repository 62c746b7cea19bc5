/*
 * Describes one photo record taken at recognition, mapped to JSON by Gson through the
 * SerializedName keys. The path and id fields have no such key, so Gson uses their Kotlin names,
 * and id defaults to 0.
 */
package bramelor.android.newfacepass.data.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class FPKeepPhoto(

        @SerializedName("PhotoId") val photoId: String,

        @SerializedName("CompanyId") val companyId: String,

        @JvmField
        @SerializedName("EmployeeId") val employeeId: String,

        @SerializedName("DeviceCode") val deviceCode: String,

        @SerializedName("RecognitoryTime") val recognitoryTime: Date,

        @SerializedName("PictureType") val pictureType: Int,

        @SerializedName("AttendanceHistoryId") val attendanceHistoryId: String,

        val path: String,

        val id: Int = 0

) {

    /**
     * const in the companion makes this a static final String on FPKeepPhoto when read from Java.
     */
    companion object {

        const val NULL_EMPLOYEE_ID = "00000000-0000-0000-0000-000000000000"

    }

}
