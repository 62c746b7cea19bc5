/*
 * Room database for kept photos, stored in facepass_database at schema version 2. getDatabase
 * lazily builds one shared instance with a migration from version 1, so that older files open
 * without losing rows.
 */
package bramelor.android.newfacepass.data.local.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import bramelor.android.newfacepass.data.model.FPKeepPhoto

@Database(entities = [FPKeepPhoto::class], version = 2, exportSchema = false)
@TypeConverters(DateTypeConverter::class)
abstract class FPRoomDatabase : RoomDatabase() {

    abstract fun getKeepPhotoDao() : KeepPhotoDao

    companion object {
        private var INSTANCE: FPRoomDatabase? = null

        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The column is NOT NULL with an empty-string default so that rows written under
                // version 1 get a value and match the version 2 schema. Room runs this when it
                // first opens a version 1 file.
                database.execSQL("ALTER TABLE keep_photo ADD COLUMN attendance_history_id TEXT NOT NULL DEFAULT ''")
            }
        }

        fun getDatabase(context: Context) : FPRoomDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE = Room
                    .databaseBuilder(context.applicationContext, FPRoomDatabase::class.java, "facepass_database")
                    .addMigrations(MIGRATION_1_2)
                    .build()
                INSTANCE!!
            }
        }
    }
}
