package bramelor.android.newfacepass.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Only path and id lack SerializedName, so Gson uses their property names as JSON keys. id
 * defaults to 0 when not given.
 */
@Entity(tableName = "keep_photo")
data class FPKeepPhoto(

        @ColumnInfo(name = "photo_id") @SerializedName("PhotoId") val photoId: String,

        @ColumnInfo(name = "company_id") @SerializedName("CompanyId") val companyId: String,

        @JvmField
        @ColumnInfo(name = "employee_id") @SerializedName("EmployeeId") val employeeId: String,

        @ColumnInfo(name = "device_code") @SerializedName("DeviceCode") val deviceCode: String,

        @ColumnInfo(name = "recognitory_time") @SerializedName("RecognitoryTime") val recognitoryTime: Date,

        @ColumnInfo(name = "picture_type") @SerializedName("PictureType") val pictureType: Int,

        @ColumnInfo(name = "attendance_history_id") @SerializedName("AttendanceHistoryId") val attendanceHistoryId: String,

        val path: String,

        @PrimaryKey(autoGenerate = true) val id: Int = 0

) {

    companion object {

        const val NULL_EMPLOYEE_ID = "00000000-0000-0000-0000-000000000000"

    }

}
