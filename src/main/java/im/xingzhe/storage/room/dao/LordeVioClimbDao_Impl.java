/*
 * Stores and reads climb records in the `LordeVioClimb` SQLite table through Room. The constructor
 * builds four statement adapters: replace-insert, ignore-insert, delete by id and update by id.
 * Each one binds the entity's getters to positional parameters in one fixed column order. Every
 * public write method wraps its adapter call in a single transaction, so a batch commits or rolls
 * back as a whole. Reads run caller-supplied queries through `DBUtil.query` and turn rows into
 * entities with a lenient converter that fills absent columns with zero. The fixed `source_id`
 * lookup instead resolves its columns strictly.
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

import im.xingzhe.storage.room.entity.lordevio.LordeVioClimb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for LordeVioClimb rows. It maps all 30 columns between the entity and the
 * `LordeVioClimb` table.
 */
public final class LordeVioClimbDao_Impl extends LordeVioClimbDao {
  /**
   * Database handle shared by all four adapters and every query; each write method opens and ends
   * its transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Adapter behind all three `insert` overloads; it writes with INSERT OR REPLACE, so a row with
   * the same key is overwritten rather than rejected.
   */
  private final EntityInsertionAdapter<LordeVioClimb> __insertionAdapterOfLordeVioClimb;

  /**
   * Adapter behind all three `insertIgnore` overloads; it writes with INSERT OR IGNORE, so a
   * conflicting row is left untouched.
   */
  private final EntityInsertionAdapter<LordeVioClimb> __insertionAdapterOfIgnoreLordeVioClimb;

  /**
   * Adapter behind both `delete` overloads; it binds only the entity id, so every other field of
   * the passed entity is irrelevant.
   */
  private final EntityDeletionOrUpdateAdapter<LordeVioClimb> __deletionAdapterOfLordeVioClimb;

  /**
   * Adapter behind `update`; it rewrites all columns of the row whose id matches the entity.
   */
  private final EntityDeletionOrUpdateAdapter<LordeVioClimb> __updateAdapterOfLordeVioClimb;

