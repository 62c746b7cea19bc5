/*
 * Formats a date as ISO 8601 without milliseconds, using the device's default time zone offset.
 */
package bramelor.android.newfacepass.tools

import com.google.gson.internal.bind.util.ISO8601Utils
import java.util.Date
import java.util.TimeZone

fun formatDateTimeISO8601(date: Date): String {
    return ISO8601Utils.format(date, false, TimeZone.getDefault())
}
