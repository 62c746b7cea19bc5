/*
 * Keeps device settings and cached calendar data in the default SharedPreferences and exposes them
 * as typed properties. On construction it moves two legacy values out of other preference helpers.
 * An old Azure location string becomes an integer AzureType value, and old punch clock calendar
 * JSON is saved again under a new key. Lists and calendar objects are kept as Gson JSON strings,
 * and the device code falls back to the MAC address. Writes use apply, so memory is updated at
 * once and the disk write happens later.
 */
package bramelor.android.newfacepass.data.local.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.google.gson.reflect.TypeToken
import com.bramelor.android.newfacepass.SharedPreferencesHelper
import com.bramelor.android.newfacepass.util.NetworkUtil
import com.bramelor.android.newfacepass.util.SharedPreferencesUtil
import bramelor.android.newfacepass.api.converter.defaultGson
import bramelor.android.newfacepass.data.model.EmployeeWithCalendars
import bramelor.android.newfacepass.data.model.PunchClockCalendars
import bramelor.android.newfacepass.ui.azure.AzureType
import bramelor.android.newfacepass.worker.UPLOAD_LIMIT_SIZE

class DefaultPreferencesHelper(private val context: Context) : PreferencesHelper {

    /**
     * Loaded on first access, which can already happen inside init when a migration sets a
     * property.
     */
    private val prefs: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * prefs must stay declared above this block. Kotlin runs initializers and init blocks in
     * order, and both migrations write through prefs.
     */
    init {
        migrateOldAzureType()
        migrateOldPunchCardCalendar()
    }

    private fun migrateOldAzureType() {
        SharedPreferencesHelper.getInstance().run {
            if (contains(KEY_AZURE_LOCATION)) {
                getString(KEY_AZURE_LOCATION)?.let {
                    // Each known legacy string maps to its enum value. Any other string keeps the
                    // current azureType, passed through AzureType.fromValue.
                    azureType = when (it) {
                        TYPE_AZURE_COM -> AzureType.COM.value
                        TYPE_AZURE_CN -> AzureType.CN.value
                        else -> AzureType.fromValue(azureType).value
                    }
                    // The old key is removed only after a string was read, so later constructions
                    // skip this migration.
                    remove(KEY_AZURE_LOCATION).apply()
                }
            }
        }
    }

    private fun migrateOldPunchCardCalendar() {
        SharedPreferencesUtil.newInstance(context).run {
            if (contains(KEY_PUNCH_CLOCK_CALENDARS)) {
                getString(KEY_PUNCH_CLOCK_CALENDARS, null)?.let {
                    // The setter stores the parsed object as JSON under
                    // PREFS_KEY_NEW_PUNCH_CLOCK_CALENDARS in the default preferences.
                    punchClockCalendars = defaultGson.fromJson(it, PunchClockCalendars::class.java)
                    SharedPreferencesUtil.newInstance(context).edit().remove(KEY_PUNCH_CLOCK_CALENDARS).apply()
                }
            }
        }
    }

    override var azureType: Int
        get() = prefs.getInt(PreferencesHelper.PREFS_KEY_AZURE_LOCATION, AzureType.COM.value)
        set(value) {
            prefs.edit().putInt(PreferencesHelper.PREFS_KEY_AZURE_LOCATION, value).apply()
        }

    override var deviceCode: String
        get() {
            val deviceCode = prefs.getString(PreferencesHelper.PREFS_KEY_DEVICE_CODE, "").orEmpty()
            // If nothing is stored, the MAC address is looked up. The result is returned even when
            // empty, but only a non-empty MAC is saved, so a failed lookup is tried again on the
            // next read.
            return if (deviceCode.isEmpty()) {
                NetworkUtil.getMACAddress().also { mac ->
                    if (!mac.isNullOrEmpty()) {
                        prefs.edit().putString(PreferencesHelper.PREFS_KEY_DEVICE_CODE, mac).apply()
                    }
                }
            } else {
                deviceCode
            }
        }
        set(value) {
            prefs.edit().putString(PreferencesHelper.PREFS_KEY_DEVICE_CODE, value).apply()
        }

    // Defaults to 3 MB
    override var uploadSizeLimit: Long
        get() = prefs.getLong(PreferencesHelper.PREFS_KEY_UPLOAD_SIZE_LIMIT, UPLOAD_LIMIT_SIZE)
        set(value) {
            prefs.edit().putLong(PreferencesHelper.PREFS_KEY_UPLOAD_SIZE_LIMIT, value).apply()
        }

    override var employeeWithCalendarsList: List<EmployeeWithCalendars>
        get() {
            // With nothing stored this is an empty string. Gson returns null for empty input,
            // which the elvis below turns into an empty list.
            val json = prefs.getString(PreferencesHelper.PREFS_KEY_EMPLOYEE_CALENDARS, "")
            // The TypeToken keeps the element type, so Gson builds EmployeeWithCalendars objects
            // rather than generic maps.
            val listClazz = object: TypeToken<List<EmployeeWithCalendars>>() {}.type
            return defaultGson.fromJson<List<EmployeeWithCalendars>>(json, listClazz) ?: emptyList()
        }
        set(value) {
            val string = defaultGson.toJson(value)
            prefs.edit().putString(PreferencesHelper.PREFS_KEY_EMPLOYEE_CALENDARS, string).apply()
        }

    override var punchClockCalendars: PunchClockCalendars?
        get() {
            // An empty stored string parses to null, which is the value when nothing was saved.
            return defaultGson.fromJson(
                prefs.getString(PreferencesHelper.PREFS_KEY_NEW_PUNCH_CLOCK_CALENDARS, "").orEmpty(),
                PunchClockCalendars::class.java
            )
        }
        set(value) {
            // Setting null stores the JSON text null, which reads back as null.
            val string = defaultGson.toJson(value)
            prefs.edit().putString(PreferencesHelper.PREFS_KEY_NEW_PUNCH_CLOCK_CALENDARS, string).apply()
        }

    /**
     * Pass-through accessors for keys that have no typed property. Each write is applied
     * asynchronously, like the properties.
     */
    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }

    override fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return prefs.getInt(key, defaultValue)
    }

    override fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    /**
     * Legacy keys and values, read only by the two migrations.
     */
    companion object {
        private const val TYPE_AZURE_COM = "type_azure_com"
        private const val TYPE_AZURE_CN = "type_azure_cn"
        private const val KEY_AZURE_LOCATION = "key_azure_location"
        private const val KEY_PUNCH_CLOCK_CALENDARS = "key_punch_clock_calendars"
    }
}