  /**
   * Only builds the adapters, which hold SQL text and binding logic; nothing touches the database
   * until a DAO method calls them.
   */
  public LordeVioClimbDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLordeVioClimb = new EntityInsertionAdapter<LordeVioClimb>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` turns a bound id of 0 into NULL, so an unsaved entity with id 0 never
        // claims key 0 in the table. A nonzero id such as 42 passes through unchanged, and REPLACE
        // then removes any existing row keyed 42 before writing the new one.
        return "INSERT OR REPLACE INTO `LordeVioClimb` (`id`,`create_at`,`source`,`source_id`,`category`,`distance`,`avg_grade`,`max_grade`,`elevation_gain`,`elevation_loss`,`elevation_diff`,`start_distance`,`end_distance`,`start_elevation`,`end_elevation`,`start_lat`,`start_lon`,`end_lat`,`end_lon`,`start_time`,`end_time`,`avg_speed`,`avg_heartrate`,`avg_cadence`,`avg_power`,`max_speed`,`max_heartrate`,`max_cadence`,`max_power`,`vam`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LordeVioClimb value) {
        // Parameter positions must follow the column list in `createQuery` exactly. Adding or
        // reordering a column means changing this SQL, this binding, the other adapters, both read
        // paths and the entity constructor call together.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCreate_at());
        stmt.bindLong(3, value.getSource());
        stmt.bindLong(4, value.getSource_id());
        stmt.bindLong(5, value.getCategory());
        // Measurements and coordinates bind as doubles; ids, times, counts and int fields such as
        // heart rate and cadence bind as longs, with int values widened.
        stmt.bindDouble(6, value.getDistance());
        stmt.bindDouble(7, value.getAvg_grade());
        stmt.bindDouble(8, value.getMax_grade());
        stmt.bindDouble(9, value.getElevation_gain());
        stmt.bindDouble(10, value.getElevation_loss());
        stmt.bindDouble(11, value.getElevation_diff());
        stmt.bindDouble(12, value.getStart_distance());
        stmt.bindDouble(13, value.getEnd_distance());
        stmt.bindDouble(14, value.getStart_elevation());
        stmt.bindDouble(15, value.getEnd_elevation());
        stmt.bindDouble(16, value.getStart_lat());
        stmt.bindDouble(17, value.getStart_lon());
        stmt.bindDouble(18, value.getEnd_lat());
        stmt.bindDouble(19, value.getEnd_lon());
        stmt.bindLong(20, value.getStart_time());
        stmt.bindLong(21, value.getEnd_time());
        stmt.bindDouble(22, value.getAvg_speed());
        stmt.bindLong(23, value.getAvg_heartrate());
        stmt.bindLong(24, value.getAvg_cadence());
        stmt.bindDouble(25, value.getAvg_power());
        stmt.bindDouble(26, value.getMax_speed());
        stmt.bindLong(27, value.getMax_heartrate());
        stmt.bindLong(28, value.getMax_cadence());
        stmt.bindDouble(29, value.getMax_power());
        stmt.bindDouble(30, value.getVam());
      }
    };
    this.__insertionAdapterOfIgnoreLordeVioClimb = new EntityInsertionAdapter<LordeVioClimb>(__db) {
      @Override
      public String createQuery() {
        // Same columns and `nullif` handling as the replace query, but on a key conflict the
        // stored row wins. Room reports the skipped insert as id -1.
        return "INSERT OR IGNORE INTO `LordeVioClimb` (`id`,`create_at`,`source`,`source_id`,`category`,`distance`,`avg_grade`,`max_grade`,`elevation_gain`,`elevation_loss`,`elevation_diff`,`start_distance`,`end_distance`,`start_elevation`,`end_elevation`,`start_lat`,`start_lon`,`end_lat`,`end_lon`,`start_time`,`end_time`,`avg_speed`,`avg_heartrate`,`avg_cadence`,`avg_power`,`max_speed`,`max_heartrate`,`max_cadence`,`max_power`,`vam`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LordeVioClimb value) {
        // Same 30 bindings as the replace adapter; the two must be kept in step with each other
        // and with the column list.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCreate_at());
        stmt.bindLong(3, value.getSource());
        stmt.bindLong(4, value.getSource_id());
        stmt.bindLong(5, value.getCategory());
        stmt.bindDouble(6, value.getDistance());
        stmt.bindDouble(7, value.getAvg_grade());
        stmt.bindDouble(8, value.getMax_grade());
        stmt.bindDouble(9, value.getElevation_gain());
        stmt.bindDouble(10, value.getElevation_loss());
        stmt.bindDouble(11, value.getElevation_diff());
        stmt.bindDouble(12, value.getStart_distance());
        stmt.bindDouble(13, value.getEnd_distance());
        stmt.bindDouble(14, value.getStart_elevation());
        stmt.bindDouble(15, value.getEnd_elevation());
        stmt.bindDouble(16, value.getStart_lat());
        stmt.bindDouble(17, value.getStart_lon());
        stmt.bindDouble(18, value.getEnd_lat());
        stmt.bindDouble(19, value.getEnd_lon());
        stmt.bindLong(20, value.getStart_time());
        stmt.bindLong(21, value.getEnd_time());
        stmt.bindDouble(22, value.getAvg_speed());
        stmt.bindLong(23, value.getAvg_heartrate());
        stmt.bindLong(24, value.getAvg_cadence());
        stmt.bindDouble(25, value.getAvg_power());
        stmt.bindDouble(26, value.getMax_speed());
        stmt.bindLong(27, value.getMax_heartrate());
        stmt.bindLong(28, value.getMax_cadence());
        stmt.bindDouble(29, value.getMax_power());
        stmt.bindDouble(30, value.getVam());
      }
    };
    this.__deletionAdapterOfLordeVioClimb = new EntityDeletionOrUpdateAdapter<LordeVioClimb>(__db) {
      @Override
      public String createQuery() {
        // Matches on `id` alone; an entity whose id is not in the table deletes nothing and raises
        // no error.
        return "DELETE FROM `LordeVioClimb` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LordeVioClimb value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLordeVioClimb = new EntityDeletionOrUpdateAdapter<LordeVioClimb>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint violation abort this statement with an exception
        // instead of silently skipping it. The SET list includes `id` itself, and parameter 31
        // feeds the WHERE clause.
        return "UPDATE OR ABORT `LordeVioClimb` SET `id` = ?,`create_at` = ?,`source` = ?,`source_id` = ?,`category` = ?,`distance` = ?,`avg_grade` = ?,`max_grade` = ?,`elevation_gain` = ?,`elevation_loss` = ?,`elevation_diff` = ?,`start_distance` = ?,`end_distance` = ?,`start_elevation` = ?,`end_elevation` = ?,`start_lat` = ?,`start_lon` = ?,`end_lat` = ?,`end_lon` = ?,`start_time` = ?,`end_time` = ?,`avg_speed` = ?,`avg_heartrate` = ?,`avg_cadence` = ?,`avg_power` = ?,`max_speed` = ?,`max_heartrate` = ?,`max_cadence` = ?,`max_power` = ?,`vam` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LordeVioClimb value) {
        // Parameters 1 to 30 supply the new column values in the same order as the insert
        // adapters.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCreate_at());
        stmt.bindLong(3, value.getSource());
        stmt.bindLong(4, value.getSource_id());
        stmt.bindLong(5, value.getCategory());
        stmt.bindDouble(6, value.getDistance());
        stmt.bindDouble(7, value.getAvg_grade());
        stmt.bindDouble(8, value.getMax_grade());
        stmt.bindDouble(9, value.getElevation_gain());
        stmt.bindDouble(10, value.getElevation_loss());
        stmt.bindDouble(11, value.getElevation_diff());
        stmt.bindDouble(12, value.getStart_distance());
        stmt.bindDouble(13, value.getEnd_distance());
        stmt.bindDouble(14, value.getStart_elevation());
        stmt.bindDouble(15, value.getEnd_elevation());
        stmt.bindDouble(16, value.getStart_lat());
        stmt.bindDouble(17, value.getStart_lon());
        stmt.bindDouble(18, value.getEnd_lat());
        stmt.bindDouble(19, value.getEnd_lon());
        stmt.bindLong(20, value.getStart_time());
        stmt.bindLong(21, value.getEnd_time());
        stmt.bindDouble(22, value.getAvg_speed());
        stmt.bindLong(23, value.getAvg_heartrate());
        stmt.bindLong(24, value.getAvg_cadence());
        stmt.bindDouble(25, value.getAvg_power());
        stmt.bindDouble(26, value.getMax_speed());
        stmt.bindLong(27, value.getMax_heartrate());
        stmt.bindLong(28, value.getMax_cadence());
        stmt.bindDouble(29, value.getMax_power());
        stmt.bindDouble(30, value.getVam());
        // The WHERE key uses the same id as parameter 1, so the row keeps its key. An entity with
        // id 7 and no row 7 changes nothing and adds 0 to the update count.
        stmt.bindLong(31, value.getId());
      }
    };
  }

  /**
   * Shared row mapper for `doFindAll`, `query` and `doFind`, reading whatever row the cursor
   * currently points at. Columns are looked up with `getColumnIndex`, which yields -1 for a column
   * missing from the projection. A query such as `select id, distance` therefore still builds an
   * entity, with the other 28 numeric fields set to 0.
   */
  private LordeVioClimb __entityCursorConverter_lorvoDexStorageRoomEntityLordevioLordeVioClimb(
      final Cursor cursor) {
    final LordeVioClimb entity;
    // Indexes are resolved by name on every call, so this lookup is repeated for each row that a
    // multi-row read maps.
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "id");
    final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndex(cursor, "create_at");
    final int _cursorIndexOfSource = CursorUtil.getColumnIndex(cursor, "source");
    final int _cursorIndexOfSourceId = CursorUtil.getColumnIndex(cursor, "source_id");
    final int _cursorIndexOfCategory = CursorUtil.getColumnIndex(cursor, "category");
    final int _cursorIndexOfDistance = CursorUtil.getColumnIndex(cursor, "distance");
    final int _cursorIndexOfAvgGrade = CursorUtil.getColumnIndex(cursor, "avg_grade");
    final int _cursorIndexOfMaxGrade = CursorUtil.getColumnIndex(cursor, "max_grade");
    final int _cursorIndexOfElevationGain = CursorUtil.getColumnIndex(cursor, "elevation_gain");
    final int _cursorIndexOfElevationLoss = CursorUtil.getColumnIndex(cursor, "elevation_loss");
    final int _cursorIndexOfElevationDiff = CursorUtil.getColumnIndex(cursor, "elevation_diff");
    final int _cursorIndexOfStartDistance = CursorUtil.getColumnIndex(cursor, "start_distance");
    final int _cursorIndexOfEndDistance = CursorUtil.getColumnIndex(cursor, "end_distance");
    final int _cursorIndexOfStartElevation = CursorUtil.getColumnIndex(cursor, "start_elevation");
    final int _cursorIndexOfEndElevation = CursorUtil.getColumnIndex(cursor, "end_elevation");
    final int _cursorIndexOfStartLat = CursorUtil.getColumnIndex(cursor, "start_lat");
    final int _cursorIndexOfStartLon = CursorUtil.getColumnIndex(cursor, "start_lon");
    final int _cursorIndexOfEndLat = CursorUtil.getColumnIndex(cursor, "end_lat");
    final int _cursorIndexOfEndLon = CursorUtil.getColumnIndex(cursor, "end_lon");
    final int _cursorIndexOfStartTime = CursorUtil.getColumnIndex(cursor, "start_time");
    final int _cursorIndexOfEndTime = CursorUtil.getColumnIndex(cursor, "end_time");
    final int _cursorIndexOfAvgSpeed = CursorUtil.getColumnIndex(cursor, "avg_speed");
    final int _cursorIndexOfAvgHeartrate = CursorUtil.getColumnIndex(cursor, "avg_heartrate");
    final int _cursorIndexOfAvgCadence = CursorUtil.getColumnIndex(cursor, "avg_cadence");
    final int _cursorIndexOfAvgPower = CursorUtil.getColumnIndex(cursor, "avg_power");
    final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndex(cursor, "max_speed");
    final int _cursorIndexOfMaxHeartrate = CursorUtil.getColumnIndex(cursor, "max_heartrate");
    final int _cursorIndexOfMaxCadence = CursorUtil.getColumnIndex(cursor, "max_cadence");
    final int _cursorIndexOfMaxPower = CursorUtil.getColumnIndex(cursor, "max_power");
    final int _cursorIndexOfVam = CursorUtil.getColumnIndex(cursor, "vam");
    final long _tmpId;
    // -1 means the projection lacks this column, so the field takes 0 instead of calling the
    // cursor with an invalid index; each block below follows the same rule.
    if (_cursorIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = cursor.getLong(_cursorIndexOfId);
    }
    final long _tmpCreate_at;
    if (_cursorIndexOfCreateAt == -1) {
      _tmpCreate_at = 0;
    } else {
      _tmpCreate_at = cursor.getLong(_cursorIndexOfCreateAt);
    }
    final int _tmpSource;
    if (_cursorIndexOfSource == -1) {
      _tmpSource = 0;
    } else {
      // `source` and `category` are read as int and the id-like fields as long, matching the Java
      // types the entity constructor expects.
      _tmpSource = cursor.getInt(_cursorIndexOfSource);
    }
    final long _tmpSource_id;
    if (_cursorIndexOfSourceId == -1) {
      _tmpSource_id = 0;
    } else {
      _tmpSource_id = cursor.getLong(_cursorIndexOfSourceId);
    }
    final int _tmpCategory;
    if (_cursorIndexOfCategory == -1) {
      _tmpCategory = 0;
    } else {
      _tmpCategory = cursor.getInt(_cursorIndexOfCategory);
    }
    final double _tmpDistance;
    if (_cursorIndexOfDistance == -1) {
      _tmpDistance = 0;
    } else {
      _tmpDistance = cursor.getDouble(_cursorIndexOfDistance);
    }
    final double _tmpAvg_grade;
    if (_cursorIndexOfAvgGrade == -1) {
      _tmpAvg_grade = 0;
    } else {
      _tmpAvg_grade = cursor.getDouble(_cursorIndexOfAvgGrade);
    }
    final double _tmpMax_grade;
    if (_cursorIndexOfMaxGrade == -1) {
      _tmpMax_grade = 0;
    } else {
      _tmpMax_grade = cursor.getDouble(_cursorIndexOfMaxGrade);
    }
    final double _tmpElevation_gain;
    if (_cursorIndexOfElevationGain == -1) {
      _tmpElevation_gain = 0;
    } else {
      _tmpElevation_gain = cursor.getDouble(_cursorIndexOfElevationGain);
    }
    final double _tmpElevation_loss;
    if (_cursorIndexOfElevationLoss == -1) {
      _tmpElevation_loss = 0;
    } else {
      _tmpElevation_loss = cursor.getDouble(_cursorIndexOfElevationLoss);
    }
    final double _tmpElevation_diff;
    if (_cursorIndexOfElevationDiff == -1) {
      _tmpElevation_diff = 0;
    } else {
      _tmpElevation_diff = cursor.getDouble(_cursorIndexOfElevationDiff);
    }
    final double _tmpStart_distance;
    if (_cursorIndexOfStartDistance == -1) {
      _tmpStart_distance = 0;
    } else {
      _tmpStart_distance = cursor.getDouble(_cursorIndexOfStartDistance);
    }
    final double _tmpEnd_distance;
    if (_cursorIndexOfEndDistance == -1) {
      _tmpEnd_distance = 0;
    } else {
      _tmpEnd_distance = cursor.getDouble(_cursorIndexOfEndDistance);
    }
    final double _tmpStart_elevation;
    if (_cursorIndexOfStartElevation == -1) {
      _tmpStart_elevation = 0;
    } else {
      _tmpStart_elevation = cursor.getDouble(_cursorIndexOfStartElevation);
    }
    final double _tmpEnd_elevation;
    if (_cursorIndexOfEndElevation == -1) {
      _tmpEnd_elevation = 0;
    } else {
      _tmpEnd_elevation = cursor.getDouble(_cursorIndexOfEndElevation);
    }
    final double _tmpStart_lat;
    if (_cursorIndexOfStartLat == -1) {
      _tmpStart_lat = 0;
    } else {
      _tmpStart_lat = cursor.getDouble(_cursorIndexOfStartLat);
    }
    final double _tmpStart_lon;
    if (_cursorIndexOfStartLon == -1) {
      _tmpStart_lon = 0;
    } else {
      _tmpStart_lon = cursor.getDouble(_cursorIndexOfStartLon);
    }
    final double _tmpEnd_lat;
    if (_cursorIndexOfEndLat == -1) {
      _tmpEnd_lat = 0;
    } else {
      _tmpEnd_lat = cursor.getDouble(_cursorIndexOfEndLat);
    }
    final double _tmpEnd_lon;
    if (_cursorIndexOfEndLon == -1) {
      _tmpEnd_lon = 0;
    } else {
      _tmpEnd_lon = cursor.getDouble(_cursorIndexOfEndLon);
    }
    final long _tmpStart_time;
    if (_cursorIndexOfStartTime == -1) {
      _tmpStart_time = 0;
    } else {
      _tmpStart_time = cursor.getLong(_cursorIndexOfStartTime);
    }
    final long _tmpEnd_time;
    if (_cursorIndexOfEndTime == -1) {
      _tmpEnd_time = 0;
    } else {
      _tmpEnd_time = cursor.getLong(_cursorIndexOfEndTime);
    }
    final double _tmpAvg_speed;
    if (_cursorIndexOfAvgSpeed == -1) {
      _tmpAvg_speed = 0;
    } else {
      _tmpAvg_speed = cursor.getDouble(_cursorIndexOfAvgSpeed);
    }
    // Heart-rate and cadence values are read as ints, while power and speed are read as doubles,
    // mirroring how the adapters bind them.
    final int _tmpAvg_heartrate;
    if (_cursorIndexOfAvgHeartrate == -1) {
      _tmpAvg_heartrate = 0;
    } else {
      _tmpAvg_heartrate = cursor.getInt(_cursorIndexOfAvgHeartrate);
    }
    final int _tmpAvg_cadence;
    if (_cursorIndexOfAvgCadence == -1) {
      _tmpAvg_cadence = 0;
    } else {
      _tmpAvg_cadence = cursor.getInt(_cursorIndexOfAvgCadence);
    }
    final double _tmpAvg_power;
    if (_cursorIndexOfAvgPower == -1) {
      _tmpAvg_power = 0;
    } else {
      _tmpAvg_power = cursor.getDouble(_cursorIndexOfAvgPower);
    }
    final double _tmpMax_speed;
    if (_cursorIndexOfMaxSpeed == -1) {
      _tmpMax_speed = 0;
    } else {
      _tmpMax_speed = cursor.getDouble(_cursorIndexOfMaxSpeed);
    }
    final int _tmpMax_heartrate;
    if (_cursorIndexOfMaxHeartrate == -1) {
      _tmpMax_heartrate = 0;
    } else {
      _tmpMax_heartrate = cursor.getInt(_cursorIndexOfMaxHeartrate);
    }
    final int _tmpMax_cadence;
    if (_cursorIndexOfMaxCadence == -1) {
      _tmpMax_cadence = 0;
    } else {
      _tmpMax_cadence = cursor.getInt(_cursorIndexOfMaxCadence);
    }
    final double _tmpMax_power;
    if (_cursorIndexOfMaxPower == -1) {
      _tmpMax_power = 0;
    } else {
      _tmpMax_power = cursor.getDouble(_cursorIndexOfMaxPower);
    }
    final double _tmpVam;
    if (_cursorIndexOfVam == -1) {
      _tmpVam = 0;
    } else {
      _tmpVam = cursor.getDouble(_cursorIndexOfVam);
    }
    // Arguments are passed positionally, so this order must match the entity constructor's
    // parameter order; a swap of two same-typed values would compile and store data in the wrong
    // field.
    entity = new LordeVioClimb(_tmpId,_tmpCreate_at,_tmpSource,_tmpSource_id,_tmpCategory,_tmpDistance,_tmpAvg_grade,_tmpMax_grade,_tmpElevation_gain,_tmpElevation_loss,_tmpElevation_diff,_tmpStart_distance,_tmpEnd_distance,_tmpStart_elevation,_tmpEnd_elevation,_tmpStart_lat,_tmpStart_lon,_tmpEnd_lat,_tmpEnd_lon,_tmpStart_time,_tmpEnd_time,_tmpAvg_speed,_tmpAvg_heartrate,_tmpAvg_cadence,_tmpAvg_power,_tmpMax_speed,_tmpMax_heartrate,_tmpMax_cadence,_tmpMax_power,_tmpVam);
    return entity;
  }

  /**
   * No type converters are declared, because every column maps to a primitive number handled
   * directly by the cursor and statement calls.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Runs the caller's query and returns the int in the first column of its first row, or 0 when
   * the query yields no rows. For example, a query whose first row holds 3 returns 3; further rows
   * and columns are ignored.
   */
  @Override
  protected int doDeleteAll(final SupportSQLiteQuery params) {
    // Room throws if this blocking call runs inside a suspending transaction; every method in this
    // class starts with this check.
    __db.assertNotSuspendingTransaction();
    // `false` requests a cursor that is not copied into memory, and `null` supplies no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, params, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Closing in `finally` frees the cursor even when reading the value throws.
      _cursor.close();
    }
  }

  /**
   * Same single-int read as `doDeleteAll`: first column of the first row, or 0 on an empty result,
   * with the caller's query deciding what that number means.
   */
  @Override
  protected int doDeleteByParams(final SupportSQLiteQuery params) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, params, false, null);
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

  /**
   * Maps every row of the caller's query through the lenient converter; an empty result gives an
   * empty list, never null.
   */
  @Override
  protected List<LordeVioClimb> doFindAll(final SupportSQLiteQuery params) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, params, false, null);
    try {
      // The list is presized from the cursor's row count, and rows are added in the order the
      // query returns them.
      final List<LordeVioClimb> _result = new ArrayList<LordeVioClimb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LordeVioClimb _item;
        _item = __entityCursorConverter_lorvoDexStorageRoomEntityLordevioLordeVioClimb(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Behaves the same as `doFindAll`: every row is mapped with missing columns defaulting to 0, and
   * the cursor is closed afterwards.
   */
  @Override
  protected List<LordeVioClimb> query(final SupportSQLiteQuery sqlQuery) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sqlQuery, false, null);
    try {
      final List<LordeVioClimb> _result = new ArrayList<LordeVioClimb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LordeVioClimb _item;
        _item = __entityCursorConverter_lorvoDexStorageRoomEntityLordevioLordeVioClimb(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns all rows whose `source_id` equals the given value, as a list that is empty rather than
   * null when nothing matches. A null argument binds SQL NULL, and `source_id = NULL` is never
   * true in SQL, so it returns an empty list.
   */
  @Override
  public List<LordeVioClimb> queryLordeVioPointBySourceId(final String sourceId) {
    final String _sql = "select * from LordeVioClimb where source_id =? ";
    // The statement is taken from Room's pool sized for one argument and must go back through
    // `release`, which the `finally` block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sourceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sourceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Unlike the shared converter, these lookups throw if a column is absent; `select *` returns
      // every table column, so all 30 resolve.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "create_at");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfAvgGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_grade");
      final int _cursorIndexOfMaxGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "max_grade");
      final int _cursorIndexOfElevationGain = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation_gain");
      final int _cursorIndexOfElevationLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation_loss");
      final int _cursorIndexOfElevationDiff = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation_diff");
      final int _cursorIndexOfStartDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "start_distance");
      final int _cursorIndexOfEndDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "end_distance");
      final int _cursorIndexOfStartElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "start_elevation");
      final int _cursorIndexOfEndElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "end_elevation");
      final int _cursorIndexOfStartLat = CursorUtil.getColumnIndexOrThrow(_cursor, "start_lat");
      final int _cursorIndexOfStartLon = CursorUtil.getColumnIndexOrThrow(_cursor, "start_lon");
      final int _cursorIndexOfEndLat = CursorUtil.getColumnIndexOrThrow(_cursor, "end_lat");
      final int _cursorIndexOfEndLon = CursorUtil.getColumnIndexOrThrow(_cursor, "end_lon");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfAvgSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_speed");
      final int _cursorIndexOfAvgHeartrate = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_heartrate");
      final int _cursorIndexOfAvgCadence = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_cadence");
      final int _cursorIndexOfAvgPower = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_power");
      final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "max_speed");
      final int _cursorIndexOfMaxHeartrate = CursorUtil.getColumnIndexOrThrow(_cursor, "max_heartrate");
      final int _cursorIndexOfMaxCadence = CursorUtil.getColumnIndexOrThrow(_cursor, "max_cadence");
      final int _cursorIndexOfMaxPower = CursorUtil.getColumnIndexOrThrow(_cursor, "max_power");
      final int _cursorIndexOfVam = CursorUtil.getColumnIndexOrThrow(_cursor, "vam");
      // Indexes are resolved once before the loop and reused for every row, instead of once per
      // row as in the shared converter.
      final List<LordeVioClimb> _result = new ArrayList<LordeVioClimb>(_cursor.getCount());
      // Each column is read directly with no -1 check, which relies on the strict lookups above
      // having succeeded.
      while(_cursor.moveToNext()) {
        final LordeVioClimb _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpCreate_at;
        _tmpCreate_at = _cursor.getLong(_cursorIndexOfCreateAt);
        final int _tmpSource;
        _tmpSource = _cursor.getInt(_cursorIndexOfSource);
        final long _tmpSource_id;
        _tmpSource_id = _cursor.getLong(_cursorIndexOfSourceId);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        final double _tmpDistance;
        _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
        final double _tmpAvg_grade;
        _tmpAvg_grade = _cursor.getDouble(_cursorIndexOfAvgGrade);
        final double _tmpMax_grade;
        _tmpMax_grade = _cursor.getDouble(_cursorIndexOfMaxGrade);
        final double _tmpElevation_gain;
        _tmpElevation_gain = _cursor.getDouble(_cursorIndexOfElevationGain);
        final double _tmpElevation_loss;
        _tmpElevation_loss = _cursor.getDouble(_cursorIndexOfElevationLoss);
        final double _tmpElevation_diff;
        _tmpElevation_diff = _cursor.getDouble(_cursorIndexOfElevationDiff);
        final double _tmpStart_distance;
        _tmpStart_distance = _cursor.getDouble(_cursorIndexOfStartDistance);
        final double _tmpEnd_distance;
        _tmpEnd_distance = _cursor.getDouble(_cursorIndexOfEndDistance);
        final double _tmpStart_elevation;
        _tmpStart_elevation = _cursor.getDouble(_cursorIndexOfStartElevation);
        final double _tmpEnd_elevation;
        _tmpEnd_elevation = _cursor.getDouble(_cursorIndexOfEndElevation);
        final double _tmpStart_lat;
        _tmpStart_lat = _cursor.getDouble(_cursorIndexOfStartLat);
        final double _tmpStart_lon;
        _tmpStart_lon = _cursor.getDouble(_cursorIndexOfStartLon);
        final double _tmpEnd_lat;
        _tmpEnd_lat = _cursor.getDouble(_cursorIndexOfEndLat);
        final double _tmpEnd_lon;
        _tmpEnd_lon = _cursor.getDouble(_cursorIndexOfEndLon);
        final long _tmpStart_time;
        _tmpStart_time = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEnd_time;
        _tmpEnd_time = _cursor.getLong(_cursorIndexOfEndTime);
        final double _tmpAvg_speed;
        _tmpAvg_speed = _cursor.getDouble(_cursorIndexOfAvgSpeed);
        final int _tmpAvg_heartrate;
        _tmpAvg_heartrate = _cursor.getInt(_cursorIndexOfAvgHeartrate);
        final int _tmpAvg_cadence;
        _tmpAvg_cadence = _cursor.getInt(_cursorIndexOfAvgCadence);
        final double _tmpAvg_power;
        _tmpAvg_power = _cursor.getDouble(_cursorIndexOfAvgPower);
        final double _tmpMax_speed;
        _tmpMax_speed = _cursor.getDouble(_cursorIndexOfMaxSpeed);
        final int _tmpMax_heartrate;
        _tmpMax_heartrate = _cursor.getInt(_cursorIndexOfMaxHeartrate);
        final int _tmpMax_cadence;
        _tmpMax_cadence = _cursor.getInt(_cursorIndexOfMaxCadence);
        final double _tmpMax_power;
        _tmpMax_power = _cursor.getDouble(_cursorIndexOfMaxPower);
        final double _tmpVam;
        _tmpVam = _cursor.getDouble(_cursorIndexOfVam);
        _item = new LordeVioClimb(_tmpId,_tmpCreate_at,_tmpSource,_tmpSource_id,_tmpCategory,_tmpDistance,_tmpAvg_grade,_tmpMax_grade,_tmpElevation_gain,_tmpElevation_loss,_tmpElevation_diff,_tmpStart_distance,_tmpEnd_distance,_tmpStart_elevation,_tmpEnd_elevation,_tmpStart_lat,_tmpStart_lon,_tmpEnd_lat,_tmpEnd_lon,_tmpStart_time,_tmpEnd_time,_tmpAvg_speed,_tmpAvg_heartrate,_tmpAvg_cadence,_tmpAvg_power,_tmpMax_speed,_tmpMax_heartrate,_tmpMax_cadence,_tmpMax_power,_tmpVam);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released only after the cursor is closed and must not be used again once
      // it is back in the pool.
      _statement.release();
    }
  }

  /**
   * Deletes each item by id inside one transaction; the per-row count from `handleMultiple` is
   * discarded, so callers cannot tell how many rows went.
   */
  @Override
  public void delete(final LordeVioClimb... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLordeVioClimb.handleMultiple(items);
      // Marking success before `endTransaction` commits all deletions together; if any deletion
      // throws, this line is skipped and the whole batch rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Maps only the first row of the caller's query and returns null when there is none; any further
   * rows are ignored.
   */
  @Override
  protected LordeVioClimb doFind(final SupportSQLiteQuery params) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, params, false, null);
    try {
      final LordeVioClimb _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_lorvoDexStorageRoomEntityLordevioLordeVioClimb(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns the total rows changed across all items. For three items where one id is absent from
   * the table, the result is 2.
   */
  @Override
  public int update(final LordeVioClimb... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All updates share one transaction; an aborted update throws before
      // `setTransactionSuccessful`, so the earlier items in the batch roll back too.
      int _total = __updateAdapterOfLordeVioClimb.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row id of the written row; with REPLACE, an entity whose nonzero id already exists
   * replaces that row instead of failing.
   */
  @Override
  public long insert(final LordeVioClimb item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfLordeVioClimb.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns one id per item in input order, with -1 for each item skipped by a conflict; the whole
   * list is written in one transaction.
   */
  @Override
  public List<Long> insertIgnore(final List<? extends LordeVioClimb> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfIgnoreLordeVioClimb.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List form of the vararg `delete`: ids only, one transaction, no count returned.
   */
  @Override
  public void delete(final List<? extends LordeVioClimb> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLordeVioClimb.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Array form of the replace insert: one id per item in input order, all written in one
   * transaction.
   */
  @Override
  public long[] insert(final LordeVioClimb... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfLordeVioClimb.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Single-item ignore insert; returns the new row id, or -1 when an existing row with the same
   * key is kept.
   */
  @Override
  public long insertIgnore(final LordeVioClimb item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfIgnoreLordeVioClimb.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List form of the replace insert, returning ids in the same order as the input list.
   */
  @Override
  public List<Long> insert(final List<? extends LordeVioClimb> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfLordeVioClimb.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Vararg form of the ignore insert, returning an array with -1 at each position whose item was
   * skipped.
   */
  @Override
  public long[] insertIgnore(final LordeVioClimb... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfIgnoreLordeVioClimb.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
