/*
 * Turns a punch-clock JSON object with upper-camel-case keys into PunchClockCalendars. It walks
 * the Employees array and parses each employee's calendar times. It then reads the
 * AdvanceWorkReasonType and PostponeWorkReasonType arrays and five top-level minute and flag
 * values. The minutes, the flags and both reason lists go to the PunchClockCalendars constructor.
 * A null element gives zero minutes, false flags and empty reason lists.
 */
package bramelor.android.newfacepass.api.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.internal.bind.util.ISO8601Utils
import java.lang.reflect.Type
import java.text.ParsePosition
import bramelor.android.newfacepass.data.model.ExtendWorkReasonType
import bramelor.android.newfacepass.data.model.FPCalendar
import bramelor.android.newfacepass.data.model.FPEmployee
import bramelor.android.newfacepass.data.model.PunchClockCalendars

class PunchClockCalendarDeserializer: JsonDeserializer<PunchClockCalendars> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): PunchClockCalendars {
        // asJsonObject throws if the element is not a JSON object, but a null element leaves
        // jsonObject null, so every later lookup falls back to its default.
        val jsonObject = json?.asJsonObject

        val fpEmployees = mutableListOf<FPEmployee>()
        val fpCalendars = mutableListOf<FPCalendar>()

        jsonObject?.getAsJsonArray("Employees")?.forEach {
            val employeeObject = it.asJsonObject
            val employeeId  = employeeObject["EmployeeId"].asString
            fpEmployees.add(FPEmployee(employeeId))
            val calendarsArray = employeeObject["Calendars"].asJsonArray
            calendarsArray.forEach { calendar ->
                val calendarObject = calendar.asJsonObject
                // Each time string is parsed from index 0, and ISO8601Utils.parse throws
                // ParseException on text it cannot read, so one malformed time ends the whole
                // call.
                val ruleStart = ISO8601Utils.parse(calendarObject["RuleStartTime"].asString, ParsePosition(0))
                val ruleEnd = ISO8601Utils.parse(calendarObject["RuleEndTime"].asString, ParsePosition(0))
                val workOn = ISO8601Utils.parse(calendarObject["WorkOnTime"].asString, ParsePosition(0))
                val workOff = ISO8601Utils.parse(calendarObject["WorkOffTime"].asString, ParsePosition(0))
                val isExtendWork = calendarObject["IsExtendWork"].asBoolean

                val calendar = FPCalendar(workOn, workOff, ruleStart, ruleEnd, isExtendWork, employeeId)
                fpCalendars.add(calendar)
            }
        }

        val advanceReasons = mutableListOf<ExtendWorkReasonType>()
        jsonObject?.getAsJsonArray("AdvanceWorkReasonType")?.forEach {
            // A non-object entry becomes null here instead of throwing, so it still adds a reason
            // with an empty id, code and name. A missing or JSON-null key empties only that field,
            // so {"Code":"A1","Name":null} gives ("", "A1", "").
            val reasonObject = it as? JsonObject
            advanceReasons.add(ExtendWorkReasonType(
                reasonObject?.get("CheckInPersonalReasonTypeId")?.takeUnless { value -> value.isJsonNull }?.asString ?: "",
                reasonObject?.get("Code")?.takeUnless { value -> value.isJsonNull }?.asString ?: "",
                reasonObject?.get("Name")?.takeUnless { value -> value.isJsonNull }?.asString ?: ""))
        }

        val postponeReasons = mutableListOf<ExtendWorkReasonType>()
        jsonObject?.getAsJsonArray("PostponeWorkReasonType")?.forEach {
            val reasonObject = it as? JsonObject
            postponeReasons.add(ExtendWorkReasonType(
                reasonObject?.get("CheckInPersonalReasonTypeId")?.takeUnless { value -> value.isJsonNull }?.asString ?: "",
                reasonObject?.get("Code")?.takeUnless { value -> value.isJsonNull }?.asString ?: "",
                reasonObject?.get("Name")?.takeUnless { value -> value.isJsonNull }?.asString ?: ""))
        }

        // An absent key gives 0 or false. A key present with JSON null yields JsonNull, and its
        // asInt or asBoolean throws instead of falling back.
        val advanceTypeMin = jsonObject?.get("AdvanceWorkMinute")?.asInt ?: 0
        val postponeTypeMin = jsonObject?.get("PostponeWorkMinute")?.asInt ?: 0
        val advanceWorkStatus = jsonObject?.get("AdvanceWorkStatus")?.asBoolean ?: false
        val postponeWorkStatus = jsonObject?.get("PostponeWorkStatus")?.asBoolean ?: false
        val isFacePassEnableOutOfOffice = jsonObject?.get("IsFacePassEnableOutOfOffice")?.asBoolean ?: false

        return PunchClockCalendars(
            advanceTypeMin,
            postponeTypeMin,
            advanceWorkStatus,
            postponeWorkStatus,
            isFacePassEnableOutOfOffice,
            advanceReasons, postponeReasons
        )
    }
}
