/*
 * Implements the Room database behind EmpolyeeCalendarDatabase, holding an employee table and an
 * employee_calendar table. createOpenHelper gives the SQLite open helper a RoomOpenHelper whose
 * delegate creates, drops and checks both tables and passes lifecycle events on to any registered
 * RoomDatabase callbacks. When the database opens, the delegate stores the connection in mDatabase
 * and starts the invalidation tracker over the two tables. Each DAO getter builds its
 * implementation once and hands the same instance to every caller. clearAllTables empties both
 * tables inside one transaction.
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

public final class EmpolyeeCalendarDatabase_Impl extends EmpolyeeCalendarDatabase {
    /**
     * Both DAO fields are volatile so the unlocked null check in the getters sees an instance that
     * another thread has fully built.
     */
    private volatile EmployeeCalendarDao _employeeCalendarDao;
    private volatile EmployeeDao _employeeDao;

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Delegate(1) declares schema version 1. The two strings at the end of the RoomOpenHelper
        // call are the identity values that the helper checks against room_master_table when the
        // database opens.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `employee` (`employeeId` TEXT NOT NULL, PRIMARY KEY(`employeeId`))");
                // employeeOwnerId refers to an employee only by its stored value, and the
                // validation below expects no foreign keys or indices on this table.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `employee_calendar` (`workOnTime` TEXT NOT NULL, `workOffTime` TEXT NOT NULL, `ruleStartTime` TEXT NOT NULL, `ruleEndTime` TEXT NOT NULL, `isExtendWork` INTEGER NOT NULL, `employeeOwnerId` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored identity string must match the first string passed to RoomOpenHelper.
                // If the two differ, Room's identity check fails when the database is opened.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f58cd7d261f714ca55f0e08ec2e490a6')");
            }

            @Override
            // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the entity tables are dropped. room_master_table stays, and createAllTables
                // later rewrites its row.
                _db.execSQL("DROP TABLE IF EXISTS `employee`");
                _db.execSQL("DROP TABLE IF EXISTS `employee_calendar`");
                // mCallbacks is null when no callbacks were registered. Callbacks run in list
                // order after the tables are gone.
                if (EmpolyeeCalendarDatabase_Impl.this.mCallbacks != null) {
                    int size = EmpolyeeCalendarDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) EmpolyeeCalendarDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            // androidx.room.RoomOpenHelper.Delegate
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (EmpolyeeCalendarDatabase_Impl.this.mCallbacks != null) {
                    int size = EmpolyeeCalendarDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) EmpolyeeCalendarDatabase_Impl.this.mCallbacks.get(i)).onCreate(_db);
                    }
                }
            }

            @Override
            // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the tracker and the callbacks run, so that both can
                // reach the open connection.
                EmpolyeeCalendarDatabase_Impl.this.mDatabase = _db;
                EmpolyeeCalendarDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (EmpolyeeCalendarDatabase_Impl.this.mCallbacks != null) {
                    int size = EmpolyeeCalendarDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) EmpolyeeCalendarDatabase_Impl.this.mCallbacks.get(i)).onOpen(_db);
                    }
                }
            }

            @Override
            // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // This clears full-text search sync triggers before a migration. The same call
                // appears in every delegate, even when there are no such tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            // androidx.room.RoomOpenHelper.Delegate
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                HashMap hashMap = new HashMap(1);
                // The Column arguments are the name, type, not-null flag, primary-key position,
                // default value and creation source. Position 1 marks employeeId as the only key
                // column.
                hashMap.put("employeeId", new TableInfo.Column("employeeId", "TEXT", true, 1, null, 1));
                TableInfo tableInfo = new TableInfo("employee", hashMap, new HashSet(0), new HashSet(0));
                TableInfo tableInfoRead = TableInfo.read(_db, "employee");
                // The check stops at the first table that differs, so employee_calendar is never
                // read when employee already fails. The message shows the expected schema next to
                // the one found on disk.
                if (!tableInfo.equals(tableInfoRead)) {
                    return new RoomOpenHelper.ValidationResult(false, "employee(bramelor.android.newfacepass.data.model.FPEmployee).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfoRead);
                }
                HashMap hashMap2 = new HashMap(7);
                hashMap2.put("workOnTime", new TableInfo.Column("workOnTime", "TEXT", true, 0, null, 1));
                hashMap2.put("workOffTime", new TableInfo.Column("workOffTime", "TEXT", true, 0, null, 1));
                hashMap2.put("ruleStartTime", new TableInfo.Column("ruleStartTime", "TEXT", true, 0, null, 1));
                hashMap2.put("ruleEndTime", new TableInfo.Column("ruleEndTime", "TEXT", true, 0, null, 1));
                hashMap2.put("isExtendWork", new TableInfo.Column("isExtendWork", "INTEGER", true, 0, null, 1));
                hashMap2.put("employeeOwnerId", new TableInfo.Column("employeeOwnerId", "TEXT", true, 0, null, 1));
                // id is the only column with a non-zero key position. Every other column is 0,
                // meaning it is not part of the key.
                hashMap2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                TableInfo tableInfo2 = new TableInfo("employee_calendar", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo tableInfoRead2 = TableInfo.read(_db, "employee_calendar");
                if (!tableInfo2.equals(tableInfoRead2)) {
                    return new RoomOpenHelper.ValidationResult(false, "employee_calendar(bramelor.android.newfacepass.data.model.FPCalendar).\n Expected:\n" + tableInfo2 + "\n Found:\n" + tableInfoRead2);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "f58cd7d261f714ca55f0e08ec2e490a6", "eaefb930728410fb6242023d40c5e7c4")).build());
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean there are no shadow tables and no views. Any write to either
        // named table notifies observers.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "employee", "employee_calendar");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase supportSQLiteDatabaseWritableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            supportSQLiteDatabaseWritableDatabase.execSQL("DELETE FROM `employee`");
            supportSQLiteDatabaseWritableDatabase.execSQL("DELETE FROM `employee_calendar`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs even after a failed delete. The WAL checkpoint is forced first, and VACUUM
            // only runs once no outer transaction remains open, because SQLite refuses VACUUM
            // inside a transaction.
            supportSQLiteDatabaseWritableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!supportSQLiteDatabaseWritableDatabase.inTransaction()) {
                supportSQLiteDatabaseWritableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the type converter classes its implementation reports. Room
        // checks this map against the converters it was given.
        HashMap map = new HashMap();
        map.put(EmployeeDao.class, EmployeeDao_Impl.getRequiredConverters());
        map.put(EmployeeCalendarDao.class, EmployeeCalendarDao_Impl.getRequiredConverters());
        return map;
    }

    @Override // bramelor.android.newfacepass.data.local.database.EmpolyeeCalendarDatabase
    public EmployeeDao getEmployeeDao() {
        EmployeeDao employeeDao;
        // This is double-checked locking. The fast path skips the lock, and the second check
        // inside synchronized(this) stops two racing threads from each creating a DAO.
        if (this._employeeDao != null) {
            return this._employeeDao;
        }
        synchronized (this) {
            if (this._employeeDao == null) {
                this._employeeDao = new EmployeeDao_Impl(this);
            }
            employeeDao = this._employeeDao;
        }
        return employeeDao;
    }

    @Override // bramelor.android.newfacepass.data.local.database.EmpolyeeCalendarDatabase
    public EmployeeCalendarDao getEmployeeCalendarDao() {
        EmployeeCalendarDao employeeCalendarDao;
        if (this._employeeCalendarDao != null) {
            return this._employeeCalendarDao;
        }
        // This lock is the database object itself, which the other DAO getter also uses.
        synchronized (this) {
            if (this._employeeCalendarDao == null) {
                this._employeeCalendarDao = new EmployeeCalendarDao_Impl(this);
            }
            employeeCalendarDao = this._employeeCalendarDao;
        }
        return employeeCalendarDao;
    }
}
