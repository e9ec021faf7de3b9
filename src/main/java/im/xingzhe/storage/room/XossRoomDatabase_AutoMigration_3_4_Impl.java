/*
 * Moves the schema from version 3 to 4 by rebuilding LordeVio. The steps run in a fixed order
 * inside one migrate call: create the copy table with the target column list, copy every row, drop
 * the old table, rename the copy, and recreate the serverId index. The insert names the same
 * columns in the same order on both sides, so each old value lands in its matching new column.
 * Rows keep their id values, so anything that refers to a route by id still finds it after the
 * rebuild.
 */
package im.xingzhe.storage.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * SQLite cannot change a column's constraints in place, so this step rebuilds LordeVio by copying
 * rows into a new table.
 */
class XossRoomDatabase_AutoMigration_3_4_Impl extends Migration {
  public XossRoomDatabase_AutoMigration_3_4_Impl() {
    // The pair (3, 4) makes this step apply only when the stored database is at version 3 and the
    // target version is 4.
    super(3, 4);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // This column set has to match the LordeVio entity exactly, or Room's schema check fails when
    // the database opens. The new isTemp column has no default, so it stays NULL unless the old
    // row held a value.
    db.execSQL("CREATE TABLE IF NOT EXISTS `_new_LordeVio` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `title` TEXT NOT NULL, `desc` TEXT, `type` INTEGER NOT NULL, `sport_type` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `save_timestamp` INTEGER NOT NULL, `distance` REAL NOT NULL, `elevation_loss` REAL NOT NULL, `elevation_gain` REAL NOT NULL, `max_grade` REAL NOT NULL, `avg_grade` REAL NOT NULL, `min_grade` REAL NOT NULL, `max_altitude` REAL NOT NULL, `min_altitude` REAL NOT NULL, `avg_altitude` REAL NOT NULL, `is_draft` INTEGER NOT NULL, `thumbnail` TEXT NOT NULL, `climbs_count` INTEGER NOT NULL, `download_number` INTEGER NOT NULL, `is_segment` INTEGER NOT NULL, `is_need_update` INTEGER NOT NULL, `waypoints` TEXT NOT NULL, `nav_file` TEXT NOT NULL DEFAULT '', `avg_cadence` TEXT, `ca_tdf` INTEGER, `city` TEXT, `collect_num` TEXT, `comment_num` INTEGER, `condition` INTEGER, `create_time` TEXT, `download_time` INTEGER, `end_lat` REAL, `end_lng` REAL, `image` TEXT, `lat` REAL, `lng` REAL, `max_cadence` TEXT, `min_cadence` TEXT, `modify_time` TEXT, `search_type` INTEGER, `similarity_num` INTEGER, `sport` INTEGER, `threed_dorrorix` TEXT, `total_count` INTEGER, `user_name` TEXT, `user_pic` TEXT, `imageUrl` TEXT, `serverType` INTEGER, `count` INTEGER, `dirctionString` TEXT, `file_name` TEXT, `file_url` TEXT, `is_collect` INTEGER, `thumbnail_url` TEXT, `slope_thumbnail_url` TEXT, `user` TEXT, `downloaded_path` TEXT, `isSelectedForNav` INTEGER, `isTemp` INTEGER)");
    // Values map by position between the two column lists. An explicit NULL is not replaced by a
    // column default, so any row whose copied value is NULL in a NOT NULL column, such as
    // nav_file, would abort this insert and the migration with it.
    db.execSQL("INSERT INTO `_new_LordeVio` (`id`,`serverId`,`uuid`,`title`,`desc`,`type`,`sport_type`,`user_id`,`save_timestamp`,`distance`,`elevation_loss`,`elevation_gain`,`max_grade`,`avg_grade`,`min_grade`,`max_altitude`,`min_altitude`,`avg_altitude`,`is_draft`,`thumbnail`,`climbs_count`,`download_number`,`is_segment`,`is_need_update`,`waypoints`,`nav_file`,`avg_cadence`,`ca_tdf`,`city`,`collect_num`,`comment_num`,`condition`,`create_time`,`download_time`,`end_lat`,`end_lng`,`image`,`lat`,`lng`,`max_cadence`,`min_cadence`,`modify_time`,`search_type`,`similarity_num`,`sport`,`threed_dorrorix`,`total_count`,`user_name`,`user_pic`,`imageUrl`,`serverType`,`count`,`dirctionString`,`file_name`,`file_url`,`is_collect`,`thumbnail_url`,`slope_thumbnail_url`,`user`,`downloaded_path`,`isSelectedForNav`,`isTemp`) SELECT `id`,`serverId`,`uuid`,`title`,`desc`,`type`,`sport_type`,`user_id`,`save_timestamp`,`distance`,`elevation_loss`,`elevation_gain`,`max_grade`,`avg_grade`,`min_grade`,`max_altitude`,`min_altitude`,`avg_altitude`,`is_draft`,`thumbnail`,`climbs_count`,`download_number`,`is_segment`,`is_need_update`,`waypoints`,`nav_file`,`avg_cadence`,`ca_tdf`,`city`,`collect_num`,`comment_num`,`condition`,`create_time`,`download_time`,`end_lat`,`end_lng`,`image`,`lat`,`lng`,`max_cadence`,`min_cadence`,`modify_time`,`search_type`,`similarity_num`,`sport`,`threed_dorrorix`,`total_count`,`user_name`,`user_pic`,`imageUrl`,`serverType`,`count`,`dirctionString`,`file_name`,`file_url`,`is_collect`,`thumbnail_url`,`slope_thumbnail_url`,`user`,`downloaded_path`,`isSelectedForNav`,`isTemp` FROM `LordeVio`");
    // The old table must be dropped before the rename, because the name LordeVio is still taken
    // until then.
    db.execSQL("DROP TABLE `LordeVio`");
    // Only the table name changes here. The copied rows and their ids stay as they are.
    db.execSQL("ALTER TABLE `_new_LordeVio` RENAME TO `LordeVio`");
    // Dropping the old table also removed its indexes, so the serverId index has to be created
    // again on the renamed table.
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_LordeVio_serverId` ON `LordeVio` (`serverId`)");
  }
}
