/*
 * Implements the Room database behind FPRoomDatabase, which holds the single keep_photo table.
 * createOpenHelper attaches a RoomOpenHelper whose delegate creates, drops and validates that
 * table, and which forwards create, open and destructive-migration events to registered callbacks.
 * onOpen keeps the connection in mDatabase and then starts the invalidation tracker watching
 * keep_photo. getKeepPhotoDao builds one shared KeepPhotoDao_Impl on first use. clearAllTables
 * deletes every keep_photo row in a transaction and then compacts the file.
 */
package bramelor.android.newfacepass.data.local.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class FPRoomDatabase_Impl extends FPRoomDatabase {
    /**
     * The field is volatile so the lock-free read in getKeepPhotoDao never returns a half-built
     * DAO.
     */
    private volatile KeepPhotoDao _keepPhotoDao;

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Delegate(2) sets the schema version to 2. The trailing strings are the identity values
        // the helper compares with room_master_table on open.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(2) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every column except id is NOT NULL TEXT or INTEGER, and id is filled in
                // automatically on insert.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `keep_photo` (`photo_id` TEXT NOT NULL, `company_id` TEXT NOT NULL, `employee_id` TEXT NOT NULL, `device_code` TEXT NOT NULL, `recognitory_time` TEXT NOT NULL, `picture_type` INTEGER NOT NULL, `attendance_history_id` TEXT NOT NULL, `path` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 must carry the same string as the first identity argument to
                // RoomOpenHelper, or the open-time identity check fails.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e5eaa96b261be95141de3a9749942e16')");
            }

            @Override
            // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // room_master_table is left in place. Callbacks learn of the destructive drop only
                // after keep_photo is gone.
                _db.execSQL("DROP TABLE IF EXISTS `keep_photo`");
                if (FPRoomDatabase_Impl.this.mCallbacks != null) {
                    int size = FPRoomDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) FPRoomDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            // androidx.room.RoomOpenHelper.Delegate
            protected void onCreate(SupportSQLiteDatabase _db) {
                // There are no create callbacks when mCallbacks is null. Otherwise each is called
                // in registration order.
                if (FPRoomDatabase_Impl.this.mCallbacks != null) {
                    int size = FPRoomDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) FPRoomDatabase_Impl.this.mCallbacks.get(i)).onCreate(_db);
                    }
                }
            }

            @Override
            // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is published to mDatabase before tracker setup and the onOpen
                // callbacks, which may query through it.
                FPRoomDatabase_Impl.this.mDatabase = _db;
                FPRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (FPRoomDatabase_Impl.this.mCallbacks != null) {
                    int size = FPRoomDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) FPRoomDatabase_Impl.this.mCallbacks.get(i)).onOpen(_db);
                    }
                }
            }

            @Override
            // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes full-text search sync triggers ahead of a migration, although this
                // schema defines none.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            // androidx.room.RoomOpenHelper.Delegate
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The nine expected columns mirror the CREATE statement. Each column's fourth
                // argument is its primary-key position, and id alone has 1.
                HashMap hashMap = new HashMap(9);
                hashMap.put("photo_id", new TableInfo.Column("photo_id", "TEXT", true, 0, null, 1));
                hashMap.put("company_id", new TableInfo.Column("company_id", "TEXT", true, 0, null, 1));
                hashMap.put("employee_id", new TableInfo.Column("employee_id", "TEXT", true, 0, null, 1));
                hashMap.put("device_code", new TableInfo.Column("device_code", "TEXT", true, 0, null, 1));
                hashMap.put("recognitory_time", new TableInfo.Column("recognitory_time", "TEXT", true, 0, null, 1));
                hashMap.put("picture_type", new TableInfo.Column("picture_type", "INTEGER", true, 0, null, 1));
                hashMap.put("attendance_history_id", new TableInfo.Column("attendance_history_id", "TEXT", true, 0, null, 1));
                hashMap.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                TableInfo tableInfo = new TableInfo("keep_photo", hashMap, new HashSet(0), new HashSet(0));
                TableInfo tableInfoRead = TableInfo.read(_db, "keep_photo");
                // Both schemas declare no foreign keys or indices, so only the columns decide
                // equality. On a mismatch, the result reports expected and found schemas for the
                // model class.
                if (tableInfo.equals(tableInfoRead)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "keep_photo(bramelor.android.newfacepass.data.model.FPKeepPhoto).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfoRead);
            }
        }, "e5eaa96b261be95141de3a9749942e16", "712344cbb6ada2a60726bc0bbe8ccfaf")).build());
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views are registered. keep_photo is the only table whose writes
        // notify observers.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "keep_photo");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Calling this on the main thread throws unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase supportSQLiteDatabaseWritableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            supportSQLiteDatabaseWritableDatabase.execSQL("DELETE FROM `keep_photo`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs in finally, so it also follows a failed delete. VACUUM is skipped while an
            // enclosing transaction is still open, since SQLite cannot vacuum inside one.
            supportSQLiteDatabaseWritableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!supportSQLiteDatabaseWritableDatabase.inTransaction()) {
                supportSQLiteDatabaseWritableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Lists the type converter classes that KeepPhotoDao_Impl requires, keyed by the DAO
        // interface.
        HashMap map = new HashMap();
        map.put(KeepPhotoDao.class, KeepPhotoDao_Impl.getRequiredConverters());
        return map;
    }

    @Override // bramelor.android.newfacepass.data.local.database.FPRoomDatabase
    public KeepPhotoDao getKeepPhotoDao() {
        KeepPhotoDao keepPhotoDao;
        // The first check avoids locking once the DAO exists. The second check under the lock
        // ensures only one KeepPhotoDao_Impl is ever assigned.
        if (this._keepPhotoDao != null) {
            return this._keepPhotoDao;
        }
        synchronized (this) {
            if (this._keepPhotoDao == null) {
                this._keepPhotoDao = new KeepPhotoDao_Impl(this);
            }
            keepPhotoDao = this._keepPhotoDao;
        }
        return keepPhotoDao;
    }
}
