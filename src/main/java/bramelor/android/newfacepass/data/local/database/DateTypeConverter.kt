/*
 * Converts Date values to and from ISO 8601 text so that Room can store dates as string columns.
 */
package bramelor.android.newfacepass.data.local.database

import androidx.room.TypeConverter
import com.google.gson.internal.bind.util.ISO8601Utils
import java.text.ParsePosition
import java.util.Date
import bramelor.android.newfacepass.tools.formatDateTimeISO8601

object DateTypeConverter {

    @TypeConverter
    @JvmStatic
    fun parseDateTime(value: String): Date {
        return ISO8601Utils.parse(value, ParsePosition(0))
    }

    @TypeConverter
    @JvmStatic
    fun formatDateTime(date: Date?): String {
        // A null date is written as the current time rather than as null.
        return formatDateTimeISO8601(date ?: Date())
    }
}
