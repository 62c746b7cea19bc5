/*
 * Stores and reads FPEmployee rows of the employee table, whose only column is employeeId, through
 * Room. The constructor builds an insert adapter, a delete adapter and a shared delete-all
 * statement once. Both adapters bind employeeId and write NULL for a null id. Every write runs
 * inside a transaction that commits only if its statement completes. The insert methods and
 * deleteAll suspend through CoroutinesRoom.execute, while the entity deletes and getAllEmployee
 * block on the calling thread.
 */
package bramelor.android.newfacepass.data.local.database;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import bramelor.android.newfacepass.data.model.FPEmployee;

/**
 * Data access for the employee table, keyed by employeeId.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EmployeeDao_Impl implements EmployeeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FPEmployee> __insertionAdapterOfFPEmployee;

  private final EntityDeletionOrUpdateAdapter<FPEmployee> __deletionAdapterOfFPEmployee;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EmployeeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFPEmployee = new EntityInsertionAdapter<FPEmployee>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a row that breaks a table constraint throws, and the surrounding
        // transaction rolls back. In insertEmployeeList, one such row discards the whole list.
        return "INSERT OR ABORT INTO `employee` (`employeeId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FPEmployee value) {
        if (value.getEmployeeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmployeeId());
        }
      }
    };
    this.__deletionAdapterOfFPEmployee = new EntityDeletionOrUpdateAdapter<FPEmployee>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by employeeId alone. An employee whose id matches no row deletes
        // nothing and raises no error.
        return "DELETE FROM `employee` WHERE `employeeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FPEmployee value) {
        if (value.getEmployeeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmployeeId());
        }
      }
    };
    // One compiled statement is reused across calls, so every acquire must be paired with a
    // release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM employee";
        return _query;
      }
    };
  }

  @Override
  public Object insertEmployeeList(final List<FPEmployee> employeeList,
      final Continuation<? super Unit> continuation) {
    // The true flag asks Room to run the callable as a transaction. The continuation receives Unit
    // on success or the thrown exception.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful is reached only if insert returns. If insert throws,
        // endTransaction in finally rolls the transaction back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfFPEmployee.insert(employeeList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertEmployee(final FPEmployee employee,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfFPEmployee.insert(employee);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public void deleteEmployeeList(final List<FPEmployee> employeeList) {
    // Room throws here if this blocking call is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every item is deleted within the one transaction. An empty list commits with no change.
      __deletionAdapterOfFPEmployee.handleMultiple(employeeList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEmployee(final FPEmployee employee) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFPEmployee.handle(employee);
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
        // The statement is acquired before the transaction and released in finally after it ends,
        // so it goes back to the pool even when the delete throws.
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
  public List<FPEmployee> getAllEmployee() {
    final String _sql = "select * from employee";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor to be used directly, without copying its rows.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeId");
      // The list is sized from the row count. An empty table gives an empty list, not null.
      final List<FPEmployee> _result = new ArrayList<FPEmployee>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpEmployeeId;
        // A NULL column becomes a null employeeId rather than a string.
        if (_cursor.isNull(_cursorIndexOfEmployeeId)) {
          _tmpEmployeeId = null;
        } else {
          _tmpEmployeeId = _cursor.getString(_cursorIndexOfEmployeeId);
        }
        _result.add(new FPEmployee(_tmpEmployeeId));
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and the query object are released in finally, even when reading a row throws.
      _statement.release();
    }
  }

  // This DAO needs no type converters, because its only column is a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
