/*
 * Implements the abstract Room database with five tables: LordeVio, LordeVioWayPoint,
 * LordeVioPoint, LordeVioClimb and LordeVioAltitudePoint. When Room opens the file, the open
 * helper built in createOpenHelper does the work: a fresh database gets every table and index
 * created, and an existing one is migrated through the auto-migration chain up to schema version
 * 4. Each table's columns and indices are then checked against the expected schema before the
 * database is used. After opening, the invalidation tracker watches the same five tables so that
 * observers learn of writes. Each DAO is created lazily on first request and then reused for the
 * life of the database object, and all DAOs share this instance as their database.
 */
package im.xingzhe.storage.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import im.xingzhe.storage.room.dao.LordeVioAltitudePointDao;
import im.xingzhe.storage.room.dao.LordeVioAltitudePointDao_Impl;
import im.xingzhe.storage.room.dao.LordeVioClimbDao;
import im.xingzhe.storage.room.dao.LordeVioClimbDao_Impl;
import im.xingzhe.storage.room.dao.LordeVioDao;
import im.xingzhe.storage.room.dao.LordeVioDao_Impl;
import im.xingzhe.storage.room.dao.LordeVioPointDao;
import im.xingzhe.storage.room.dao.LordeVioPointDao_Impl;
import im.xingzhe.storage.room.dao.LordeVioWayPointDao;
import im.xingzhe.storage.room.dao.LordeVioWayPointDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class XossRoomDatabase_Impl extends XossRoomDatabase {
  // Cached DAO instances, null until their getter first runs. They are volatile so that the
  // unlocked null check in each getter sees a fully constructed DAO once another thread has
  // published it inside the synchronized block.
  private volatile LordeVioDao _lordeVioDao;

  private volatile LordeVioWayPointDao _lordeVioWayPointDao;

  private volatile LordeVioPointDao _lordeVioPointDao;

  private volatile LordeVioClimbDao _lordeVioClimbDao;

  private volatile LordeVioAltitudePointDao _lordeVioAltitudePointDao;

  // Empties all five tables but keeps their schema, then compacts the file. Only rows go away: the
  // tables, indices and the stored identity hash stay, so the next open still validates.
  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread (unless main-thread queries were allowed in the
    // builder), because the deletes and VACUUM can take long on large tables.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes run in one transaction, so a failure part way leaves every table as it was
      // instead of half cleared.
      super.beginTransaction();
      // The order of the deletes does not matter because no table declares a foreign key; the
      // validation step expects empty foreign key sets for all five. DELETE FROM keeps each
      // table's AUTOINCREMENT counter, so ids of rows inserted later continue past the largest id
      // ever used rather than restarting at 1.
      _db.execSQL("DELETE FROM `LordeVio`");
      _db.execSQL("DELETE FROM `LordeVioWayPoint`");
      _db.execSQL("DELETE FROM `LordeVioPoint`");
      _db.execSQL("DELETE FROM `LordeVioClimb`");
      _db.execSQL("DELETE FROM `LordeVioAltitudePoint`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is always closed; if an execSQL threw
      // before setTransactionSuccessful, the deletes are rolled back.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log pages back into the main database file so that
      // the following VACUUM can reclaim them. The cursor is only needed for its side effect and
      // is closed at once so it does not hold the connection.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller had an outer transaction open,
      // endTransaction only closed the nested level, so this guard skips the compaction instead of
      // throwing.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Builds the tracker that tells observers which tables changed after a write. The shadow-table
  // and view maps are empty because the schema has no FTS tables and no views. Any new entity
  // table must also be listed here or its writes will not notify observers.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LordeVio","LordeVioWayPoint","LordeVioPoint","LordeVioClimb","LordeVioAltitudePoint");
  }

  // Builds the SQLite open helper whose callback drives creation, migration and validation. Room
  // reads mCallbacks and mDatabase, set through this callback, for the rest of the database's
  // life.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 4 is the target version. The auto-migrations returned by getAutoMigrations
    // must form a path from any older stored version up to 4, or Room cannot open an older file
    // without a fallback.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns marked NOT NULL here must match notNull=true in onValidateSchema column for
        // column. nav_file is the only column with a default ('') so that rows added by an earlier
        // migration step could receive a value; the validation map repeats that default as "''".
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LordeVio` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `title` TEXT NOT NULL, `desc` TEXT, `type` INTEGER NOT NULL, `sport_type` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `save_timestamp` INTEGER NOT NULL, `distance` REAL NOT NULL, `elevation_loss` REAL NOT NULL, `elevation_gain` REAL NOT NULL, `max_grade` REAL NOT NULL, `avg_grade` REAL NOT NULL, `min_grade` REAL NOT NULL, `max_altitude` REAL NOT NULL, `min_altitude` REAL NOT NULL, `avg_altitude` REAL NOT NULL, `is_draft` INTEGER NOT NULL, `thumbnail` TEXT NOT NULL, `climbs_count` INTEGER NOT NULL, `download_number` INTEGER NOT NULL, `is_segment` INTEGER NOT NULL, `is_need_update` INTEGER NOT NULL, `waypoints` TEXT NOT NULL, `nav_file` TEXT NOT NULL DEFAULT '', `avg_cadence` TEXT, `ca_tdf` INTEGER, `city` TEXT, `collect_num` TEXT, `comment_num` INTEGER, `condition` INTEGER, `create_time` TEXT, `download_time` INTEGER, `end_lat` REAL, `end_lng` REAL, `image` TEXT, `lat` REAL, `lng` REAL, `max_cadence` TEXT, `min_cadence` TEXT, `modify_time` TEXT, `search_type` INTEGER, `similarity_num` INTEGER, `sport` INTEGER, `threed_dorrorix` TEXT, `total_count` INTEGER, `user_name` TEXT, `user_pic` TEXT, `imageUrl` TEXT, `serverType` INTEGER, `count` INTEGER, `dirctionString` TEXT, `file_name` TEXT, `file_url` TEXT, `is_collect` INTEGER, `thumbnail_url` TEXT, `slope_thumbnail_url` TEXT, `user` TEXT, `downloaded_path` TEXT, `isSelectedForNav` INTEGER, `isTemp` INTEGER)");
        // Plain (non-unique) index on serverId, so duplicate serverId values are allowed; the same
        // index is expected by name in onValidateSchema.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_LordeVio_serverId` ON `LordeVio` (`serverId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LordeVioWayPoint` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `route_id` INTEGER NOT NULL, `original_index` INTEGER NOT NULL, `type` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `address` TEXT NOT NULL, `distance` REAL NOT NULL, `visible` INTEGER NOT NULL, `state` INTEGER NOT NULL, `selected` INTEGER NOT NULL, `uuid` TEXT NOT NULL)");
        // Index on route_id so that rows are looked up by route without a full table scan; the
        // points table below uses the same pattern.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_LordeVioWayPoint_route_id` ON `LordeVioWayPoint` (`route_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LordeVioPoint` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `route_id` INTEGER NOT NULL, `original_index` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `distance` REAL NOT NULL, `elevation` REAL NOT NULL, `grade` REAL NOT NULL, `type` INTEGER)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_LordeVioPoint_route_id` ON `LordeVioPoint` (`route_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LordeVioClimb` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `create_at` INTEGER NOT NULL, `source` INTEGER NOT NULL, `source_id` INTEGER NOT NULL, `category` INTEGER NOT NULL, `distance` REAL NOT NULL, `avg_grade` REAL NOT NULL, `max_grade` REAL NOT NULL, `elevation_gain` REAL NOT NULL, `elevation_loss` REAL NOT NULL, `elevation_diff` REAL NOT NULL, `start_distance` REAL NOT NULL, `end_distance` REAL NOT NULL, `start_elevation` REAL NOT NULL, `end_elevation` REAL NOT NULL, `start_lat` REAL NOT NULL, `start_lon` REAL NOT NULL, `end_lat` REAL NOT NULL, `end_lon` REAL NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `avg_speed` REAL NOT NULL, `avg_heartrate` INTEGER NOT NULL, `avg_cadence` INTEGER NOT NULL, `avg_power` REAL NOT NULL, `max_speed` REAL NOT NULL, `max_heartrate` INTEGER NOT NULL, `max_cadence` INTEGER NOT NULL, `max_power` REAL NOT NULL, `vam` REAL NOT NULL)");
        // The climb table is indexed by source_id rather than route_id, matching the index name
        // checked during validation.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_LordeVioClimb_source_id` ON `LordeVioClimb` (`source_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LordeVioAltitudePoint` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `altitude` REAL NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_LordeVioAltitudePoint_serverId` ON `LordeVioAltitudePoint` (`serverId`)");
        // The master table holds a single row with id 42 that stores the schema identity hash. On
        // every later open RoomOpenHelper compares this stored value with the first hash passed to
        // its constructor and rejects the file if they differ.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the single row, so recreating the schema after a
        // destructive fallback rewrites the hash instead of failing on the existing key.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7a13ff4af75580061a9aeb86966b81e0')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `LordeVio`");
        _db.execSQL("DROP TABLE IF EXISTS `LordeVioWayPoint`");
        _db.execSQL("DROP TABLE IF EXISTS `LordeVioPoint`");
        _db.execSQL("DROP TABLE IF EXISTS `LordeVioClimb`");
        _db.execSQL("DROP TABLE IF EXISTS `LordeVioAltitudePoint`");
        // mCallbacks stays null when no callback was added through the builder, so the loop is
        // guarded. An index loop is used and the size is read once, before any callback runs.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the tracker starts, because the tracker and every later
        // query run through this connection.
        mDatabase = _db;
        // Sets up the tracker's bookkeeping on this connection before user callbacks run, so
        // writes made inside an onOpen callback are already tracked.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // 62 is only the map's initial capacity. The arguments of each Column are name, affinity,
        // notNull, primary-key position (1 for id, 0 for every other column) and default value.
        // For example, desc is TEXT and nullable with no default, and the DDL above agrees.
        final HashMap<String, TableInfo.Column> _columnsLordeVio = new HashMap<String, TableInfo.Column>(62);
        _columnsLordeVio.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("serverId", new TableInfo.Column("serverId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("sport_type", new TableInfo.Column("sport_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("save_timestamp", new TableInfo.Column("save_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("distance", new TableInfo.Column("distance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("elevation_loss", new TableInfo.Column("elevation_loss", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("elevation_gain", new TableInfo.Column("elevation_gain", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("max_grade", new TableInfo.Column("max_grade", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("avg_grade", new TableInfo.Column("avg_grade", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("min_grade", new TableInfo.Column("min_grade", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("max_altitude", new TableInfo.Column("max_altitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("min_altitude", new TableInfo.Column("min_altitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("avg_altitude", new TableInfo.Column("avg_altitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("is_draft", new TableInfo.Column("is_draft", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("climbs_count", new TableInfo.Column("climbs_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("download_number", new TableInfo.Column("download_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("is_segment", new TableInfo.Column("is_segment", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("is_need_update", new TableInfo.Column("is_need_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("waypoints", new TableInfo.Column("waypoints", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default must be written exactly as SQLite reports it, quotes included, so "''" here
        // matches DEFAULT '' in the CREATE statement; writing an empty string would fail
        // validation.
        _columnsLordeVio.put("nav_file", new TableInfo.Column("nav_file", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        // From here on the LordeVio columns are nullable (notNull=false), matching columns
        // declared without NOT NULL in the DDL.
        _columnsLordeVio.put("avg_cadence", new TableInfo.Column("avg_cadence", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("ca_tdf", new TableInfo.Column("ca_tdf", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("collect_num", new TableInfo.Column("collect_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("comment_num", new TableInfo.Column("comment_num", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("condition", new TableInfo.Column("condition", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("create_time", new TableInfo.Column("create_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("download_time", new TableInfo.Column("download_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("end_lat", new TableInfo.Column("end_lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("end_lng", new TableInfo.Column("end_lng", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("lat", new TableInfo.Column("lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("lng", new TableInfo.Column("lng", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("max_cadence", new TableInfo.Column("max_cadence", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("min_cadence", new TableInfo.Column("min_cadence", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("modify_time", new TableInfo.Column("modify_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("search_type", new TableInfo.Column("search_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("similarity_num", new TableInfo.Column("similarity_num", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("sport", new TableInfo.Column("sport", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("threed_dorrorix", new TableInfo.Column("threed_dorrorix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("total_count", new TableInfo.Column("total_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("user_pic", new TableInfo.Column("user_pic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("serverType", new TableInfo.Column("serverType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("count", new TableInfo.Column("count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("dirctionString", new TableInfo.Column("dirctionString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("file_url", new TableInfo.Column("file_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("is_collect", new TableInfo.Column("is_collect", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("slope_thumbnail_url", new TableInfo.Column("slope_thumbnail_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("user", new TableInfo.Column("user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("downloaded_path", new TableInfo.Column("downloaded_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("isSelectedForNav", new TableInfo.Column("isSelectedForNav", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVio.put("isTemp", new TableInfo.Column("isTemp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are expected, so a table that gained one outside these definitions would
        // fail the check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysLordeVio = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLordeVio = new HashSet<TableInfo.Index>(1);
        // The expected index is non-unique, on serverId only, ascending; its name, uniqueness,
        // columns and order must all match what TableInfo.read finds.
        _indicesLordeVio.add(new TableInfo.Index("index_LordeVio_serverId", false, Arrays.asList("serverId"), Arrays.asList("ASC")));
        final TableInfo _infoLordeVio = new TableInfo("LordeVio", _columnsLordeVio, _foreignKeysLordeVio, _indicesLordeVio);
        // Reads columns, foreign keys and indices from the opened file itself, so the comparison
        // reflects what migrations actually produced.
        final TableInfo _existingLordeVio = TableInfo.read(_db, "LordeVio");
        if (!_infoLordeVio.equals(_existingLordeVio)) {
          // The message names the table and the entity class and prints both the expected and the
          // found descriptions, so a failed migration shows which columns differ.
          return new RoomOpenHelper.ValidationResult(false, "LordeVio(im.xingzhe.storage.room.entity.lordevio.LordeVio).\n"
                  + " Expected:\n" + _infoLordeVio + "\n"
                  + " Found:\n" + _existingLordeVio);
        }
        // Same check for the waypoint table: 14 columns, all NOT NULL, with id as primary key
        // position 1.
        final HashMap<String, TableInfo.Column> _columnsLordeVioWayPoint = new HashMap<String, TableInfo.Column>(14);
        _columnsLordeVioWayPoint.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioWayPoint.put("route_id", new TableInfo.Column("route_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioWayPoint.put("original_index", new TableInfo.Column("original_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioWayPoint.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioWayPoint.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioWayPoint.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioWayPoint.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioWayPoint.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioWayPoint.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioWayPoint.put("distance", new TableInfo.Column("distance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioWayPoint.put("visible", new TableInfo.Column("visible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioWayPoint.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioWayPoint.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioWayPoint.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLordeVioWayPoint = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLordeVioWayPoint = new HashSet<TableInfo.Index>(1);
        _indicesLordeVioWayPoint.add(new TableInfo.Index("index_LordeVioWayPoint_route_id", false, Arrays.asList("route_id"), Arrays.asList("ASC")));
        final TableInfo _infoLordeVioWayPoint = new TableInfo("LordeVioWayPoint", _columnsLordeVioWayPoint, _foreignKeysLordeVioWayPoint, _indicesLordeVioWayPoint);
        final TableInfo _existingLordeVioWayPoint = TableInfo.read(_db, "LordeVioWayPoint");
        if (!_infoLordeVioWayPoint.equals(_existingLordeVioWayPoint)) {
          return new RoomOpenHelper.ValidationResult(false, "LordeVioWayPoint(im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint).\n"
                  + " Expected:\n" + _infoLordeVioWayPoint + "\n"
                  + " Found:\n" + _existingLordeVioWayPoint);
        }
        // Point table check; of its 9 columns only type is nullable, matching the DDL where type
        // lacks NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsLordeVioPoint = new HashMap<String, TableInfo.Column>(9);
        _columnsLordeVioPoint.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioPoint.put("route_id", new TableInfo.Column("route_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioPoint.put("original_index", new TableInfo.Column("original_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioPoint.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioPoint.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioPoint.put("distance", new TableInfo.Column("distance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioPoint.put("elevation", new TableInfo.Column("elevation", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioPoint.put("grade", new TableInfo.Column("grade", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Nullable INTEGER, so readers of this column must cope with a missing value.
        _columnsLordeVioPoint.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLordeVioPoint = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLordeVioPoint = new HashSet<TableInfo.Index>(1);
        _indicesLordeVioPoint.add(new TableInfo.Index("index_LordeVioPoint_route_id", false, Arrays.asList("route_id"), Arrays.asList("ASC")));
        final TableInfo _infoLordeVioPoint = new TableInfo("LordeVioPoint", _columnsLordeVioPoint, _foreignKeysLordeVioPoint, _indicesLordeVioPoint);
        final TableInfo _existingLordeVioPoint = TableInfo.read(_db, "LordeVioPoint");
        if (!_infoLordeVioPoint.equals(_existingLordeVioPoint)) {
          return new RoomOpenHelper.ValidationResult(false, "LordeVioPoint(im.xingzhe.storage.room.entity.lordevio.LordeVioPoint).\n"
                  + " Expected:\n" + _infoLordeVioPoint + "\n"
                  + " Found:\n" + _existingLordeVioPoint);
        }
        // Climb table check: 30 columns, all NOT NULL, indexed on source_id.
        final HashMap<String, TableInfo.Column> _columnsLordeVioClimb = new HashMap<String, TableInfo.Column>(30);
        _columnsLordeVioClimb.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("create_at", new TableInfo.Column("create_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("source", new TableInfo.Column("source", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("source_id", new TableInfo.Column("source_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("distance", new TableInfo.Column("distance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("avg_grade", new TableInfo.Column("avg_grade", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("max_grade", new TableInfo.Column("max_grade", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("elevation_gain", new TableInfo.Column("elevation_gain", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("elevation_loss", new TableInfo.Column("elevation_loss", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("elevation_diff", new TableInfo.Column("elevation_diff", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("start_distance", new TableInfo.Column("start_distance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("end_distance", new TableInfo.Column("end_distance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("start_elevation", new TableInfo.Column("start_elevation", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("end_elevation", new TableInfo.Column("end_elevation", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("start_lat", new TableInfo.Column("start_lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("start_lon", new TableInfo.Column("start_lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("end_lat", new TableInfo.Column("end_lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("end_lon", new TableInfo.Column("end_lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("avg_speed", new TableInfo.Column("avg_speed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("avg_heartrate", new TableInfo.Column("avg_heartrate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("avg_cadence", new TableInfo.Column("avg_cadence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("avg_power", new TableInfo.Column("avg_power", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("max_speed", new TableInfo.Column("max_speed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("max_heartrate", new TableInfo.Column("max_heartrate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("max_cadence", new TableInfo.Column("max_cadence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("max_power", new TableInfo.Column("max_power", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioClimb.put("vam", new TableInfo.Column("vam", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLordeVioClimb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLordeVioClimb = new HashSet<TableInfo.Index>(1);
        _indicesLordeVioClimb.add(new TableInfo.Index("index_LordeVioClimb_source_id", false, Arrays.asList("source_id"), Arrays.asList("ASC")));
        final TableInfo _infoLordeVioClimb = new TableInfo("LordeVioClimb", _columnsLordeVioClimb, _foreignKeysLordeVioClimb, _indicesLordeVioClimb);
        final TableInfo _existingLordeVioClimb = TableInfo.read(_db, "LordeVioClimb");
        if (!_infoLordeVioClimb.equals(_existingLordeVioClimb)) {
          return new RoomOpenHelper.ValidationResult(false, "LordeVioClimb(im.xingzhe.storage.room.entity.lordevio.LordeVioClimb).\n"
                  + " Expected:\n" + _infoLordeVioClimb + "\n"
                  + " Found:\n" + _existingLordeVioClimb);
        }
        // Altitude point table check: 5 columns, all NOT NULL, indexed on serverId.
        final HashMap<String, TableInfo.Column> _columnsLordeVioAltitudePoint = new HashMap<String, TableInfo.Column>(5);
        _columnsLordeVioAltitudePoint.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioAltitudePoint.put("serverId", new TableInfo.Column("serverId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioAltitudePoint.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioAltitudePoint.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLordeVioAltitudePoint.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLordeVioAltitudePoint = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLordeVioAltitudePoint = new HashSet<TableInfo.Index>(1);
        _indicesLordeVioAltitudePoint.add(new TableInfo.Index("index_LordeVioAltitudePoint_serverId", false, Arrays.asList("serverId"), Arrays.asList("ASC")));
        final TableInfo _infoLordeVioAltitudePoint = new TableInfo("LordeVioAltitudePoint", _columnsLordeVioAltitudePoint, _foreignKeysLordeVioAltitudePoint, _indicesLordeVioAltitudePoint);
        final TableInfo _existingLordeVioAltitudePoint = TableInfo.read(_db, "LordeVioAltitudePoint");
        if (!_infoLordeVioAltitudePoint.equals(_existingLordeVioAltitudePoint)) {
          return new RoomOpenHelper.ValidationResult(false, "LordeVioAltitudePoint(im.xingzhe.storage.room.entity.lordevio.LordeVioAltitudePoint).\n"
                  + " Expected:\n" + _infoLordeVioAltitudePoint + "\n"
                  + " Found:\n" + _existingLordeVioAltitudePoint);
        }
        // Reached only when all five tables matched; a null message marks success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7a13ff4af75580061a9aeb86966b81e0", "49dddf661781d8fd316244377eb438cf");
    // The helper's file name comes from the Room configuration, so a null name (as used for
    // in-memory builds) produces a database without a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides which SQLite implementation backs the helper;
    // this method only supplies the name and the callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Returns the chain of schema steps 1→2, 2→3 and 3→4 that Room applies in order to reach version
  // 4. None of these steps takes a spec, so the spec map passed in is not read.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new XossRoomDatabase_AutoMigration_1_2_Impl());
    _autoMigrations.add(new XossRoomDatabase_AutoMigration_2_3_Impl());
    _autoMigrations.add(new XossRoomDatabase_AutoMigration_3_4_Impl());
    return _autoMigrations;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because no auto-migration declares a spec class that the builder must provide.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecs = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecs;
  }

  // Maps each DAO interface to the type converter classes its implementation asks for, as reported
  // by each DAO's static getRequiredConverters, so Room can check at build time that the
  // converters the DAOs need were supplied.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LordeVioDao.class, LordeVioDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LordeVioWayPointDao.class, LordeVioWayPointDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LordeVioPointDao.class, LordeVioPointDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LordeVioClimbDao.class, LordeVioClimbDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LordeVioAltitudePointDao.class, LordeVioAltitudePointDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Double-checked lazy creation. The first check avoids locking once the DAO exists, and the
  // second check inside synchronized(this) stops two threads that both saw null from building two
  // instances. Each DAO is therefore created at most once per database object. The same lock
  // guards all five getters, so creating one DAO briefly blocks the first creation of another.
  @Override
  public LordeVioAltitudePointDao getLordeVioAltitudePointDao() {
    if (_lordeVioAltitudePointDao != null) {
      return _lordeVioAltitudePointDao;
    } else {
      synchronized(this) {
        if(_lordeVioAltitudePointDao == null) {
          // The DAO receives this database, which it uses to run its queries and transactions.
          _lordeVioAltitudePointDao = new LordeVioAltitudePointDao_Impl(this);
        }
        return _lordeVioAltitudePointDao;
      }
    }
  }

  // Same double-checked pattern for the climb DAO.
  @Override
  public LordeVioClimbDao getLordeVioClimbDao() {
    if (_lordeVioClimbDao != null) {
      return _lordeVioClimbDao;
    } else {
      synchronized(this) {
        if(_lordeVioClimbDao == null) {
          _lordeVioClimbDao = new LordeVioClimbDao_Impl(this);
        }
        return _lordeVioClimbDao;
      }
    }
  }

  // Same double-checked pattern for the main LordeVio DAO.
  @Override
  public LordeVioDao getLordeVioDao() {
    if (_lordeVioDao != null) {
      return _lordeVioDao;
    } else {
      synchronized(this) {
        if(_lordeVioDao == null) {
          _lordeVioDao = new LordeVioDao_Impl(this);
        }
        return _lordeVioDao;
      }
    }
  }

  // Same double-checked pattern for the point DAO.
  @Override
  public LordeVioPointDao getLordeVioPointDao() {
    if (_lordeVioPointDao != null) {
      return _lordeVioPointDao;
    } else {
      synchronized(this) {
        if(_lordeVioPointDao == null) {
          _lordeVioPointDao = new LordeVioPointDao_Impl(this);
        }
        return _lordeVioPointDao;
      }
    }
  }

  // Same double-checked pattern for the waypoint DAO.
  @Override
  public LordeVioWayPointDao getLordeVioWayPointDao() {
    if (_lordeVioWayPointDao != null) {
      return _lordeVioWayPointDao;
    } else {
      synchronized(this) {
        if(_lordeVioWayPointDao == null) {
          _lordeVioWayPointDao = new LordeVioWayPointDao_Impl(this);
        }
        return _lordeVioWayPointDao;
      }
    }
  }
}
