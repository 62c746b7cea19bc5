/*
 * Stores and reads employee calendar rows in a Room SQLite database, turning FPCalendar objects
 * into table rows and back. Date fields pass through DateTypeConverter as strings, both when
 * written and when bound as query arguments, and are parsed back to Date when read; the boolean
 * flag is kept as 1 or 0. Every write opens its own transaction and commits only once
 * setTransactionSuccessful is reached. insertCalendar, insertCalendarList, deleteAll and
 * isWorkOnTimeCalendar run through CoroutinesRoom as suspending calls, while the remaining methods
 * run on the calling thread. getEmployeeListWithCalendars reads employees first and then fills
 * their calendar lists through the private batch-loading helper at the end.
 */
package bramelor.android.newfacepass.data.local.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.ArrayMap;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import bramelor.android.newfacepass.data.model.EmployeeWithCalendars;
import bramelor.android.newfacepass.data.model.FPCalendar;
import bramelor.android.newfacepass.data.model.FPEmployee;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EmployeeCalendarDao_Impl implements EmployeeCalendarDao {
  // The one database every adapter, shared statement and query in this class runs against; the
  // constructor hands this same instance to each adapter it builds.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by both the single-row and the list insert, so both
  // follow the same column order and conflict rule.
  private final EntityInsertionAdapter<FPCalendar> __insertionAdapterOfFPCalendar;

  // Deletes a calendar row matched by id alone; no other field of the passed object affects which
  // row goes.
  private final EntityDeletionOrUpdateAdapter<FPCalendar> __deletionAdapterOfFPCalendar;

  // Deletes rows from the employee table matched by employeeId alone.
  private final EntityDeletionOrUpdateAdapter<FPEmployee> __deletionAdapterOfFPEmployee;

  // Compiled once and shared; every acquire must be paired with a release so the statement can be
  // handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EmployeeCalendarDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFPCalendar = new EntityInsertionAdapter<FPCalendar>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE removes any row whose key clashes and writes the new one, so it never
        // fails on a duplicate key. nullif turns a bound id of 0 into NULL, so an object with id 0
        // is added as a new row, while an object with id 7 overwrites the row that has id 7.
        return "INSERT OR REPLACE INTO `employee_calendar` (`workOnTime`,`workOffTime`,`ruleStartTime`,`ruleEndTime`,`isExtendWork`,`employeeOwnerId`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FPCalendar value) {
        final String _tmp;
        // The date is stored as the text DateTypeConverter returns; when that is null, the column
        // gets SQL NULL instead.
        _tmp = DateTypeConverter.INSTANCE.formatDateTime(value.getWorkOnTime());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = DateTypeConverter.INSTANCE.formatDateTime(value.getWorkOffTime());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = DateTypeConverter.INSTANCE.formatDateTime(value.getRuleStartTime());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = DateTypeConverter.INSTANCE.formatDateTime(value.getRuleEndTime());
        if (_tmp_3 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_3);
        }
        final int _tmp_4;
        // Stored as 1 for true and 0 for false; the readers below treat any non-zero value as
        // true.
        _tmp_4 = value.isExtendWork() ? 1 : 0;
        stmt.bindLong(5, _tmp_4);
        if (value.getEmployeeOwnerId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEmployeeOwnerId());
        }
        // An id of 0 bound here is what the nullif in the SQL turns into NULL.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__deletionAdapterOfFPCalendar = new EntityDeletionOrUpdateAdapter<FPCalendar>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `employee_calendar` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FPCalendar value) {
        // Only the id is bound, so the deleted row is the one with this id even when every other
        // field differs.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__deletionAdapterOfFPEmployee = new EntityDeletionOrUpdateAdapter<FPEmployee>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `employee` WHERE `employeeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FPEmployee value) {
        // A null employeeId binds NULL, and `employeeId` = NULL is never true in SQL, so such an
        // employee deletes nothing.
        if (value.getEmployeeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmployeeId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so this clears every calendar row for every employee.
        final String _query = "DELETE FROM employee_calendar";
        return _query;
      }
    };
  }

  @Override
  public Object insertCalendar(final FPCalendar calendar,
      final Continuation<? super Unit> continuation) {
    // The true flag asks CoroutinesRoom to run the callable as a transactional write; the
    // suspending call completes with Unit once the callable returns.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the insert back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfFPCalendar.insert(calendar);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertCalendarList(final List<FPCalendar> calendarList,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list is written in one transaction, so a failure on any element rolls back
          // every row from this call; an empty list commits nothing.
          __insertionAdapterOfFPCalendar.insert(calendarList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public void deleteCalendar(final FPCalendar calendar) {
    // Runs on the calling thread; the assertion throws when called from inside a suspending Room
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes at most one row; when no row has this id nothing changes and no error is raised.
      __deletionAdapterOfFPCalendar.handle(calendar);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEmployeeList(final List<FPEmployee> employeeList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes one employee row per list element, all committed together; this statement touches
      // only the employee table, not employee_calendar.
      __deletionAdapterOfFPEmployee.handleMultiple(employeeList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired before the transaction and released in finally after
        // endTransaction, so it is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public List<EmployeeWithCalendars> getEmployeeListWithCalendars() {
    // Works in two passes over the same cursor: the first collects employee ids, then calendars
    // are loaded for all ids at once, and the second builds one result per employee row.
    final String _sql = "SELECT * FROM employee";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is walked twice, so it is rewound between passes rather than queried again.
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeId");
      // Maps each distinct employeeId to the list its calendars will be appended to; a NULL id
      // becomes a null key, which ArrayMap accepts.
      final ArrayMap<String, ArrayList<FPCalendar>> _collectionemployeeCalendar = new ArrayMap<String, ArrayList<FPCalendar>>();
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfEmployeeId);
        // Rows repeating an id reuse the list already in the map, so such employees end up sharing
        // one list object in the result.
        ArrayList<FPCalendar> _tmpRelation = _collectionemployeeCalendar.get(_tmpKey);
        if (_tmpRelation == null) {
          _tmpRelation = new ArrayList<FPCalendar>();
          _collectionemployeeCalendar.put(_tmpKey, _tmpRelation);
        }
      }
      // Rewinds to before the first row; without it the second loop's first moveToNext would find
      // no row and the result would be empty.
      _cursor.moveToPosition(-1);
      // Fills every list in the map in place, so they are complete before any result item is
      // built.
      __fetchRelationshipemployeeCalendarAsmayohrAndroidNewfacepassDataModelFPCalendar(_collectionemployeeCalendar);
      // Sized to the row count because exactly one result item is added per employee row.
      final List<EmployeeWithCalendars> _result = new ArrayList<EmployeeWithCalendars>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EmployeeWithCalendars _item;
        final FPEmployee _tmpEmployee;
        // When the id column holds NULL the employee is null; otherwise a new FPEmployee is built
        // from the id.
        if (! (_cursor.isNull(_cursorIndexOfEmployeeId) && _cursor.isNull(_cursorIndexOfEmployeeId))) {
          final String _tmpEmployeeId;
          if (_cursor.isNull(_cursorIndexOfEmployeeId)) {
            _tmpEmployeeId = null;
          } else {
            _tmpEmployeeId = _cursor.getString(_cursorIndexOfEmployeeId);
          }
          _tmpEmployee = new FPEmployee(_tmpEmployeeId);
        }  else  {
          _tmpEmployee = null;
        }
        ArrayList<FPCalendar> _tmpEmployeeCalendarCollection;
        final String _tmpKey_1;
        // The same key read in the first pass, so it finds the list the helper filled.
        _tmpKey_1 = _cursor.getString(_cursorIndexOfEmployeeId);
        _tmpEmployeeCalendarCollection = _collectionemployeeCalendar.get(_tmpKey_1);
        // Keeps the calendar list non-null even when no list was found for this key.
        if (_tmpEmployeeCalendarCollection == null) {
          _tmpEmployeeCalendarCollection = new ArrayList<FPCalendar>();
        }
        // With employees A and B where only A owns calendars, the result is A with its calendars
        // followed by B with an empty list.
        _item = new EmployeeWithCalendars(_tmpEmployee,_tmpEmployeeCalendarCollection);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Closed in finally so the cursor and pooled query are freed even when reading a row throws.
      _statement.release();
    }
  }

  @Override
  public List<FPCalendar> getAllCalendarByEmployeeId(final String employeeId) {
    // Exact match on the owner id; a null employeeId binds NULL, and = NULL never matches, so the
    // result is then empty.
    final String _sql = "SELECT * FROM employee_calendar WHERE employeeOwnerId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (employeeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, employeeId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWorkOnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workOnTime");
      final int _cursorIndexOfWorkOffTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workOffTime");
      final int _cursorIndexOfRuleStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleStartTime");
      final int _cursorIndexOfRuleEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleEndTime");
      final int _cursorIndexOfIsExtendWork = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtendWork");
      final int _cursorIndexOfEmployeeOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeOwnerId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Returns an empty list, not null, when no row matches.
      final List<FPCalendar> _result = new ArrayList<FPCalendar>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FPCalendar _item;
        final Date _tmpWorkOnTime;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfWorkOnTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfWorkOnTime);
        }
        // A NULL column reaches parseDateTime as null, so what the field holds then depends on
        // that converter.
        _tmpWorkOnTime = DateTypeConverter.INSTANCE.parseDateTime(_tmp);
        final Date _tmpWorkOffTime;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfWorkOffTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfWorkOffTime);
        }
        _tmpWorkOffTime = DateTypeConverter.INSTANCE.parseDateTime(_tmp_1);
        final Date _tmpRuleStartTime;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfRuleStartTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfRuleStartTime);
        }
        _tmpRuleStartTime = DateTypeConverter.INSTANCE.parseDateTime(_tmp_2);
        final Date _tmpRuleEndTime;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfRuleEndTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfRuleEndTime);
        }
        _tmpRuleEndTime = DateTypeConverter.INSTANCE.parseDateTime(_tmp_3);
        final boolean _tmpIsExtendWork;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsExtendWork);
        // Any non-zero stored value reads as true, matching the 1 or 0 written by the insertion
        // adapter.
        _tmpIsExtendWork = _tmp_4 != 0;
        final String _tmpEmployeeOwnerId;
        if (_cursor.isNull(_cursorIndexOfEmployeeOwnerId)) {
          _tmpEmployeeOwnerId = null;
        } else {
          _tmpEmployeeOwnerId = _cursor.getString(_cursorIndexOfEmployeeOwnerId);
        }
        final int _tmpId;
        // The id is read as an int and passed last, matching the constructor order used by every
        // reader in this class.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item = new FPCalendar(_tmpWorkOnTime,_tmpWorkOffTime,_tmpRuleStartTime,_tmpRuleEndTime,_tmpIsExtendWork,_tmpEmployeeOwnerId,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FPCalendar> getAllCalendars() {
    // No ORDER BY, so rows come back in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM employee_calendar";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWorkOnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workOnTime");
      final int _cursorIndexOfWorkOffTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workOffTime");
      final int _cursorIndexOfRuleStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleStartTime");
      final int _cursorIndexOfRuleEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleEndTime");
      final int _cursorIndexOfIsExtendWork = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtendWork");
      final int _cursorIndexOfEmployeeOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeOwnerId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Empty list when the table has no rows.
      final List<FPCalendar> _result = new ArrayList<FPCalendar>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FPCalendar _item;
        final Date _tmpWorkOnTime;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfWorkOnTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfWorkOnTime);
        }
        _tmpWorkOnTime = DateTypeConverter.INSTANCE.parseDateTime(_tmp);
        final Date _tmpWorkOffTime;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfWorkOffTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfWorkOffTime);
        }
        _tmpWorkOffTime = DateTypeConverter.INSTANCE.parseDateTime(_tmp_1);
        final Date _tmpRuleStartTime;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfRuleStartTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfRuleStartTime);
        }
        _tmpRuleStartTime = DateTypeConverter.INSTANCE.parseDateTime(_tmp_2);
        final Date _tmpRuleEndTime;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfRuleEndTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfRuleEndTime);
        }
        _tmpRuleEndTime = DateTypeConverter.INSTANCE.parseDateTime(_tmp_3);
        final boolean _tmpIsExtendWork;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsExtendWork);
        _tmpIsExtendWork = _tmp_4 != 0;
        final String _tmpEmployeeOwnerId;
        if (_cursor.isNull(_cursorIndexOfEmployeeOwnerId)) {
          _tmpEmployeeOwnerId = null;
        } else {
          _tmpEmployeeOwnerId = _cursor.getString(_cursorIndexOfEmployeeOwnerId);
        }
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item = new FPCalendar(_tmpWorkOnTime,_tmpWorkOffTime,_tmpRuleStartTime,_tmpRuleEndTime,_tmpIsExtendWork,_tmpEmployeeOwnerId,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FPCalendar> queryCalendarByEmployeeIdAndDate(final String employeeId,
      final Date currentDate) {
    // Keeps a calendar when its rule period includes currentDate, with both bounds inclusive: a
    // row whose ruleStartTime and ruleEndTime both equal currentDate matches. SQLite compares
    // these values as text, so the filter follows time order only as far as DateTypeConverter's
    // strings sort in time order.
    final String _sql = "SELECT * FROM employee_calendar WHERE employeeOwnerId = ? AND ruleStartTime <= ? AND ruleEndTime >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (employeeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, employeeId);
    }
    _argIndex = 2;
    final String _tmp;
    // The same converted date is bound to both date placeholders; a null currentDate binds NULL to
    // both, and comparisons with NULL exclude every row.
    _tmp = DateTypeConverter.INSTANCE.formatDateTime(currentDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    final String _tmp_1;
    _tmp_1 = DateTypeConverter.INSTANCE.formatDateTime(currentDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    __db.assertNotSuspendingTransaction();
    // Reads on the calling thread; the assertion above throws inside a suspending transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWorkOnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workOnTime");
      final int _cursorIndexOfWorkOffTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workOffTime");
      final int _cursorIndexOfRuleStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleStartTime");
      final int _cursorIndexOfRuleEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleEndTime");
      final int _cursorIndexOfIsExtendWork = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtendWork");
      final int _cursorIndexOfEmployeeOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeOwnerId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Empty list when no rule period covers the date.
      final List<FPCalendar> _result = new ArrayList<FPCalendar>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FPCalendar _item;
        final Date _tmpWorkOnTime;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfWorkOnTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfWorkOnTime);
        }
        _tmpWorkOnTime = DateTypeConverter.INSTANCE.parseDateTime(_tmp_2);
        final Date _tmpWorkOffTime;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfWorkOffTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfWorkOffTime);
        }
        _tmpWorkOffTime = DateTypeConverter.INSTANCE.parseDateTime(_tmp_3);
        final Date _tmpRuleStartTime;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRuleStartTime)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfRuleStartTime);
        }
        _tmpRuleStartTime = DateTypeConverter.INSTANCE.parseDateTime(_tmp_4);
        final Date _tmpRuleEndTime;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfRuleEndTime)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfRuleEndTime);
        }
        _tmpRuleEndTime = DateTypeConverter.INSTANCE.parseDateTime(_tmp_5);
        final boolean _tmpIsExtendWork;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsExtendWork);
        _tmpIsExtendWork = _tmp_6 != 0;
        final String _tmpEmployeeOwnerId;
        if (_cursor.isNull(_cursorIndexOfEmployeeOwnerId)) {
          _tmpEmployeeOwnerId = null;
        } else {
          _tmpEmployeeOwnerId = _cursor.getString(_cursorIndexOfEmployeeOwnerId);
        }
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item = new FPCalendar(_tmpWorkOnTime,_tmpWorkOffTime,_tmpRuleStartTime,_tmpRuleEndTime,_tmpIsExtendWork,_tmpEmployeeOwnerId,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object isWorkOnTimeCalendar(final String employeeId, final Date currentDate,
      final int advanceMinute, final Continuation<? super List<FPCalendar>> continuation) {
    // Adds a fourth test: currentDate must be later than workOnTime moved back by advanceMinute
    // minutes. With advanceMinute 15 the modifier text is '-15 minutes', so for a workOnTime of
    // 08:00 the threshold is 07:45; 07:50 matches and 07:40 does not. DATETIME returns its own
    // text form, and the bound date is compared with it as text.
    final String _sql = "SELECT * FROM employee_calendar WHERE employeeOwnerId = ? AND ruleStartTime <= ? AND ruleEndTime >= ? AND ? > DATETIME(workOnTime, '-' || ? || ' minutes')";
    // Five placeholders: the employee id, then currentDate three times, then the minute count.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (employeeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, employeeId);
    }
    _argIndex = 2;
    final String _tmp;
    _tmp = DateTypeConverter.INSTANCE.formatDateTime(currentDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    final String _tmp_1;
    _tmp_1 = DateTypeConverter.INSTANCE.formatDateTime(currentDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    _argIndex = 4;
    final String _tmp_2;
    // Third copy of the same converted date, bound to the left side of the > test.
    _tmp_2 = DateTypeConverter.INSTANCE.formatDateTime(currentDate);
    if (_tmp_2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_2);
    }
    _argIndex = 5;
    // Bound as an integer; the || concatenation in the SQL turns it into text, so 30 becomes '-30
    // minutes'.
    _statement.bindLong(_argIndex, advanceMinute);
    // Lets cancelling the calling coroutine cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs this as a read outside a transaction; the query runs only when the
    // callable runs.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<FPCalendar>>() {
      @Override
      public List<FPCalendar> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfWorkOnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workOnTime");
          final int _cursorIndexOfWorkOffTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workOffTime");
          final int _cursorIndexOfRuleStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleStartTime");
          final int _cursorIndexOfRuleEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleEndTime");
          final int _cursorIndexOfIsExtendWork = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtendWork");
          final int _cursorIndexOfEmployeeOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeOwnerId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<FPCalendar> _result = new ArrayList<FPCalendar>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FPCalendar _item;
            final Date _tmpWorkOnTime;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfWorkOnTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfWorkOnTime);
            }
            _tmpWorkOnTime = DateTypeConverter.INSTANCE.parseDateTime(_tmp_3);
            final Date _tmpWorkOffTime;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfWorkOffTime)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfWorkOffTime);
            }
            _tmpWorkOffTime = DateTypeConverter.INSTANCE.parseDateTime(_tmp_4);
            final Date _tmpRuleStartTime;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfRuleStartTime)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfRuleStartTime);
            }
            _tmpRuleStartTime = DateTypeConverter.INSTANCE.parseDateTime(_tmp_5);
            final Date _tmpRuleEndTime;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfRuleEndTime)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfRuleEndTime);
            }
            _tmpRuleEndTime = DateTypeConverter.INSTANCE.parseDateTime(_tmp_6);
            final boolean _tmpIsExtendWork;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsExtendWork);
            _tmpIsExtendWork = _tmp_7 != 0;
            final String _tmpEmployeeOwnerId;
            if (_cursor.isNull(_cursorIndexOfEmployeeOwnerId)) {
              _tmpEmployeeOwnerId = null;
            } else {
              _tmpEmployeeOwnerId = _cursor.getString(_cursorIndexOfEmployeeOwnerId);
            }
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item = new FPCalendar(_tmpWorkOnTime,_tmpWorkOffTime,_tmpRuleStartTime,_tmpRuleEndTime,_tmpIsExtendWork,_tmpEmployeeOwnerId,_tmpId);
            _result.add(_item);
          }
          // Empty list when no calendar passes all four tests.
          return _result;
        } finally {
          _cursor.close();
          // Released inside the callable, after the query has used the bound arguments.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Empty list: this DAO needs no converter instances from the database, as it calls
  // DateTypeConverter.INSTANCE directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Appends calendars to the lists already held in _map, keyed by owner id; the caller must put a
  // list under every key first, because rows whose owner is not a key are dropped.
  private void __fetchRelationshipemployeeCalendarAsmayohrAndroidNewfacepassDataModelFPCalendar(
      final ArrayMap<String, ArrayList<FPCalendar>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // No keys means nothing to look up, so no query runs and the map is left as it is.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // More keys than one statement may bind are split into sub-maps of at most that limit, each
    // loaded by a recursive call. Values are the caller's own list objects, so results still land
    // in them. With twice the limit plus 5 keys, three calls run: limit keys, limit keys, then 5.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<String, ArrayList<FPCalendar>> _tmpInnerMap = new ArrayMap<String, ArrayList<FPCalendar>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full sub-map is loaded and replaced by a new one; the old one is not reused, so loaded
        // keys are not sent twice.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipemployeeCalendarAsmayohrAndroidNewfacepassDataModelFPCalendar(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<FPCalendar>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Loads the last partial batch; with an exact multiple of the limit this count is 0 and
      // nothing more runs.
      if (_tmpIndex > 0) {
        __fetchRelationshipemployeeCalendarAsmayohrAndroidNewfacepassDataModelFPCalendar(_tmpInnerMap);
      }
      // Returns so the oversized map is never sent as one query.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `workOnTime`,`workOffTime`,`ruleStartTime`,`ruleEndTime`,`isExtendWork`,`employeeOwnerId`,`id` FROM `employee_calendar` WHERE `employeeOwnerId` IN (");
    final int _inputSize = __mapKeySet.size();
    // One placeholder per key, which stays within the bind limit because of the split above.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      // A null key binds NULL, which an IN list never matches, so the list under the null key
      // stays empty.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Uses the non-throwing lookup: if the owner column were absent, the method returns and
      // leaves every list as it was.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "employeeOwnerId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfWorkOnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workOnTime");
      final int _cursorIndexOfWorkOffTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workOffTime");
      final int _cursorIndexOfRuleStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleStartTime");
      final int _cursorIndexOfRuleEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleEndTime");
      final int _cursorIndexOfIsExtendWork = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtendWork");
      final int _cursorIndexOfEmployeeOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeOwnerId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // Rows whose owner id is not a key in this map are skipped.
        final ArrayList<FPCalendar> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final FPCalendar _item_1;
          final Date _tmpWorkOnTime;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfWorkOnTime)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfWorkOnTime);
          }
          _tmpWorkOnTime = DateTypeConverter.INSTANCE.parseDateTime(_tmp);
          final Date _tmpWorkOffTime;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfWorkOffTime)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfWorkOffTime);
          }
          _tmpWorkOffTime = DateTypeConverter.INSTANCE.parseDateTime(_tmp_1);
          final Date _tmpRuleStartTime;
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfRuleStartTime)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfRuleStartTime);
          }
          _tmpRuleStartTime = DateTypeConverter.INSTANCE.parseDateTime(_tmp_2);
          final Date _tmpRuleEndTime;
          final String _tmp_3;
          if (_cursor.isNull(_cursorIndexOfRuleEndTime)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfRuleEndTime);
          }
          _tmpRuleEndTime = DateTypeConverter.INSTANCE.parseDateTime(_tmp_3);
          final boolean _tmpIsExtendWork;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsExtendWork);
          _tmpIsExtendWork = _tmp_4 != 0;
          final String _tmpEmployeeOwnerId;
          if (_cursor.isNull(_cursorIndexOfEmployeeOwnerId)) {
            _tmpEmployeeOwnerId = null;
          } else {
            _tmpEmployeeOwnerId = _cursor.getString(_cursorIndexOfEmployeeOwnerId);
          }
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          _item_1 = new FPCalendar(_tmpWorkOnTime,_tmpWorkOffTime,_tmpRuleStartTime,_tmpRuleEndTime,_tmpIsExtendWork,_tmpEmployeeOwnerId,_tmpId);
          // Appended in cursor order; the SQL has no ORDER BY, so list order is whatever SQLite
          // returns.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closing in finally frees the cursor even if building a calendar throws.
      _cursor.close();
    }
  }
}
