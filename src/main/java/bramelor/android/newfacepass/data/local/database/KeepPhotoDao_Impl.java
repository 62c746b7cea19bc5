/*
 * Stores and reads FPKeepPhoto rows of the keep_photo table, keyed by the integer id column,
 * through Room. Insert and update share bindPhoto for the eight data columns that come before id.
 * recognitory_time is written as text by DateTypeConverter.formatDateTime and read back in
 * getAllPhoto with parseDateTime. Every write runs in a transaction that commits only if its
 * statement finishes. insertPhoto and deleteAll suspend through CoroutinesRoom.execute, while
 * update, delete and getAllPhoto block on the caller's thread.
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
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import bramelor.android.newfacepass.data.model.FPKeepPhoto;

/**
 * Data access for the keep_photo table: photos kept until they are uploaded.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class KeepPhotoDao_Impl implements KeepPhotoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FPKeepPhoto> __insertionAdapterOfFPKeepPhoto;

  private final EntityDeletionOrUpdateAdapter<FPKeepPhoto> __deletionAdapterOfFPKeepPhoto;

  private final EntityDeletionOrUpdateAdapter<FPKeepPhoto> __updateAdapterOfFPKeepPhoto;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public KeepPhotoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFPKeepPhoto = new EntityInsertionAdapter<FPKeepPhoto>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL, so SQLite assigns the next id.
        return "INSERT OR ABORT INTO `keep_photo` (`photo_id`,`company_id`,`employee_id`,`device_code`,`recognitory_time`,`picture_type`,`attendance_history_id`,`path`,`id`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FPKeepPhoto value) {
        bindPhoto(stmt, value);
        // Index 9 is the nullif(?, 0) slot, so two new photos that both carry id 0 each get their
        // own id. A nonzero id is stored as given, and if it breaks a table constraint, OR ABORT
        // throws.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__deletionAdapterOfFPKeepPhoto = new EntityDeletionOrUpdateAdapter<FPKeepPhoto>(__db) {
      @Override
      public String createQuery() {
        // The row is matched by id alone; the photo's other fields play no part in the delete.
        return "DELETE FROM `keep_photo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FPKeepPhoto value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfFPKeepPhoto = new EntityDeletionOrUpdateAdapter<FPKeepPhoto>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, id included.
        return "UPDATE OR ABORT `keep_photo` SET `photo_id` = ?,`company_id` = ?,`employee_id` = ?,`device_code` = ?,`recognitory_time` = ?,`picture_type` = ?,`attendance_history_id` = ?,`path` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FPKeepPhoto value) {
        bindPhoto(stmt, value);
        stmt.bindLong(9, value.getId());
        // Index 9 writes the id back unchanged and index 10 selects the row, so an update never
        // moves a photo to another id. A photo whose id matches no row changes nothing.
        stmt.bindLong(10, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM keep_photo";
        return _query;
      }
    };
  }

  // Binds the eight columns before id, in table order.
  private static void bindPhoto(SupportSQLiteStatement stmt, FPKeepPhoto value) {
    bindString(stmt, 1, value.getPhotoId());
    bindString(stmt, 2, value.getCompanyId());
    bindString(stmt, 3, value.employeeId);
    bindString(stmt, 4, value.getDeviceCode());
    // The Date is stored as formatted text. getAllPhoto parses it with the same converter, so the
    // two conversions have to stay in step.
    bindString(stmt, 5, DateTypeConverter.INSTANCE.formatDateTime(value.getRecognitoryTime()));
    // pictureType is bound with bindLong, with no NULL branch.
    stmt.bindLong(6, value.getPictureType());
    bindString(stmt, 7, value.getAttendanceHistoryId());
    bindString(stmt, 8, value.getPath());
  }

  // Binds SQL NULL for a null value instead of passing null to bindString.
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public Object insertPhoto(final FPKeepPhoto photo, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If the insert throws, the transaction is never marked successful, and endTransaction
          // rolls it back.
          __insertionAdapterOfFPKeepPhoto.insert(photo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public void updatePhoto(final FPKeepPhoto photo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle also returns a count of changed rows; that count is dropped here.
      __updateAdapterOfFPKeepPhoto.handle(photo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePhoto(final FPKeepPhoto photo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFPKeepPhoto.handle(photo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePhotoList(final List<FPKeepPhoto> photoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every photo is deleted in one transaction, one id at a time. An empty list commits with no
      // change.
      __deletionAdapterOfFPKeepPhoto.handleMultiple(photoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FPKeepPhoto> getAllPhoto() {
    final String _sql = "select * from keep_photo";
    // The second argument is the number of bind arguments, and this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_id");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
      final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employee_id");
      final int _cursorIndexOfDeviceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "device_code");
      final int _cursorIndexOfRecognitoryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitory_time");
      final int _cursorIndexOfPictureType = CursorUtil.getColumnIndexOrThrow(_cursor, "picture_type");
      final int _cursorIndexOfAttendanceHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "attendance_history_id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<FPKeepPhoto> _result = new ArrayList<FPKeepPhoto>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // The stored text is turned back into a Date before the photo is built.
        final Date _tmpRecognitoryTime = DateTypeConverter.INSTANCE.parseDateTime(_cursor.getString(_cursorIndexOfRecognitoryTime));
        // The arguments follow the FPKeepPhoto constructor order: the eight data fields first,
        // then id.
        final FPKeepPhoto _item = new FPKeepPhoto(
            _cursor.getString(_cursorIndexOfPhotoId),
            _cursor.getString(_cursorIndexOfCompanyId),
            _cursor.getString(_cursorIndexOfEmployeeId),
            _cursor.getString(_cursorIndexOfDeviceCode),
            _tmpRecognitoryTime,
            _cursor.getInt(_cursorIndexOfPictureType),
            _cursor.getString(_cursorIndexOfAttendanceHistoryId),
            _cursor.getString(_cursorIndexOfPath),
            _cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is released in finally after the transaction ends, so the shared statement
        // goes back to the pool even if the delete throws.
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

  // Converters are reached through DateTypeConverter.INSTANCE directly, so none are declared here.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
