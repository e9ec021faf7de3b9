/*
 * Stores and reads LordeVioPoint rows through Room, building one prepared-statement adapter per
 * write kind in the constructor and reusing them for every call. Insert, insertIgnore, update and
 * delete each open a transaction, run one adapter over the given entities, and mark it successful
 * before ending it in finally, so an exception leaves the transaction unmarked and none of that
 * call's rows are kept. Reads run a query on the shared RoomDatabase, turn cursor rows into
 * LordeVioPoint objects, and close the cursor in finally. The protected do* methods and query take
 * a caller-built SupportSQLiteQuery, while queryLordeVioPointByRouteId builds its own statement.
 */
package im.xingzhe.storage.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import im.xingzhe.storage.room.entity.lordevio.LordeVioPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LordeVioPointDao_Impl extends LordeVioPointDao {
  // Database handle shared by every adapter and query; all transactions and cursors in this class
  // come from it.
  private final RoomDatabase __db;

  // Adapter behind the insert overloads; rows whose key already exists are replaced.
  private final EntityInsertionAdapter<LordeVioPoint> __insertionAdapterOfLordeVioPoint;

  // Adapter behind the insertIgnore overloads; conflicting rows are skipped instead of replaced.
  private final EntityInsertionAdapter<LordeVioPoint> __insertionAdapterOfLordeVioPoint_1;

  private final EntityDeletionOrUpdateAdapter<LordeVioPoint> __deletionAdapterOfLordeVioPoint;

  private final EntityDeletionOrUpdateAdapter<LordeVioPoint> __updateAdapterOfLordeVioPoint;

  public LordeVioPointDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLordeVioPoint = new EntityInsertionAdapter<LordeVioPoint>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL instead of an id of 0, so a point still holding id 0 is not
        // written with key 0. OR REPLACE deletes an existing row that conflicts on a unique key
        // and writes the new one.
        return "INSERT OR REPLACE INTO `LordeVioPoint` (`id`,`route_id`,`original_index`,`lat`,`lon`,`distance`,`elevation`,`grade`,`type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LordeVioPoint value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getRoute_id());
        stmt.bindLong(3, value.getOriginal_index());
        stmt.bindDouble(4, value.getLat());
        stmt.bindDouble(5, value.getLon());
        stmt.bindDouble(6, value.getDistance());
        stmt.bindDouble(7, value.getElevation());
        stmt.bindDouble(8, value.getGrade());
        // type is a nullable Integer, so null is stored as SQL NULL rather than unboxed, which
        // would throw.
        if (value.getType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getType());
        }
      }
    };
    this.__insertionAdapterOfLordeVioPoint_1 = new EntityInsertionAdapter<LordeVioPoint>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE a conflicting row is left untouched, and the returned row id for that
        // entity is -1.
        return "INSERT OR IGNORE INTO `LordeVioPoint` (`id`,`route_id`,`original_index`,`lat`,`lon`,`distance`,`elevation`,`grade`,`type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LordeVioPoint value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getRoute_id());
        stmt.bindLong(3, value.getOriginal_index());
        stmt.bindDouble(4, value.getLat());
        stmt.bindDouble(5, value.getLon());
        stmt.bindDouble(6, value.getDistance());
        stmt.bindDouble(7, value.getElevation());
        stmt.bindDouble(8, value.getGrade());
        if (value.getType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getType());
        }
      }
    };
    this.__deletionAdapterOfLordeVioPoint = new EntityDeletionOrUpdateAdapter<LordeVioPoint>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone, so the other fields of the passed entity do not affect
        // which row is removed.
        return "DELETE FROM `LordeVioPoint` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LordeVioPoint value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLordeVioPoint = new EntityDeletionOrUpdateAdapter<LordeVioPoint>(__db) {
      @Override
      public String createQuery() {
        // Ten placeholders: nine SET values in column order, then the id used in WHERE. OR ABORT
        // makes a constraint violation fail the statement and throws out of update.
        return "UPDATE OR ABORT `LordeVioPoint` SET `id` = ?,`route_id` = ?,`original_index` = ?,`lat` = ?,`lon` = ?,`distance` = ?,`elevation` = ?,`grade` = ?,`type` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LordeVioPoint value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getRoute_id());
        stmt.bindLong(3, value.getOriginal_index());
        stmt.bindDouble(4, value.getLat());
        stmt.bindDouble(5, value.getLon());
        stmt.bindDouble(6, value.getDistance());
        stmt.bindDouble(7, value.getElevation());
        stmt.bindDouble(8, value.getGrade());
        if (value.getType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getType());
        }
        // The WHERE id is the same value as the SET id, so a row's key never changes through this
        // adapter.
        stmt.bindLong(10, value.getId());
      }
    };
  }

  // Maps the current row of a caller-built query. It looks up columns with getColumnIndex rather
  // than the OrThrow variant, so a query that selects only some columns still works: a missing
  // column yields 0, or null for type. For example, "select id, lat from LordeVioPoint" gives
  // points with route_id 0, distance 0 and type null.
  private LordeVioPoint __entityCursorConverter_lorvoDexStorageRoomEntityLordevioLordeVioPoint(
      Cursor cursor) {
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "id");
          final int _cursorIndexOfRouteId = CursorUtil.getColumnIndex(cursor, "route_id");
          final int _cursorIndexOfOriginalIndex = CursorUtil.getColumnIndex(cursor, "original_index");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndex(cursor, "lat");
          final int _cursorIndexOfLon = CursorUtil.getColumnIndex(cursor, "lon");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndex(cursor, "distance");
          final int _cursorIndexOfElevation = CursorUtil.getColumnIndex(cursor, "elevation");
          final int _cursorIndexOfGrade = CursorUtil.getColumnIndex(cursor, "grade");
          final int _cursorIndexOfType = CursorUtil.getColumnIndex(cursor, "type");
          final long _tmpId;
          if (_cursorIndexOfId == -1) {
            _tmpId = 0;
          } else {
            _tmpId = cursor.getLong(_cursorIndexOfId);
          }
          final long _tmpRoute_id;
          if (_cursorIndexOfRouteId == -1) {
            _tmpRoute_id = 0;
          } else {
            _tmpRoute_id = cursor.getLong(_cursorIndexOfRouteId);
          }
          final int _tmpOriginal_index;
          if (_cursorIndexOfOriginalIndex == -1) {
            _tmpOriginal_index = 0;
          } else {
            _tmpOriginal_index = cursor.getInt(_cursorIndexOfOriginalIndex);
          }
          final double _tmpLat;
          if (_cursorIndexOfLat == -1) {
            _tmpLat = 0;
          } else {
            _tmpLat = cursor.getDouble(_cursorIndexOfLat);
          }
          final double _tmpLon;
          if (_cursorIndexOfLon == -1) {
            _tmpLon = 0;
          } else {
            _tmpLon = cursor.getDouble(_cursorIndexOfLon);
          }
          final double _tmpDistance;
          if (_cursorIndexOfDistance == -1) {
            _tmpDistance = 0;
          } else {
            _tmpDistance = cursor.getDouble(_cursorIndexOfDistance);
          }
          final double _tmpElevation;
          if (_cursorIndexOfElevation == -1) {
            _tmpElevation = 0;
          } else {
            _tmpElevation = cursor.getDouble(_cursorIndexOfElevation);
          }
          final double _tmpGrade;
          if (_cursorIndexOfGrade == -1) {
            _tmpGrade = 0;
          } else {
            _tmpGrade = cursor.getDouble(_cursorIndexOfGrade);
          }
          final Integer _tmpType;
          if (_cursorIndexOfType == -1) {
            _tmpType = null;
          } else {
            // A present but NULL type column must be checked first, since getInt would return 0
            // and lose the difference.
            if (cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = cursor.getInt(_cursorIndexOfType);
            }
          }
          final LordeVioPoint _item = new LordeVioPoint(_tmpId,_tmpRoute_id,_tmpOriginal_index,_tmpLat,_tmpLon,_tmpDistance,_tmpElevation,_tmpGrade,_tmpType);
          return _item;
}

  // The entity needs no type converters, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  protected int doDeleteAll(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
  protected int doDeleteByParams(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
  protected List<LordeVioPoint> doFindAll(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<LordeVioPoint> _result = new ArrayList<LordeVioPoint>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LordeVioPoint _item;
        _item = __entityCursorConverter_lorvoDexStorageRoomEntityLordevioLordeVioPoint(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  protected List<LordeVioPoint> query(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<LordeVioPoint> _result = new ArrayList<LordeVioPoint>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LordeVioPoint _item;
        _item = __entityCursorConverter_lorvoDexStorageRoomEntityLordevioLordeVioPoint(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<LordeVioPoint> queryLordeVioPointByRouteId(final String rid) {
    final String _sql = "select * from LordeVioPoint where route_id =? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (rid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // select * must return every mapped column; unlike the converter above, a missing column
      // throws here instead of defaulting.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfOriginalIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "original_index");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<LordeVioPoint> _result = new ArrayList<LordeVioPoint>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LordeVioPoint _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpRoute_id;
        _tmpRoute_id = _cursor.getLong(_cursorIndexOfRouteId);
        final int _tmpOriginal_index;
        _tmpOriginal_index = _cursor.getInt(_cursorIndexOfOriginalIndex);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        final double _tmpLon;
        _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
        final double _tmpDistance;
        _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
        final double _tmpElevation;
        _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
        final double _tmpGrade;
        _tmpGrade = _cursor.getDouble(_cursorIndexOfGrade);
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        _item = new LordeVioPoint(_tmpId,_tmpRoute_id,_tmpOriginal_index,_tmpLat,_tmpLon,_tmpDistance,_tmpElevation,_tmpGrade,_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement goes back to Room's pool only after the cursor that used it is closed.
      _statement.release();
    }
  }

  @Override
  public void delete(final LordeVioPoint... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLordeVioPoint.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected LordeVioPoint doFind(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final LordeVioPoint _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_lorvoDexStorageRoomEntityLordevioLordeVioPoint(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public int update(final LordeVioPoint... entities) {
    int _result = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _result += __updateAdapterOfLordeVioPoint.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  @Override
  public long insert(final LordeVioPoint entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfLordeVioPoint.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIgnore(final List<? extends LordeVioPoint> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfLordeVioPoint_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends LordeVioPoint> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLordeVioPoint.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final LordeVioPoint... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long[] _result = __insertionAdapterOfLordeVioPoint.insertAndReturnIdsArray(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertIgnore(final LordeVioPoint entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfLordeVioPoint_1.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends LordeVioPoint> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfLordeVioPoint.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertIgnore(final LordeVioPoint... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long[] _result = __insertionAdapterOfLordeVioPoint_1.insertAndReturnIdsArray(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
