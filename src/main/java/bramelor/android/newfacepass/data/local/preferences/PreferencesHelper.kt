/*
 * Defines the contract for stored settings. It has typed properties for the Azure type, device
 * code, upload size limit and cached calendars, plus generic boolean and int accessors. It also
 * holds the key names that implementations write under.
 */
package bramelor.android.newfacepass.data.local.preferences

import bramelor.android.newfacepass.data.model.EmployeeWithCalendars
import bramelor.android.newfacepass.data.model.PunchClockCalendars

interface PreferencesHelper {
    var azureType: Int
    var deviceCode: String
    var uploadSizeLimit: Long
    var employeeWithCalendarsList: List<EmployeeWithCalendars>
    var punchClockCalendars: PunchClockCalendars?

    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun putBoolean(key: String, value: Boolean)
    fun getInt(key: String, defaultValue: Int): Int
    fun putInt(key: String, value: Int)

    /**
     * These are the key names in the default SharedPreferences. Changing one leaves data saved
     * under the old name unread.
     */
    companion object {
        const val PREFS_KEY_IS_LOGIN = "PrefsKeyIsLogin"
        const val PREFS_KEY_AZURE_LOCATION = "PrefsKeyAzureLocation"
        const val PREFS_KEY_DEVICE_CODE = "PrefsKeyDeviceCode"
        const val PREFS_KEY_UPLOAD_SIZE_LIMIT = "PrefsKeyUploadSizeLimit"
        const val PREFS_KEY_EMPLOYEE_CALENDARS = "PrefsKeyEmployeeCalendars"
        const val PREFS_KEY_PUNCH_CLOCK_CALENDARS = "PrefsKeyPunchClockCalendars"
        const val PREFS_KEY_NEW_PUNCH_CLOCK_CALENDARS = "PrefsKeyNewPunchClockCalendars"
    }
}
