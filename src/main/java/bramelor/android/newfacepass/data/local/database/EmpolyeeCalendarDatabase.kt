/*
 * Room database holding employees and calendars in one file, with Date columns stored through
 * DateTypeConverter. getDatabase builds one shared instance on first call and returns it
 * afterwards. The schema is version 1 and the builder adds no migrations.
 */
package bramelor.android.newfacepass.data.local.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import bramelor.android.newfacepass.data.model.FPCalendar
import bramelor.android.newfacepass.data.model.FPEmployee

@Database(
    entities = [FPEmployee::class, FPCalendar::class],
    version = 1,
    exportSchema = false
)
@TypeConverters(DateTypeConverter::class)
abstract class EmpolyeeCalendarDatabase : RoomDatabase() {

    abstract fun getEmployeeCalendarDao(): EmployeeCalendarDao

    abstract fun getEmployeeDao(): EmployeeDao

    companion object {
        private var INSTANCE: EmpolyeeCalendarDatabase? = null

        fun getDatabase(context: Context): EmpolyeeCalendarDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE = Room
                    .databaseBuilder(
                        context.applicationContext,
                        EmpolyeeCalendarDatabase::class.java,
                        "facepass_employee_calendar_database"
                    )
                    .build()
                INSTANCE!!
            }
        }
    }
}
