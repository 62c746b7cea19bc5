/*
 * Converts Date values to and from JSON strings for Gson. It writes ISO 8601 and reads either ISO
 * 8601 or a US-style month-name format.
 */
package bramelor.android.newfacepass.api.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.internal.bind.util.ISO8601Utils
import java.lang.reflect.Type
import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class GsonUTCDateAdapter : JsonSerializer<Date?>, JsonDeserializer<Date?> {

    // 將 Date 序列化
    override fun serialize(
        src: Date?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // ISO8601Utils.format writes UTC with a Z suffix and no milliseconds.
        return JsonPrimitive(ISO8601Utils.format(src))
    }

    /**
     * 將每次要解析成 [Date] 時，Deserialization 會需要去解析成符合 [ISO8601Utils.format] 的格式，像是 “2022-01-02T23:04:05+0600”
     * 無法解析時改用 MMM dd, yyyy hh:mm:ss a 格式，IE: “Jun 02, 2022 12:09:00 PM”。
     */
    // 將字串(json)反序列化回 Date
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Date? {

        try {
            return ISO8601Utils.parse(json?.asString, ParsePosition(0))
        } catch (e: ParseException) {
            // The formatter is built on each call with Locale.US, so month names and AM/PM parse
            // whatever the device language is. It reads in the device's default time zone, so Jun
            // 02, 2022 12:09:00 AM becomes 00:09 local time.
            val dateFormat = SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.US)
            // A string matching neither format throws ParseException out of this method.
            return dateFormat.parse(json?.asString)
        }

    }

}
