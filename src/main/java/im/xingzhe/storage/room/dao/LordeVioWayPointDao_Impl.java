/*
 * Maps LordeVioWayPoint objects to and from rows of one SQLite table through Room. The constructor
 * builds four statement adapters, for replace-inserts, ignore-inserts, deletes by id and full-row
 * updates, and each public write method wraps a single adapter call in a transaction. The two
 * named queries run fixed SQL with one string argument and require every column. The protected
 * methods run a caller-built SupportSQLiteQuery and either read one int from its first row or map
 * rows through the shared cursor converter at the end, which fills only the columns present. The
 * two converter instances translate the state and uuid fields in both directions, so the bind code
 * and the read code must stay symmetric with them.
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

import im.xingzhe.storage.room.converter.LordeVioWayPointStateConvert;
import im.xingzhe.storage.room.converter.UUIDConvert;
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the LordeVioWayPoint table. Every write runs in its own transaction, and every
 * read closes its cursor in a finally block.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LordeVioWayPointDao_Impl extends LordeVioWayPointDao {
  // Database that every adapter and query runs against; it also owns the transactions opened by
  // the write methods.
  private final RoomDatabase __db;

  // Adapter for the insert overloads; INSERT OR REPLACE means a row whose key clashes is removed
  // and written again from the given object.
  private final EntityInsertionAdapter<LordeVioWayPoint> __insertionAdapterOfLordeVioWayPoint;

  // Adapter for the insertIgnore overloads; it has the same columns and bindings as the replace
  // adapter, except that a clashing row is left untouched.
  private final EntityInsertionAdapter<LordeVioWayPoint> __insertionAdapterOfLordeVioWayPoint_1;

  // Deletes by id alone; every other field of the passed object is ignored.
  private final EntityDeletionOrUpdateAdapter<LordeVioWayPoint> __deletionAdapterOfLordeVioWayPoint;

  // Rewrites all fourteen columns of the row that has the object's id.
  private final EntityDeletionOrUpdateAdapter<LordeVioWayPoint> __updateAdapterOfLordeVioWayPoint;

  // One instance, shared by every bind and read path, that turns the state field into the stored
  // int and back.
  private final LordeVioWayPointStateConvert __lordeVioWayPointStateConvert = new LordeVioWayPointStateConvert();

  // Shared instance that turns the uuid field into stored text and back; when it returns null, the
  // column is stored as SQL NULL.
  private final UUIDConvert __uUIDConvert = new UUIDConvert();

  // Builds the four adapters once. They capture __db and the converter fields, and the converters
  // are already set when this body runs because field initialisers execute before the constructor
  // body.
  public LordeVioWayPointDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLordeVioWayPoint = new EntityInsertionAdapter<LordeVioWayPoint>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 14 follow the column order written here, and bind must use the same
        // order. nullif(?, 0) sends an id of 0 as NULL, so an object whose id was never set is
        // inserted without the literal key 0. Any other id, say 42, is written as is and replaces
        // an existing row with that id.
        return "INSERT OR REPLACE INTO `LordeVioWayPoint` (`id`,`route_id`,`original_index`,`type`,`latitude`,`longitude`,`title`,`content`,`address`,`distance`,`visible`,`state`,`selected`,`uuid`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LordeVioWayPoint value) {
        // Primitive columns are bound directly; the text columns below are null-checked first
        // because bindString does not accept a null String.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getRoute_id());
        stmt.bindLong(3, value.getOriginal_index());
        stmt.bindLong(4, value.getType());
        stmt.bindDouble(5, value.getLatitude());
        stmt.bindDouble(6, value.getLongitude());
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getContent());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAddress());
        }
        stmt.bindDouble(10, value.getDistance());
        // Booleans are stored as 1 or 0; the read paths treat any non-zero value as true.
        stmt.bindLong(11, value.getVisible() ? 1L : 0L);
        // The state is stored as whatever int the converter returns, and reads must pass that int
        // back through the same converter's convert.
        stmt.bindLong(12, __lordeVioWayPointStateConvert.revert(value.getState()));
        stmt.bindLong(13, value.getSelected() ? 1L : 0L);
        // The uuid is converted first and null-checked afterwards, so whenever the converter
        // yields null, the column gets NULL.
        final String _tmp = __uUIDConvert.revert(value.getUuid());
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp);
        }
      }
    };
    this.__insertionAdapterOfLordeVioWayPoint_1 = new EntityInsertionAdapter<LordeVioWayPoint>(__db) {
      @Override
      public String createQuery() {
        // Same statement as the replace adapter apart from OR IGNORE: a row that clashes with a
        // key or other unique constraint is skipped without an error, and existing data stays as
        // it was.
        return "INSERT OR IGNORE INTO `LordeVioWayPoint` (`id`,`route_id`,`original_index`,`type`,`latitude`,`longitude`,`title`,`content`,`address`,`distance`,`visible`,`state`,`selected`,`uuid`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LordeVioWayPoint value) {
        // These bindings must stay identical to the replace adapter's so that both insert families
        // store a waypoint the same way.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getRoute_id());
        stmt.bindLong(3, value.getOriginal_index());
        stmt.bindLong(4, value.getType());
        stmt.bindDouble(5, value.getLatitude());
        stmt.bindDouble(6, value.getLongitude());
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getContent());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAddress());
        }
        stmt.bindDouble(10, value.getDistance());
        stmt.bindLong(11, value.getVisible() ? 1L : 0L);
        stmt.bindLong(12, __lordeVioWayPointStateConvert.revert(value.getState()));
        stmt.bindLong(13, value.getSelected() ? 1L : 0L);
        final String _tmp = __uUIDConvert.revert(value.getUuid());
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp);
        }
      }
    };
    this.__deletionAdapterOfLordeVioWayPoint = new EntityDeletionOrUpdateAdapter<LordeVioWayPoint>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so two objects with the same id target the same row, and an id
        // with no row deletes nothing without failing.
        return "DELETE FROM `LordeVioWayPoint` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LordeVioWayPoint value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLordeVioWayPoint = new EntityDeletionOrUpdateAdapter<LordeVioWayPoint>(__db) {
      @Override
      public String createQuery() {
        // Fifteen placeholders: the first fourteen set every column and the last selects the row.
        // OR ABORT makes a constraint clash throw and undo this statement.
        return "UPDATE OR ABORT `LordeVioWayPoint` SET `id` = ?,`route_id` = ?,`original_index` = ?,`type` = ?,`latitude` = ?,`longitude` = ?,`title` = ?,`content` = ?,`address` = ?,`distance` = ?,`visible` = ?,`state` = ?,`selected` = ?,`uuid` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LordeVioWayPoint value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getRoute_id());
        stmt.bindLong(3, value.getOriginal_index());
        stmt.bindLong(4, value.getType());
        stmt.bindDouble(5, value.getLatitude());
        stmt.bindDouble(6, value.getLongitude());
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getContent());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAddress());
        }
        stmt.bindDouble(10, value.getDistance());
        stmt.bindLong(11, value.getVisible() ? 1L : 0L);
        stmt.bindLong(12, __lordeVioWayPointStateConvert.revert(value.getState()));
        stmt.bindLong(13, value.getSelected() ? 1L : 0L);
        final String _tmp = __uUIDConvert.revert(value.getUuid());
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp);
        }
        // The WHERE id is bound from the same getter as the SET id at position 1, so an update
        // never moves a row to another key. A waypoint with id 99 writes into row 99, or changes
        // nothing when that row is missing.
        stmt.bindLong(15, value.getId());
      }
    };
  }

  /**
   * No type converters are required by this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final LordeVioWayPoint lordeVioWayPoint) {
    // Rejects a blocking call made from inside a suspending Room transaction before any work
    // starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the freshly written row; with REPLACE, a clashing row is removed
      // first.
      final long _result = __insertionAdapterOfLordeVioWayPoint.insertAndReturnId(lordeVioWayPoint);
      // Reached only after the adapter returns normally; if the insert throws, this is skipped and
      // endTransaction below rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final LordeVioWayPoint... lordeVioWayPoint) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in argument order; if one insert throws, the whole batch rolls back because
      // every row shares this transaction.
      final long[] _result = __insertionAdapterOfLordeVioWayPoint.insertAndReturnIdsArray(lordeVioWayPoint);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends LordeVioWayPoint> lordeVioWayPoints) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the ids in list order; an empty input list gives an empty result and still opens
      // and commits an empty transaction.
      final List<Long> _result = __insertionAdapterOfLordeVioWayPoint.insertAndReturnIdsList(lordeVioWayPoints);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertIgnore(final LordeVioWayPoint lordeVioWayPoint) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // On a clash nothing is written and -1 comes back instead of the existing row's id, so this
      // value cannot be used to find the stored row.
      final long _result = __insertionAdapterOfLordeVioWayPoint_1.insertAndReturnId(lordeVioWayPoint);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertIgnore(final LordeVioWayPoint... lordeVioWayPoint) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each skipped element gets -1 in its slot while the others get their new ids; for three
      // waypoints where the second clashes, the array looks like [id1, -1, id3].
      final long[] _result = __insertionAdapterOfLordeVioWayPoint_1.insertAndReturnIdsArray(lordeVioWayPoint);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertIgnore(final List<? extends LordeVioWayPoint> lordeVioWayPoints) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Works like the array form but returns a List<Long>, with -1 at every skipped position.
      final List<Long> _result = __insertionAdapterOfLordeVioWayPoint_1.insertAndReturnIdsList(lordeVioWayPoints);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LordeVioWayPoint... lordeVioWayPoints) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element; the count of removed rows is discarded
      // because the method returns void.
      __deletionAdapterOfLordeVioWayPoint.handleMultiple(lordeVioWayPoints);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends LordeVioWayPoint> lordeVioWayPoints) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same per-element delete as the array overload; all deletions commit together or none do.
      __deletionAdapterOfLordeVioWayPoint.handleMultiple(lordeVioWayPoints);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final LordeVioWayPoint... lordeVioWayPoints) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // _total is the sum of rows changed by each element's UPDATE, so it is lower than the
      // argument count when some ids have no row; for five waypoints of which two are missing, it
      // is 3.
      final int _total = __updateAdapterOfLordeVioWayPoint.handleMultiple(lordeVioWayPoints);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected int doDeleteAll(final SupportSQLiteQuery supportSQLiteQuery) {
    __db.assertNotSuspendingTransaction();
    // Runs the caller-built statement as a query, with no transaction opened here, and takes its
    // answer from the cursor rather than from a change count.
    final Cursor _cursor = DBUtil.query(__db, supportSQLiteQuery, false, null);
    try {
      final int _result;
      // The result is the first column of the first row read as an int; a query that returns no
      // row yields 0.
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
  protected int doDeleteByParams(final SupportSQLiteQuery supportSQLiteQuery) {
    __db.assertNotSuspendingTransaction();
    // Same handling as doDeleteAll: the single value in the first row and column is returned, and
    // an empty result gives 0.
    final Cursor _cursor = DBUtil.query(__db, supportSQLiteQuery, false, null);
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
  protected List<LordeVioWayPoint> query(final SupportSQLiteQuery supportSQLiteQuery) {
    __db.assertNotSuspendingTransaction();
    // The caller sets the column layout here, so rows go through the converter that skips absent
    // columns rather than the throwing lookups used by the named queries.
    final Cursor _cursor = DBUtil.query(__db, supportSQLiteQuery, false, null);
    try {
      // Pre-sized with getCount; an empty cursor gives an empty list, never null.
      final List<LordeVioWayPoint> _result = new ArrayList<LordeVioWayPoint>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LordeVioWayPoint _item;
        // The converter looks up all column indices again for every row; they come out the same
        // each time because the cursor's columns do not change.
        _item = __entityCursorConverter_lorvoDexStorageRoomEntityLordevioLordeVioWayPoint(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  protected LordeVioWayPoint doFind(final SupportSQLiteQuery supportSQLiteQuery) {
    __db.assertNotSuspendingTransaction();
    // Only the first row is mapped; any further rows the query returns are ignored.
    final Cursor _cursor = DBUtil.query(__db, supportSQLiteQuery, false, null);
    try {
      final LordeVioWayPoint _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_lorvoDexStorageRoomEntityLordevioLordeVioWayPoint(_cursor);
      } else {
        // No matching row is reported as null, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  protected List<LordeVioWayPoint> doFindAll(final SupportSQLiteQuery supportSQLiteQuery) {
    __db.assertNotSuspendingTransaction();
    // Same as query: every row goes through the tolerant converter, and the list is empty, not
    // null, when nothing matches.
    final Cursor _cursor = DBUtil.query(__db, supportSQLiteQuery, false, null);
    try {
      final List<LordeVioWayPoint> _result = new ArrayList<LordeVioWayPoint>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LordeVioWayPoint _item;
        _item = __entityCursorConverter_lorvoDexStorageRoomEntityLordevioLordeVioWayPoint(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<LordeVioWayPoint> queryLordeVioWayPointById(final String id) {
    // Returns a list even though it filters by id, so an id with no row gives an empty list rather
    // than null.
    final String _sql = "select * from LordeVioWayPoint where id =? ";
    final int _argCount = 1;
    // Takes a pooled statement sized for one argument; release in the finally block hands it back,
    // and it must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null id is bound as SQL NULL, and since NULL never equals anything under =, the query then
    // returns no rows.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Unlike the shared converter, these lookups throw for a missing column; select * returns
      // every table column, so they fail only if the table lacks one of them.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfOriginalIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "original_index");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final List<LordeVioWayPoint> _result = new ArrayList<LordeVioWayPoint>(_cursor.getCount());
      // The indices are looked up once before the loop and reused for every row.
      while(_cursor.moveToNext()) {
        final LordeVioWayPoint _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpRouteId;
        _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
        final int _tmpOriginalIndex;
        _tmpOriginalIndex = _cursor.getInt(_cursorIndexOfOriginalIndex);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpTitle;
        // Text columns are checked with isNull so that a stored NULL stays null instead of being
        // read through getString.
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        final double _tmpDistance;
        _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
        final boolean _tmpVisible;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfVisible);
        // Any non-zero stored value counts as true, so 1 and 2 both give true and only 0 gives
        // false.
        _tmpVisible = _tmp != 0;
        final int _tmp_1;
        // The raw state int is kept here and converted only when the entity is filled below.
        _tmp_1 = _cursor.getInt(_cursorIndexOfState);
        final boolean _tmpSelected;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSelected);
        _tmpSelected = _tmp_2 != 0;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfUuid);
        }
        // The entity comes from the no-argument constructor and every field is then set
        // explicitly, so on this path no field keeps a constructor default.
        _item = new LordeVioWayPoint();
        _item.setId(_tmpId);
        _item.setRoute_id(_tmpRouteId);
        _item.setOriginal_index(_tmpOriginalIndex);
        _item.setType(_tmpType);
        _item.setLatitude(_tmpLatitude);
        _item.setLongitude(_tmpLongitude);
        _item.setTitle(_tmpTitle);
        _item.setContent(_tmpContent);
        _item.setAddress(_tmpAddress);
        _item.setDistance(_tmpDistance);
        _item.setVisible(_tmpVisible);
        // convert is the counterpart of the revert used when binding, so a stored state comes back
        // through the same converter pair.
        _item.setState(__lordeVioWayPointStateConvert.convert(_tmp_1));
        _item.setSelected(_tmpSelected);
        // A NULL uuid column is passed to the converter as null, and UUIDConvert decides what
        // object that becomes.
        _item.setUuid(__uUIDConvert.convert(_tmp_3));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released after the cursor is closed, which returns the statement to Room's pool for later
      // queries.
      _statement.release();
    }
  }

  @Override
  public List<LordeVioWayPoint> queryLordeVioWayPointByRouteId(final String rid) {
    // Same shape as queryLordeVioWayPointById but filters on route_id, so it may return many
    // waypoints, in whatever order SQLite produces since there is no ORDER BY.
    final String _sql = "select * from LordeVioWayPoint where route_id =? ";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null rid matches nothing, because route_id = NULL is never true.
    if (rid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These lookups throw as well, so a table missing any of these columns fails here rather
      // than silently leaving fields unset.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfOriginalIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "original_index");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final List<LordeVioWayPoint> _result = new ArrayList<LordeVioWayPoint>(_cursor.getCount());
      // Each row becomes a fresh entity; items in the list share no objects apart from what the
      // converters return.
      while(_cursor.moveToNext()) {
        final LordeVioWayPoint _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpRouteId;
        _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
        final int _tmpOriginalIndex;
        _tmpOriginalIndex = _cursor.getInt(_cursorIndexOfOriginalIndex);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        final double _tmpDistance;
        _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
        final boolean _tmpVisible;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfVisible);
        // Same rule as elsewhere: non-zero is true.
        _tmpVisible = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfState);
        final boolean _tmpSelected;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSelected);
        _tmpSelected = _tmp_2 != 0;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfUuid);
        }
        _item = new LordeVioWayPoint();
        _item.setId(_tmpId);
        _item.setRoute_id(_tmpRouteId);
        _item.setOriginal_index(_tmpOriginalIndex);
        _item.setType(_tmpType);
        _item.setLatitude(_tmpLatitude);
        _item.setLongitude(_tmpLongitude);
        _item.setTitle(_tmpTitle);
        _item.setContent(_tmpContent);
        _item.setAddress(_tmpAddress);
        _item.setDistance(_tmpDistance);
        _item.setVisible(_tmpVisible);
        // State goes through the converter instance shared with the write adapters.
        _item.setState(__lordeVioWayPointStateConvert.convert(_tmp_1));
        _item.setSelected(_tmpSelected);
        _item.setUuid(__uUIDConvert.convert(_tmp_3));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled statement is returned even when mapping a row throws.
      _statement.release();
    }
  }

  // Maps the cursor's current row without moving the cursor, so the caller owns positioning and
  // closing. It accepts any subset of columns, which the raw-query methods need.
  private LordeVioWayPoint __entityCursorConverter_lorvoDexStorageRoomEntityLordevioLordeVioWayPoint(
      final Cursor cursor) {
    // getColumnIndex returns -1 for a missing column rather than throwing, and each -1 check below
    // relies on that.
    final int cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "id");
    final int cursorIndexOfRouteId = CursorUtil.getColumnIndex(cursor, "route_id");
    final int cursorIndexOfOriginalIndex = CursorUtil.getColumnIndex(cursor, "original_index");
    final int cursorIndexOfType = CursorUtil.getColumnIndex(cursor, "type");
    final int cursorIndexOfLatitude = CursorUtil.getColumnIndex(cursor, "latitude");
    final int cursorIndexOfLongitude = CursorUtil.getColumnIndex(cursor, "longitude");
    final int cursorIndexOfTitle = CursorUtil.getColumnIndex(cursor, "title");
    final int cursorIndexOfContent = CursorUtil.getColumnIndex(cursor, "content");
    final int cursorIndexOfAddress = CursorUtil.getColumnIndex(cursor, "address");
    final int cursorIndexOfDistance = CursorUtil.getColumnIndex(cursor, "distance");
    final int cursorIndexOfVisible = CursorUtil.getColumnIndex(cursor, "visible");
    final int cursorIndexOfState = CursorUtil.getColumnIndex(cursor, "state");
    final int cursorIndexOfSelected = CursorUtil.getColumnIndex(cursor, "selected");
    final int cursorIndexOfUuid = CursorUtil.getColumnIndex(cursor, "uuid");
    // For a query such as select id, title from LordeVioWayPoint, only the id and title setters
    // below run.
    final LordeVioWayPoint _entity = new LordeVioWayPoint();
    // Fields whose column is absent are not set and keep whatever the LordeVioWayPoint
    // constructor gave them.
    if (cursorIndexOfId != -1) {
      final long _tmpId;
      _tmpId = cursor.getLong(cursorIndexOfId);
      _entity.setId(_tmpId);
    }
    if (cursorIndexOfRouteId != -1) {
      final long _tmpRouteId;
      _tmpRouteId = cursor.getLong(cursorIndexOfRouteId);
      _entity.setRoute_id(_tmpRouteId);
    }
    if (cursorIndexOfOriginalIndex != -1) {
      final int _tmpOriginalIndex;
      _tmpOriginalIndex = cursor.getInt(cursorIndexOfOriginalIndex);
      _entity.setOriginal_index(_tmpOriginalIndex);
    }
    if (cursorIndexOfType != -1) {
      final int _tmpType;
      _tmpType = cursor.getInt(cursorIndexOfType);
      _entity.setType(_tmpType);
    }
    if (cursorIndexOfLatitude != -1) {
      final double _tmpLatitude;
      _tmpLatitude = cursor.getDouble(cursorIndexOfLatitude);
      _entity.setLatitude(_tmpLatitude);
    }
    if (cursorIndexOfLongitude != -1) {
      final double _tmpLongitude;
      _tmpLongitude = cursor.getDouble(cursorIndexOfLongitude);
      _entity.setLongitude(_tmpLongitude);
    }
    if (cursorIndexOfTitle != -1) {
      final String _tmpTitle;
      // A column that is present but NULL sets the title to null, unlike an absent column, which
      // leaves the field alone.
      if (cursor.isNull(cursorIndexOfTitle)) {
        _tmpTitle = null;
      } else {
        _tmpTitle = cursor.getString(cursorIndexOfTitle);
      }
      _entity.setTitle(_tmpTitle);
    }
    if (cursorIndexOfContent != -1) {
      final String _tmpContent;
      if (cursor.isNull(cursorIndexOfContent)) {
        _tmpContent = null;
      } else {
        _tmpContent = cursor.getString(cursorIndexOfContent);
      }
      _entity.setContent(_tmpContent);
    }
    if (cursorIndexOfAddress != -1) {
      final String _tmpAddress;
      if (cursor.isNull(cursorIndexOfAddress)) {
        _tmpAddress = null;
      } else {
        _tmpAddress = cursor.getString(cursorIndexOfAddress);
      }
      _entity.setAddress(_tmpAddress);
    }
    if (cursorIndexOfDistance != -1) {
      final double _tmpDistance;
      _tmpDistance = cursor.getDouble(cursorIndexOfDistance);
      _entity.setDistance(_tmpDistance);
    }
    if (cursorIndexOfVisible != -1) {
      final boolean _tmpVisible;
      final int _tmp;
      _tmp = cursor.getInt(cursorIndexOfVisible);
      // Non-zero means true, matching the named queries.
      _tmpVisible = _tmp != 0;
      _entity.setVisible(_tmpVisible);
    }
    if (cursorIndexOfState != -1) {
      final int _tmp_1;
      _tmp_1 = cursor.getInt(cursorIndexOfState);
      // Reached only when the state column is selected, so queries without that column never call
      // the converter.
      _entity.setState(__lordeVioWayPointStateConvert.convert(_tmp_1));
    }
    if (cursorIndexOfSelected != -1) {
      final boolean _tmpSelected;
      final int _tmp_2;
      _tmp_2 = cursor.getInt(cursorIndexOfSelected);
      _tmpSelected = _tmp_2 != 0;
      _entity.setSelected(_tmpSelected);
    }
    if (cursorIndexOfUuid != -1) {
      final String _tmp_3;
      if (cursor.isNull(cursorIndexOfUuid)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = cursor.getString(cursorIndexOfUuid);
      }
      // The uuid converter receives null for a NULL column, just as in the named queries.
      _entity.setUuid(__uUIDConvert.convert(_tmp_3));
    }
    // Returned even when no column matched, in which case it is just a freshly constructed entity.
    return _entity;
  }
}
