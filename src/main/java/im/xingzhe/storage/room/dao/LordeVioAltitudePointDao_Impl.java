/*
 * Implements the LordeVioAltitudePoint data access object over a Room database. The constructor
 * builds four statement adapters once, which turn each entity into bound SQL for replace-insert,
 * ignore-insert, delete by id and update by id. One cursor converter turns result rows back into
 * entities. Every write method checks that it is not inside a suspending transaction, opens a
 * transaction, and runs one adapter over the given items. It then marks success and ends the
 * transaction in finally, so a throw part-way through rolls back the whole batch. The read methods
 * run a caller-supplied query through DBUtil and close the cursor in finally.
 */
package im.xingzhe.storage.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import im.xingzhe.storage.room.entity.lordevio.LordeVioAltitudePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LordeVioAltitudePointDao_Impl extends LordeVioAltitudePointDao {
  // Database shared by all adapters and read methods; each write method begins and ends its
  // transaction on it.
  private final RoomDatabase __db;

  // Replace-insert adapter, used by every insert overload.
  private final EntityInsertionAdapter<LordeVioAltitudePoint> __insertionAdapterOfLordeVioAltitudePoint;

  // Ignore-insert adapter, used by every insertIgnore overload; it leaves an existing conflicting
  // row untouched.
  private final EntityInsertionAdapter<LordeVioAltitudePoint> __insertionAdapterOfLordeVioAltitudePoint_1;

  // Delete adapter; it matches rows on id only.
  private final EntityDeletionOrUpdateAdapter<LordeVioAltitudePoint> __deletionAdapterOfLordeVioAltitudePoint;

  private final EntityDeletionOrUpdateAdapter<LordeVioAltitudePoint> __updateAdapterOfLordeVioAltitudePoint;

  public LordeVioAltitudePointDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLordeVioAltitudePoint = new EntityInsertionAdapter<LordeVioAltitudePoint>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 is inserted without an
        // explicit id. With id 7 instead, any existing row 7 is replaced. Parameters 1 to 5 are
        // bound in the order of the column list.
        return "INSERT OR REPLACE INTO `LordeVioAltitudePoint` (`id`,`serverId`,`latitude`,`longitude`,`altitude`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LordeVioAltitudePoint value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        stmt.bindDouble(3, value.latitude);
        stmt.bindDouble(4, value.longitude);
        stmt.bindDouble(5, value.altitude);
      }
    };
    this.__insertionAdapterOfLordeVioAltitudePoint_1 = new EntityInsertionAdapter<LordeVioAltitudePoint>(__db) {
      @Override
      public String createQuery() {
        // On a conflict this statement keeps the existing row and skips the insert, and the
        // id-returning calls then report -1 for that item.
        return "INSERT OR IGNORE INTO `LordeVioAltitudePoint` (`id`,`serverId`,`latitude`,`longitude`,`altitude`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LordeVioAltitudePoint value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        stmt.bindDouble(3, value.latitude);
        stmt.bindDouble(4, value.longitude);
        stmt.bindDouble(5, value.altitude);
      }
    };
    this.__deletionAdapterOfLordeVioAltitudePoint = new EntityDeletionOrUpdateAdapter<LordeVioAltitudePoint>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so the other fields of the passed entity play no part in what gets
        // deleted.
        return "DELETE FROM `LordeVioAltitudePoint` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LordeVioAltitudePoint value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLordeVioAltitudePoint = new EntityDeletionOrUpdateAdapter<LordeVioAltitudePoint>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement with an exception. That
        // exception escapes update() before setTransactionSuccessful, so the batch rolls back.
        return "UPDATE OR ABORT `LordeVioAltitudePoint` SET `id` = ?,`serverId` = ?,`latitude` = ?,`longitude` = ?,`altitude` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LordeVioAltitudePoint value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        stmt.bindDouble(3, value.latitude);
        stmt.bindDouble(4, value.longitude);
        stmt.bindDouble(5, value.altitude);
        // Parameter 6 is the WHERE id, taken from the same entity as parameter 1. An update can
        // therefore rewrite fields but never moves a row to a different id.
        stmt.bindLong(6, value.getId());
      }
    };
  }

  // Builds an entity from the cursor's current row, looking columns up by name. A column missing
  // from the result yields 0 or 0.0 instead of failing, so a query that selects only some columns
  // still produces an entity.
  private LordeVioAltitudePoint __entityCursorConverter_lorvoDexStorageRoomEntityLordevioLordeVioAltitudePoint(
      final Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "id");
    final int _cursorIndexOfServerId = CursorUtil.getColumnIndex(cursor, "serverId");
    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndex(cursor, "latitude");
    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndex(cursor, "longitude");
    final int _cursorIndexOfAltitude = CursorUtil.getColumnIndex(cursor, "altitude");
    final long _tmpId;
    if (_cursorIndexOfId == -1) {
      _tmpId = 0L;
    } else {
      _tmpId = cursor.getLong(_cursorIndexOfId);
    }
    final long _tmpServerId;
    if (_cursorIndexOfServerId == -1) {
      _tmpServerId = 0L;
    } else {
      _tmpServerId = cursor.getLong(_cursorIndexOfServerId);
    }
    final double _tmpLatitude;
    if (_cursorIndexOfLatitude == -1) {
      _tmpLatitude = 0.0;
    } else {
      _tmpLatitude = cursor.getDouble(_cursorIndexOfLatitude);
    }
    final double _tmpLongitude;
    if (_cursorIndexOfLongitude == -1) {
      _tmpLongitude = 0.0;
    } else {
      _tmpLongitude = cursor.getDouble(_cursorIndexOfLongitude);
    }
    final double _tmpAltitude;
    if (_cursorIndexOfAltitude == -1) {
      _tmpAltitude = 0.0;
    } else {
      _tmpAltitude = cursor.getDouble(_cursorIndexOfAltitude);
    }
    final LordeVioAltitudePoint _entity = new LordeVioAltitudePoint(_tmpId,_tmpServerId,_tmpLatitude,_tmpLongitude,_tmpAltitude);
    return _entity;
  }

  // Returns an empty list because every field maps to a plain SQLite integer or real, so no type
  // converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  protected int doDeleteAll(final SupportSQLiteQuery query) {
    // Throws if the calling thread is inside a Room suspending transaction, where these blocking
    // calls must not run.
    __db.assertNotSuspendingTransaction();
    // The false argument asks for no copied cursor and the null argument gives no cancellation
    // signal; the query text comes entirely from the caller.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _result;
      // The result is the integer in the first column of the first row, or 0 when the query
      // returns no rows. What that number means is set by the caller's query.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Reads its result the same way as doDeleteAll: the first column of the first row, or 0 when the
  // result is empty.
  @Override
  protected int doDeleteByParams(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  protected List<LordeVioAltitudePoint> doFindAll(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The list is sized from the cursor's row count and gets one entity per row, so an empty
      // result gives an empty list, never null.
      final List<LordeVioAltitudePoint> _result = new ArrayList<LordeVioAltitudePoint>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LordeVioAltitudePoint _item;
        _item = __entityCursorConverter_lorvoDexStorageRoomEntityLordevioLordeVioAltitudePoint(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Uses the same row mapping as doFindAll, so a partial projection still yields entities with
  // zeros in the missing fields.
  @Override
  protected List<LordeVioAltitudePoint> query(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<LordeVioAltitudePoint> _result = new ArrayList<LordeVioAltitudePoint>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LordeVioAltitudePoint _item;
        _item = __entityCursorConverter_lorvoDexStorageRoomEntityLordevioLordeVioAltitudePoint(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Deletes each entity by its id within one transaction. An id with no matching row changes
  // nothing and raises no error.
  @Override
  public void delete(final LordeVioAltitudePoint... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLordeVioAltitudePoint.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected LordeVioAltitudePoint doFind(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final LordeVioAltitudePoint _result;
      // Only the first row is converted. Further rows are ignored, and an empty result returns
      // null.
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_lorvoDexStorageRoomEntityLordevioLordeVioAltitudePoint(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public int update(final LordeVioAltitudePoint... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _result = 0;
      // The count is the number of rows changed, summed over all items. An entity whose id has no
      // row adds 0, so with three items and one unknown id the result is 2.
      _result += __updateAdapterOfLordeVioAltitudePoint.handleMultiple(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final LordeVioAltitudePoint obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted or replacing row.
      long _result = __insertionAdapterOfLordeVioAltitudePoint.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIgnore(final List<? extends LordeVioAltitudePoint> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one id per item in list order, with -1 for each item skipped by a conflict.
      List<Long> _result = __insertionAdapterOfLordeVioAltitudePoint_1.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends LordeVioAltitudePoint> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Works like the varargs delete, with all items in a single transaction.
      __deletionAdapterOfLordeVioAltitudePoint.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final LordeVioAltitudePoint... objs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one id per item in argument order; a failure on any item rolls back the ones
      // before it.
      long[] _result = __insertionAdapterOfLordeVioAltitudePoint.insertAndReturnIdsArray(objs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertIgnore(final LordeVioAltitudePoint obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when a conflict left the existing row in place.
      long _result = __insertionAdapterOfLordeVioAltitudePoint_1.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends LordeVioAltitudePoint> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the ids in list order. A replaced row counts as a fresh insert, so its id is that
      // of the replacing row.
      List<Long> _result = __insertionAdapterOfLordeVioAltitudePoint.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertIgnore(final LordeVioAltitudePoint... objs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns an array matching the argument order, with -1 at each position skipped by a
      // conflict.
      long[] _result = __insertionAdapterOfLordeVioAltitudePoint_1.insertAndReturnIdsArray(objs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
