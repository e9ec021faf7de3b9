/*
 * Stores, rewrites, deletes and reads LordeVio rows through Room, turning each entity's Java
 * fields into column values and back. The constructor builds four statement adapters:
 * insert-or-replace, insert-or-ignore, delete-by-id and update-by-id. Each public write method
 * wraps one adapter call in a transaction on the shared RoomDatabase. Reads take three forms: two
 * LiveData-backed queries that re-run on table changes, a one-shot lookup by serverId, and four
 * methods that run a caller-built SupportSQLiteQuery. The fixed-SQL readers find columns by name
 * or by position, while the caller-query readers share one name-based mapper that skips absent
 * columns. Every writer and reader goes through the same UserConvert instance for the user column,
 * so stored user text has one format.
 */
package im.xingzhe.storage.room.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import im.xingzhe.storage.room.converter.UserConvert;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for the LordeVio table. Every write and read below depends on one fixed
 * list of 62 columns, and the insert and update SQL, their bind indexes and the readers must all
 * change together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LordeVioDao_Impl extends LordeVioDao {
  // Shared by every adapter and query below. All transactions, cursors and invalidation tracking
  // go through this one handle, so the DAO must be built with the same database it is meant to
  // write to and observe.
  private final RoomDatabase __db;

  // Backs the three insert overloads. Its statement settles a key conflict by replacing the
  // existing row, so insert behaves as an upsert for entities that already carry an id.
  private final EntityInsertionAdapter<LordeVio> __insertionAdapterOfLordeVio;

  // Backs the three insertIgnore overloads. It has the same columns and binding as the field
  // above, and only the conflict clause differs: a row whose id already exists is left as it is
  // and the new object is dropped.
  private final EntityInsertionAdapter<LordeVio> __insertionAdapterOfLordeVio_1;

  // Backs both delete overloads. It binds nothing but the id, so only the key of each passed
  // object decides what is removed.
  private final EntityDeletionOrUpdateAdapter<LordeVio> __deletionAdapterOfLordeVio;

  // Backs update. It rewrites every column of the row whose id matches the passed object,
  // including columns the caller did not mean to change.
  private final EntityDeletionOrUpdateAdapter<LordeVio> __updateAdapterOfLordeVio;

  // One converter serves both directions. revert turns the entity's user object into the text
  // stored in the user column, and convert turns that text back in every reader below. Because
  // writers and readers share this instance, they agree on one stored format.
  private final UserConvert __userConvert = new UserConvert();

  // Builds the four adapters once per DAO. Room's adapters keep a compiled statement and reuse it
  // between calls, so each createQuery string is prepared when first needed rather than once per
  // row.
  public LordeVioDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Insert-or-replace adapter. Its bind must set exactly the placeholders its SQL declares, in
    // column order: bind index k fills the k-th name in the column list, so index 1 is id and
    // index 62 is isTemp.
    this.__insertionAdapterOfLordeVio = new EntityInsertionAdapter<LordeVio>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of the bound id when the entity's id is 0. This is how
        // a new LordeVio whose id was never set gets a key from SQLite rather than colliding on
        // 0. Any non-zero id is written as given. Under REPLACE, a non-zero id that already exists
        // deletes the old row and writes this one in its place.
        return "INSERT OR REPLACE INTO `LordeVio` (`id`,`serverId`,`uuid`,`title`,`desc`,`type`,`sport_type`,`user_id`,`save_timestamp`,`distance`,`elevation_loss`,`elevation_gain`,`max_grade`,`avg_grade`,`min_grade`,`max_altitude`,`min_altitude`,`avg_altitude`,`is_draft`,`thumbnail`,`climbs_count`,`download_number`,`is_segment`,`is_need_update`,`waypoints`,`nav_file`,`avg_cadence`,`ca_tdf`,`city`,`collect_num`,`comment_num`,`condition`,`create_time`,`download_time`,`end_lat`,`end_lng`,`image`,`lat`,`lng`,`max_cadence`,`min_cadence`,`modify_time`,`search_type`,`similarity_num`,`sport`,`threed_dorrorix`,`total_count`,`user_name`,`user_pic`,`imageUrl`,`serverType`,`count`,`dirctionString`,`file_name`,`file_url`,`is_collect`,`thumbnail_url`,`slope_thumbnail_url`,`user`,`downloaded_path`,`isSelectedForNav`,`isTemp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called once per object with the adapter's reused statement. Every index from 1 to 62 is
      // set on each call, so no value from the previous object can leak into the next row.
      // Primitive fields are bound directly, and each nullable field is checked and bound as SQL
      // NULL when null.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, final LordeVio value) {
        // Bound with no null check because the id is a primitive. Index 1 is the placeholder the
        // SQL wraps, so moving id to another index would break how new rows get their key.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        // Nullable text fields such as uuid are bound as NULL when absent, and every reader maps
        // NULL back to null, so a missing uuid round-trips as null.
        if (value.getUuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUuid());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDesc());
        }
        // type, sport_type, user_id and save_timestamp are primitive numbers bound with no null
        // option. A new entity writes whatever initial values these fields hold, and every reader
        // reads them back with no isNull check.
        stmt.bindLong(6, value.getType());
        stmt.bindLong(7, value.getSport_type());
        stmt.bindLong(8, value.getUser_id());
        stmt.bindLong(9, value.getSave_timestamp());
        // Indexes 10 to 18 are doubles in a fixed order: distance, elevation_loss, elevation_gain,
        // the three grades, then the three altitudes. The SQL column list must keep exactly this
        // order or values land in neighbouring columns.
        stmt.bindDouble(10, value.getDistance());
        stmt.bindDouble(11, value.getElevation_loss());
        stmt.bindDouble(12, value.getElevation_gain());
        stmt.bindDouble(13, value.getMax_grade());
        stmt.bindDouble(14, value.getAvg_grade());
        stmt.bindDouble(15, value.getMin_grade());
        stmt.bindDouble(16, value.getMax_altitude());
        stmt.bindDouble(17, value.getMin_altitude());
        stmt.bindDouble(18, value.getAvg_altitude());
        // SQLite has no boolean type, so a primitive boolean is stored as 1 or 0. Readers treat
        // any non-zero value as true, so a stored 1 reads back as true and 0 as false.
        final int _tmp;
        _tmp = value.getDraft() ? 1 : 0;
        stmt.bindLong(19, _tmp);
        // thumbnail sits at index 20, between the boolean flags. Indexes follow the column list in
        // the SQL, not the order of the getters on the entity.
        if (value.getThumbnail() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getThumbnail());
        }
        // climbs_count and download_number are primitives and are always written as numbers, never
        // NULL.
        stmt.bindLong(21, value.getClimbs_count());
        stmt.bindLong(22, value.getDownload_number());
        // is_segment and is_need_update use the same 1 or 0 encoding as is_draft, so rows written
        // by this adapter never hold NULL in these two columns.
        final int _tmp_1;
        _tmp_1 = value.getSegment() ? 1 : 0;
        stmt.bindLong(23, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getNeed_update() ? 1 : 0;
        stmt.bindLong(24, _tmp_2);
        // From index 25 on, almost every field may be null and is bound as SQL NULL in that case.
        // This keeps null apart from zero or empty values when the row is read back.
        if (value.getWaypoints() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getWaypoints());
        }
        if (value.getNav_file() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getNav_file());
        }
        if (value.getAvg_cadence() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getAvg_cadence());
        }
        // Integer fields such as ca_tdf are null-checked before bindLong because unboxing a null
        // Integer would throw NullPointerException and abort the whole insert.
        if (value.getCa_tdf() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getCa_tdf());
        }
        if (value.getCity() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getCity());
        }
        // collect_num is bound as text, while comment_num just below is bound as an integer. Each
        // reader must read a column with the getter that matches how it was written.
        if (value.getCollect_num() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getCollect_num());
        }
        if (value.getComment_num() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getComment_num());
        }
        if (value.getCondition() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getCondition());
        }
        // create_time is stored as text, and download_time, two fields later, as an integer. Both
        // keep a null as NULL.
        if (value.getCreate_time() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getCreate_time());
        }
        if (value.getDownload_time() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.getDownload_time());
        }
        // Coordinates are boxed Doubles, so a missing value is stored as NULL instead of 0.0 and
        // readers restore it as null. The end pair at 35 and 36 and the lat and lng pair at 38 and
        // 39 follow the same rule.
        if (value.getEnd_lat() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindDouble(35, value.getEnd_lat());
        }
        if (value.getEnd_lng() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindDouble(36, value.getEnd_lng());
        }
        if (value.getImage() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getImage());
        }
        // lat and lng at 38 and 39 are separate columns from end_lat and end_lng at 35 and 36.
        // Swapping these indexes would exchange the two points without any error.
        if (value.getLat() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindDouble(38, value.getLat());
        }
        if (value.getLng() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindDouble(39, value.getLng());
        }
        if (value.getMax_cadence() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getMax_cadence());
        }
        if (value.getMin_cadence() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getMin_cadence());
        }
        if (value.getModify_time() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getModify_time());
        }
        // search_type, similarity_num, sport and total_count are nullable Integers. Each is
        // written as an integer or NULL, and the null check guards against unboxing a null.
        if (value.getSearch_type() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindLong(43, value.getSearch_type());
        }
        if (value.getSimilarity_num() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindLong(44, value.getSimilarity_num());
        }
        if (value.getSport() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindLong(45, value.getSport());
        }
        if (value.getThreed_dorrorix() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getThreed_dorrorix());
        }
        if (value.getTotal_count() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindLong(47, value.getTotal_count());
        }
        if (value.getUser_name() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getUser_name());
        }
        if (value.getUser_pic() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getUser_pic());
        }
        // imageUrl, serverType and dirctionString use the column names exactly as the SQL lists
        // them. Renaming one means changing the SQL string, this bind, the update bind and all
        // four readers together.
        if (value.getImageUrl() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getImageUrl());
        }
        if (value.getServerType() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindLong(51, value.getServerType());
        }
        // count is bound from a nullable value with bindLong and read back with getLong into a
        // Long, so it keeps its full range.
        if (value.getCount() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindLong(52, value.getCount());
        }
        if (value.getDirctionString() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.getDirctionString());
        }
        if (value.getFile_name() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.getFile_name());
        }
        if (value.getFile_url() == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.getFile_url());
        }
        // Nullable Booleans use a three-state mapping: null becomes SQL NULL, true becomes 1 and
        // false becomes 0. The Integer step keeps null apart from false, so Boolean.FALSE is
        // stored as 0 and still reads back as false rather than null.
        final Integer _tmp_3;
        final Boolean _tmp_4 = value.getCollect();
        if (_tmp_4 == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmp_4 ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(56);
        } else {
          stmt.bindLong(56, _tmp_3);
        }
        if (value.getThumbnail_url() == null) {
          stmt.bindNull(57);
        } else {
          stmt.bindString(57, value.getThumbnail_url());
        }
        if (value.getSlope_thumbnail_url() == null) {
          stmt.bindNull(58);
        } else {
          stmt.bindString(58, value.getSlope_thumbnail_url());
        }
        // The user object passes through the shared UserConvert. If revert yields null, the column
        // is stored as NULL, and whatever text revert does produce must be text that convert can
        // turn back on read.
        final String _tmp_5 = __userConvert.revert(value.getUser());
        if (_tmp_5 == null) {
          stmt.bindNull(59);
        } else {
          stmt.bindString(59, _tmp_5);
        }
        // downloaded_path at index 60 is the column observeLocalNavigationRoutes filters on.
        // Writing NULL here keeps the row out of that list.
        if (value.getDownloaded_path() == null) {
          stmt.bindNull(60);
        } else {
          stmt.bindString(60, value.getDownloaded_path());
        }
        // isSelectedForNav and isTemp use the same three-state mapping. For isTemp, NULL and 1
        // differ in meaning: observeLocalNavigationRoutes treats a NULL isTemp and a stored 1 by
        // different rules.
        final Integer _tmp_6;
        final Boolean _tmp_7 = value.isSelectedForNav();
        if (_tmp_7 == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _tmp_7 ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(61);
        } else {
          stmt.bindLong(61, _tmp_6);
        }
        // isTemp at index 62 is the last placeholder of the INSERT. Only the UPDATE statement has
        // a 63rd.
        final Integer _tmp_8;
        final Boolean _tmp_9 = value.isTemp();
        if (_tmp_9 == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _tmp_9 ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(62);
        } else {
          stmt.bindLong(62, _tmp_8);
        }
      }
    };
    // Insert-or-ignore adapter with the same binding as the first. On a key conflict SQLite skips
    // the row, and the insert call reports -1 for that object instead of a row id.
    this.__insertionAdapterOfLordeVio_1 = new EntityInsertionAdapter<LordeVio>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Because of the nullif on id, a new entity with id 0 never conflicts on its key here.
        // Only objects that carry an id already in the table are skipped.
        return "INSERT OR IGNORE INTO `LordeVio` (`id`,`serverId`,`uuid`,`title`,`desc`,`type`,`sport_type`,`user_id`,`save_timestamp`,`distance`,`elevation_loss`,`elevation_gain`,`max_grade`,`avg_grade`,`min_grade`,`max_altitude`,`min_altitude`,`avg_altitude`,`is_draft`,`thumbnail`,`climbs_count`,`download_number`,`is_segment`,`is_need_update`,`waypoints`,`nav_file`,`avg_cadence`,`ca_tdf`,`city`,`collect_num`,`comment_num`,`condition`,`create_time`,`download_time`,`end_lat`,`end_lng`,`image`,`lat`,`lng`,`max_cadence`,`min_cadence`,`modify_time`,`search_type`,`similarity_num`,`sport`,`threed_dorrorix`,`total_count`,`user_name`,`user_pic`,`imageUrl`,`serverType`,`count`,`dirctionString`,`file_name`,`file_url`,`is_collect`,`thumbnail_url`,`slope_thumbnail_url`,`user`,`downloaded_path`,`isSelectedForNav`,`isTemp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Must stay identical to the replace adapter's bind. Both statements list the same columns
      // in the same order, so a change to one column list needs the same change in both binds.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, final LordeVio value) {
        // Index 1 feeds nullif in this SQL too, so an id of 0 is sent as NULL and SQLite picks the
        // key.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        if (value.getUuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUuid());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDesc());
        }
        stmt.bindLong(6, value.getType());
        stmt.bindLong(7, value.getSport_type());
        stmt.bindLong(8, value.getUser_id());
        stmt.bindLong(9, value.getSave_timestamp());
        stmt.bindDouble(10, value.getDistance());
        stmt.bindDouble(11, value.getElevation_loss());
        stmt.bindDouble(12, value.getElevation_gain());
        stmt.bindDouble(13, value.getMax_grade());
        stmt.bindDouble(14, value.getAvg_grade());
        stmt.bindDouble(15, value.getMin_grade());
        stmt.bindDouble(16, value.getMax_altitude());
        stmt.bindDouble(17, value.getMin_altitude());
        stmt.bindDouble(18, value.getAvg_altitude());
        // Flags use the same 1 or 0 encoding as the replace adapter, so rows written by either
        // insert path read back identically.
        final int _tmp;
        _tmp = value.getDraft() ? 1 : 0;
        stmt.bindLong(19, _tmp);
        if (value.getThumbnail() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getThumbnail());
        }
        stmt.bindLong(21, value.getClimbs_count());
        stmt.bindLong(22, value.getDownload_number());
        final int _tmp_1;
        _tmp_1 = value.getSegment() ? 1 : 0;
        stmt.bindLong(23, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getNeed_update() ? 1 : 0;
        stmt.bindLong(24, _tmp_2);
        // Nullable text fields from here to index 60 are bound exactly as in the replace adapter,
        // with NULL for null.
        if (value.getWaypoints() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getWaypoints());
        }
        if (value.getNav_file() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getNav_file());
        }
        if (value.getAvg_cadence() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getAvg_cadence());
        }
        if (value.getCa_tdf() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getCa_tdf());
        }
        if (value.getCity() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getCity());
        }
        if (value.getCollect_num() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getCollect_num());
        }
        // comment_num and condition are Integers bound as integers or NULL. The null check keeps
        // unboxing from throwing partway through a batch.
        if (value.getComment_num() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getComment_num());
        }
        if (value.getCondition() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getCondition());
        }
        if (value.getCreate_time() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getCreate_time());
        }
        if (value.getDownload_time() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.getDownload_time());
        }
        if (value.getEnd_lat() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindDouble(35, value.getEnd_lat());
        }
        if (value.getEnd_lng() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindDouble(36, value.getEnd_lng());
        }
        if (value.getImage() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getImage());
        }
        if (value.getLat() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindDouble(38, value.getLat());
        }
        if (value.getLng() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindDouble(39, value.getLng());
        }
        if (value.getMax_cadence() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getMax_cadence());
        }
        if (value.getMin_cadence() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getMin_cadence());
        }
        if (value.getModify_time() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getModify_time());
        }
        if (value.getSearch_type() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindLong(43, value.getSearch_type());
        }
        if (value.getSimilarity_num() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindLong(44, value.getSimilarity_num());
        }
        if (value.getSport() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindLong(45, value.getSport());
        }
        if (value.getThreed_dorrorix() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getThreed_dorrorix());
        }
        if (value.getTotal_count() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindLong(47, value.getTotal_count());
        }
        if (value.getUser_name() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getUser_name());
        }
        if (value.getUser_pic() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getUser_pic());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getImageUrl());
        }
        if (value.getServerType() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindLong(51, value.getServerType());
        }
        if (value.getCount() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindLong(52, value.getCount());
        }
        if (value.getDirctionString() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.getDirctionString());
        }
        if (value.getFile_name() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.getFile_name());
        }
        if (value.getFile_url() == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.getFile_url());
        }
        // Same null, 1, 0 mapping for is_collect as the replace adapter. Without the null branch,
        // a null Boolean would fail when unboxed.
        final Integer _tmp_3;
        final Boolean _tmp_4 = value.getCollect();
        if (_tmp_4 == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmp_4 ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(56);
        } else {
          stmt.bindLong(56, _tmp_3);
        }
        if (value.getThumbnail_url() == null) {
          stmt.bindNull(57);
        } else {
          stmt.bindString(57, value.getThumbnail_url());
        }
        if (value.getSlope_thumbnail_url() == null) {
          stmt.bindNull(58);
        } else {
          stmt.bindString(58, value.getSlope_thumbnail_url());
        }
        // Uses the same converter instance as the other writers, so a row written by insertIgnore
        // stores user text in the same form as one written by insert.
        final String _tmp_5 = __userConvert.revert(value.getUser());
        if (_tmp_5 == null) {
          stmt.bindNull(59);
        } else {
          stmt.bindString(59, _tmp_5);
        }
        if (value.getDownloaded_path() == null) {
          stmt.bindNull(60);
        } else {
          stmt.bindString(60, value.getDownloaded_path());
        }
        // The two nullable Booleans at 61 and 62 close the 62-value row. Adding a column means a
        // new placeholder here, in both insert SQL strings, in the update and in every reader.
        final Integer _tmp_6;
        final Boolean _tmp_7 = value.isSelectedForNav();
        if (_tmp_7 == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _tmp_7 ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(61);
        } else {
          stmt.bindLong(61, _tmp_6);
        }
        final Integer _tmp_8;
        final Boolean _tmp_9 = value.isTemp();
        if (_tmp_9 == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _tmp_9 ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(62);
        } else {
          stmt.bindLong(62, _tmp_8);
        }
      }
    };
    // This statement takes one placeholder. handleMultiple, used by delete, runs it once per
    // object and adds up the rows each run removed.
    this.__deletionAdapterOfLordeVio = new EntityDeletionOrUpdateAdapter<LordeVio>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Deletion matches on id only. Every other field of the passed LordeVio is ignored, and
        // an object whose id matches no row deletes nothing.
        return "DELETE FROM `LordeVio` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, final LordeVio value) {
        // Only the key is bound, so a LordeVio loaded with just its id is enough to delete its
        // row.
        stmt.bindLong(1, value.getId());
      }
    };
    // Update adapter. SET lists every column, then the WHERE clause adds a 63rd placeholder for
    // the id of the row to change.
    this.__updateAdapterOfLordeVio = new EntityDeletionOrUpdateAdapter<LordeVio>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint violation stop this statement with an exception.
        // Because update runs in a transaction that is then never marked successful, rows already
        // changed earlier in the same call are rolled back too.
        return "UPDATE OR ABORT `LordeVio` SET `id` = ?,`serverId` = ?,`uuid` = ?,`title` = ?,`desc` = ?,`type` = ?,`sport_type` = ?,`user_id` = ?,`save_timestamp` = ?,`distance` = ?,`elevation_loss` = ?,`elevation_gain` = ?,`max_grade` = ?,`avg_grade` = ?,`min_grade` = ?,`max_altitude` = ?,`min_altitude` = ?,`avg_altitude` = ?,`is_draft` = ?,`thumbnail` = ?,`climbs_count` = ?,`download_number` = ?,`is_segment` = ?,`is_need_update` = ?,`waypoints` = ?,`nav_file` = ?,`avg_cadence` = ?,`ca_tdf` = ?,`city` = ?,`collect_num` = ?,`comment_num` = ?,`condition` = ?,`create_time` = ?,`download_time` = ?,`end_lat` = ?,`end_lng` = ?,`image` = ?,`lat` = ?,`lng` = ?,`max_cadence` = ?,`min_cadence` = ?,`modify_time` = ?,`search_type` = ?,`similarity_num` = ?,`sport` = ?,`threed_dorrorix` = ?,`total_count` = ?,`user_name` = ?,`user_pic` = ?,`imageUrl` = ?,`serverType` = ?,`count` = ?,`dirctionString` = ?,`file_name` = ?,`file_url` = ?,`is_collect` = ?,`thumbnail_url` = ?,`slope_thumbnail_url` = ?,`user` = ?,`downloaded_path` = ?,`isSelectedForNav` = ?,`isTemp` = ? WHERE `id` = ?";
      }

      // Indexes 1 to 62 mirror the insert binds exactly. Only index 63, the WHERE key, is extra.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, final LordeVio value) {
        // The id is written back into its own column here and also used at index 63 to find the
        // row. Both come from the same getter, so the row keeps its key, and an update cannot move
        // a row to a new id.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        if (value.getUuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUuid());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDesc());
        }
        // Primitive fields have no null option, so every update overwrites these columns with the
        // object's current values, whether or not the caller changed them.
        stmt.bindLong(6, value.getType());
        stmt.bindLong(7, value.getSport_type());
        stmt.bindLong(8, value.getUser_id());
        stmt.bindLong(9, value.getSave_timestamp());
        stmt.bindDouble(10, value.getDistance());
        stmt.bindDouble(11, value.getElevation_loss());
        stmt.bindDouble(12, value.getElevation_gain());
        stmt.bindDouble(13, value.getMax_grade());
        stmt.bindDouble(14, value.getAvg_grade());
        stmt.bindDouble(15, value.getMin_grade());
        stmt.bindDouble(16, value.getMax_altitude());
        stmt.bindDouble(17, value.getMin_altitude());
        stmt.bindDouble(18, value.getAvg_altitude());
        final int _tmp;
        _tmp = value.getDraft() ? 1 : 0;
        stmt.bindLong(19, _tmp);
        if (value.getThumbnail() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getThumbnail());
        }
        stmt.bindLong(21, value.getClimbs_count());
        stmt.bindLong(22, value.getDownload_number());
        final int _tmp_1;
        _tmp_1 = value.getSegment() ? 1 : 0;
        stmt.bindLong(23, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getNeed_update() ? 1 : 0;
        stmt.bindLong(24, _tmp_2);
        // Nullable text from index 25 on is written as given. A field left null in the passed
        // object turns the stored value into NULL, so a partly filled object erases data on
        // update.
        if (value.getWaypoints() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getWaypoints());
        }
        if (value.getNav_file() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getNav_file());
        }
        if (value.getAvg_cadence() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getAvg_cadence());
        }
        // As in the inserts, a null Integer is written as NULL. update writes all columns, so a
        // field the caller never set clears what the row held.
        if (value.getCa_tdf() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getCa_tdf());
        }
        if (value.getCity() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getCity());
        }
        if (value.getCollect_num() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getCollect_num());
        }
        if (value.getComment_num() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getComment_num());
        }
        if (value.getCondition() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getCondition());
        }
        if (value.getCreate_time() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getCreate_time());
        }
        if (value.getDownload_time() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.getDownload_time());
        }
        if (value.getEnd_lat() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindDouble(35, value.getEnd_lat());
        }
        if (value.getEnd_lng() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindDouble(36, value.getEnd_lng());
        }
        if (value.getImage() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getImage());
        }
        if (value.getLat() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindDouble(38, value.getLat());
        }
        if (value.getLng() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindDouble(39, value.getLng());
        }
        if (value.getMax_cadence() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getMax_cadence());
        }
        if (value.getMin_cadence() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getMin_cadence());
        }
        if (value.getModify_time() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getModify_time());
        }
        if (value.getSearch_type() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindLong(43, value.getSearch_type());
        }
        if (value.getSimilarity_num() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindLong(44, value.getSimilarity_num());
        }
        if (value.getSport() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindLong(45, value.getSport());
        }
        if (value.getThreed_dorrorix() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getThreed_dorrorix());
        }
        if (value.getTotal_count() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindLong(47, value.getTotal_count());
        }
        if (value.getUser_name() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getUser_name());
        }
        if (value.getUser_pic() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getUser_pic());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getImageUrl());
        }
        if (value.getServerType() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindLong(51, value.getServerType());
        }
        if (value.getCount() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindLong(52, value.getCount());
        }
        if (value.getDirctionString() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.getDirctionString());
        }
        if (value.getFile_name() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.getFile_name());
        }
        if (value.getFile_url() == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.getFile_url());
        }
        // is_collect, isSelectedForNav and isTemp are rewritten with the three-state mapping.
        // Updating with a null Boolean clears the column to NULL, and for isTemp that changes
        // which rows observeLocalNavigationRoutes returns.
        final Integer _tmp_3;
        final Boolean _tmp_4 = value.getCollect();
        if (_tmp_4 == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmp_4 ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(56);
        } else {
          stmt.bindLong(56, _tmp_3);
        }
        if (value.getThumbnail_url() == null) {
          stmt.bindNull(57);
        } else {
          stmt.bindString(57, value.getThumbnail_url());
        }
        if (value.getSlope_thumbnail_url() == null) {
          stmt.bindNull(58);
        } else {
          stmt.bindString(58, value.getSlope_thumbnail_url());
        }
        // Converted with the same UserConvert, so an updated row stores user text the same way as
        // an inserted one.
        final String _tmp_5 = __userConvert.revert(value.getUser());
        if (_tmp_5 == null) {
          stmt.bindNull(59);
        } else {
          stmt.bindString(59, _tmp_5);
        }
        // Updating with a null downloaded_path removes the row from the navigation-routes LiveData
        // on its next run.
        if (value.getDownloaded_path() == null) {
          stmt.bindNull(60);
        } else {
          stmt.bindString(60, value.getDownloaded_path());
        }
        final Integer _tmp_6;
        final Boolean _tmp_7 = value.isSelectedForNav();
        if (_tmp_7 == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _tmp_7 ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(61);
        } else {
          stmt.bindLong(61, _tmp_6);
        }
        final Integer _tmp_8;
        final Boolean _tmp_9 = value.isTemp();
        if (_tmp_9 == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _tmp_9 ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(62);
        } else {
          stmt.bindLong(62, _tmp_8);
        }
        // Key for the WHERE clause. With id 42, the statement changes the row whose id is 42 and
        // sets its id to 42 again. If no row has id 42, nothing changes and the adapter counts 0
        // for this object.
        stmt.bindLong(63, value.getId());
      }
    };
  }

  // Returns an empty list because UserConvert is created directly in this class and is not
  // supplied to the database builder.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Inserts with replace and returns one row id per object, in argument order. For example, three
  // new objects with id 0 each get an id chosen by SQLite.
  @Override
  public long[] insert(final LordeVio... objs) {
    // Throws if called from inside a suspending transaction, where this blocking call is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    // The whole batch runs in one transaction. If any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of this call.
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfLordeVio.insertAndReturnIdsArray(objs);
      // Marked successful only after every row is written. The ids were captured first, and they
      // describe rows that are committed when endTransaction runs.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on exception alike, so the transaction is always closed and a failed
      // batch is rolled back.
      __db.endTransaction();
    }
  }

  // List form of insert. It returns the ids as a List<Long> in the list's order, and an empty list
  // inserts nothing and returns an empty list.
  @Override
  public List<Long> insert(final List<? extends LordeVio> args) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element's id is boxed into the returned list in the same position as its object.
      List<Long> _result = __insertionAdapterOfLordeVio.insertAndReturnIdsList(args);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Single-object insert. It returns the row id SQLite reports for this insert, in one transaction
  // of its own.
  @Override
  public long insert(final LordeVio obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfLordeVio.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Array form of insertIgnore. The returned array matches the argument order, with -1 in each
  // slot whose row was skipped. For example, three objects where only the second carries an id
  // that already exists give a row id, then -1, then a row id.
  @Override
  public long[] insertIgnore(final LordeVio... objs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the ignore adapter, not the replace one. Swapping them would overwrite existing rows
      // instead of keeping them.
      long[] _result = __insertionAdapterOfLordeVio_1.insertAndReturnIdsArray(objs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // List form of insertIgnore, with the same -1 per skipped element and the same all-or-nothing
  // transaction.
  @Override
  public List<Long> insertIgnore(final List<? extends LordeVio> args) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfLordeVio_1.insertAndReturnIdsList(args);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns -1 when the object's id already exists, so a caller can tell a skipped insert from a
  // written one by comparing with -1.
  @Override
  public long insertIgnore(final LordeVio obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfLordeVio_1.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each object's row by id in one transaction. The count from handleMultiple is
  // discarded, so the caller cannot tell whether any row matched.
  @Override
  public void delete(final LordeVio... args) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE once per element. An empty array runs it zero times and commits an empty
      // transaction.
      __deletionAdapterOfLordeVio.handleMultiple(args);
      __db.setTransactionSuccessful();
    } finally {
      // Rolled back when any delete throws, so either every matched row of the call is gone or
      // none is.
      __db.endTransaction();
    }
  }

  // List form of delete, with the same id-only matching and the same all-or-nothing transaction.
  @Override
  public void delete(final List<? extends LordeVio> args) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLordeVio.handleMultiple(args);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each object's row by id and returns how many rows changed in total across the call.
  @Override
  public int update(final LordeVio... args) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Starts at 0, so a call with no objects, or whose ids all miss, returns 0.
      int _total = 0;
      // handleMultiple adds up the rows changed by each UPDATE. For example, three objects where
      // two ids exist return 2.
      _total += __updateAdapterOfLordeVio.handleMultiple(args);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      // Ends the transaction in every case, rolling back every row of the call when an update
      // threw.
      __db.endTransaction();
    }
  }

  // Pages through one user's rows. page counts from 0: the offset is page times pageSize, so page
  // 0 starts at the first matching row.
  @Override
  public LiveData<List<LordeVio>> queryLordeVioLimit(final long user_id, final int page,
      final int pageSize) {
    // The query has no ORDER BY, so the order of rows within and across pages is whatever SQLite
    // returns.
    final String _sql = "select * from LordeVio where user_id = ? limit ? offset ?*?";
    // Four placeholders: user_id, the limit, and the two factors of the offset. The statement
    // comes from Room's pool and stays bound for the life of the LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // user_id at index 1 limits the result to one user's rows, so other users' rows never count
    // toward the offset.
    _statement.bindLong(_argIndex, user_id);
    _argIndex = 2;
    // pageSize is bound twice, as the limit at index 2 and as the second offset factor at index 4.
    // For example, page 2 with pageSize 20 binds 20, 2 and 20, giving limit 20 offset 40, which
    // returns the user's rows 41 to 60.
    _statement.bindLong(_argIndex, pageSize);
    _argIndex = 3;
    _statement.bindLong(_argIndex, page);
    _argIndex = 4;
    _statement.bindLong(_argIndex, pageSize);
    // The LiveData watches the LordeVio table and re-runs call() after any write to it, not only
    // writes to this user's rows. false means the query is not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"LordeVio"}, false, new Callable<List<LordeVio>>() {
      // Runs on each evaluation of the LiveData and reuses the same bound statement. The
      // parameters are fixed for the life of this LiveData, so showing another page needs a new
      // call.
      @Override
      @Nullable
      public List<LordeVio> call() throws Exception {
        // The false skips copying the cursor, and null passes no cancellation signal. The cursor
        // is closed in the finally below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run. OrThrow makes a missing column
          // fail with an exception instead of leaving a field unset.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfSportType = CursorUtil.getColumnIndexOrThrow(_cursor, "sport_type");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfSaveTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "save_timestamp");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfElevationLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation_loss");
          final int _cursorIndexOfElevationGain = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation_gain");
          final int _cursorIndexOfMaxGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "max_grade");
          final int _cursorIndexOfAvgGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_grade");
          final int _cursorIndexOfMinGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "min_grade");
          final int _cursorIndexOfMaxAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "max_altitude");
          final int _cursorIndexOfMinAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "min_altitude");
          final int _cursorIndexOfAvgAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_altitude");
          final int _cursorIndexOfDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "is_draft");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfClimbsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "climbs_count");
          final int _cursorIndexOfDownloadNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "download_number");
          final int _cursorIndexOfSegment = CursorUtil.getColumnIndexOrThrow(_cursor, "is_segment");
          final int _cursorIndexOfNeedUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "is_need_update");
          final int _cursorIndexOfWaypoints = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoints");
          final int _cursorIndexOfNavFile = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_file");
          final int _cursorIndexOfAvgCadence = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_cadence");
          final int _cursorIndexOfCaTdf = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_tdf");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfCollectNum = CursorUtil.getColumnIndexOrThrow(_cursor, "collect_num");
          final int _cursorIndexOfCommentNum = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_num");
          final int _cursorIndexOfCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "condition");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "download_time");
          final int _cursorIndexOfEndLat = CursorUtil.getColumnIndexOrThrow(_cursor, "end_lat");
          final int _cursorIndexOfEndLng = CursorUtil.getColumnIndexOrThrow(_cursor, "end_lng");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfMaxCadence = CursorUtil.getColumnIndexOrThrow(_cursor, "max_cadence");
          final int _cursorIndexOfMinCadence = CursorUtil.getColumnIndexOrThrow(_cursor, "min_cadence");
          final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
          final int _cursorIndexOfSearchType = CursorUtil.getColumnIndexOrThrow(_cursor, "search_type");
          final int _cursorIndexOfSimilarityNum = CursorUtil.getColumnIndexOrThrow(_cursor, "similarity_num");
          final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "sport");
          final int _cursorIndexOfThreedDorrorix = CursorUtil.getColumnIndexOrThrow(_cursor, "threed_dorrorix");
          final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_count");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
          final int _cursorIndexOfUserPic = CursorUtil.getColumnIndexOrThrow(_cursor, "user_pic");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfServerType = CursorUtil.getColumnIndexOrThrow(_cursor, "serverType");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final int _cursorIndexOfDirctionString = CursorUtil.getColumnIndexOrThrow(_cursor, "dirctionString");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
          final int _cursorIndexOfCollect = CursorUtil.getColumnIndexOrThrow(_cursor, "is_collect");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
          final int _cursorIndexOfSlopeThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "slope_thumbnail_url");
          final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
          final int _cursorIndexOfDownloadedPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_path");
          final int _cursorIndexOfIsSelectedForNav = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelectedForNav");
          final int _cursorIndexOfIsTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "isTemp");
          // Sized to the row count so the list does not regrow. An empty page gives an empty list,
          // not null.
          final List<LordeVio> _result = new ArrayList<LordeVio>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row, the first
          // included, exactly once.
          while (_cursor.moveToNext()) {
            final LordeVio _item;
            // A new LordeVio for each row. Every setter below is applied, so no field keeps a
            // default from a previous row.
            _item = new LordeVio();
            final long _tmpId;
            // id and serverId are read as longs with no null check, mirroring how they are
            // written.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpServerId;
            _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
            _item.setServerId(_tmpServerId);
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            _item.setUuid(_tmpUuid);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpDesc;
            if (_cursor.isNull(_cursorIndexOfDesc)) {
              _tmpDesc = null;
            } else {
              _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            }
            _item.setDesc(_tmpDesc);
            final int _tmpType;
            // type and sport_type are read with getInt, matching the integer columns they were
            // written to.
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpSport_type;
            _tmpSport_type = _cursor.getInt(_cursorIndexOfSportType);
            _item.setSport_type(_tmpSport_type);
            final long _tmpUser_id;
            _tmpUser_id = _cursor.getLong(_cursorIndexOfUserId);
            _item.setUser_id(_tmpUser_id);
            final long _tmpSave_timestamp;
            _tmpSave_timestamp = _cursor.getLong(_cursorIndexOfSaveTimestamp);
            _item.setSave_timestamp(_tmpSave_timestamp);
            final double _tmpDistance;
            // The nine double columns are read back in the order they are written, each with no
            // null check.
            _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            _item.setDistance(_tmpDistance);
            final double _tmpElevation_loss;
            _tmpElevation_loss = _cursor.getDouble(_cursorIndexOfElevationLoss);
            _item.setElevation_loss(_tmpElevation_loss);
            final double _tmpElevation_gain;
            _tmpElevation_gain = _cursor.getDouble(_cursorIndexOfElevationGain);
            _item.setElevation_gain(_tmpElevation_gain);
            final double _tmpMax_grade;
            _tmpMax_grade = _cursor.getDouble(_cursorIndexOfMaxGrade);
            _item.setMax_grade(_tmpMax_grade);
            final double _tmpAvg_grade;
            _tmpAvg_grade = _cursor.getDouble(_cursorIndexOfAvgGrade);
            _item.setAvg_grade(_tmpAvg_grade);
            final double _tmpMin_grade;
            _tmpMin_grade = _cursor.getDouble(_cursorIndexOfMinGrade);
            _item.setMin_grade(_tmpMin_grade);
            final double _tmpMax_altitude;
            _tmpMax_altitude = _cursor.getDouble(_cursorIndexOfMaxAltitude);
            _item.setMax_altitude(_tmpMax_altitude);
            final double _tmpMin_altitude;
            _tmpMin_altitude = _cursor.getDouble(_cursorIndexOfMinAltitude);
            _item.setMin_altitude(_tmpMin_altitude);
            final double _tmpAvg_altitude;
            _tmpAvg_altitude = _cursor.getDouble(_cursorIndexOfAvgAltitude);
            _item.setAvg_altitude(_tmpAvg_altitude);
            // A primitive flag is read with getInt and a non-zero test, so a stored 1 gives true
            // and 0 gives false.
            final boolean _tmpDraft;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDraft);
            _tmpDraft = _tmp != 0;
            _item.setDraft(_tmpDraft);
            final String _tmpThumbnail;
            if (_cursor.isNull(_cursorIndexOfThumbnail)) {
              _tmpThumbnail = null;
            } else {
              _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            }
            _item.setThumbnail(_tmpThumbnail);
            final int _tmpClimbs_count;
            _tmpClimbs_count = _cursor.getInt(_cursorIndexOfClimbsCount);
            _item.setClimbs_count(_tmpClimbs_count);
            final int _tmpDownload_number;
            _tmpDownload_number = _cursor.getInt(_cursorIndexOfDownloadNumber);
            _item.setDownload_number(_tmpDownload_number);
            final boolean _tmpSegment;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSegment);
            _tmpSegment = _tmp_1 != 0;
            _item.setSegment(_tmpSegment);
            final boolean _tmpNeed_update;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfNeedUpdate);
            _tmpNeed_update = _tmp_2 != 0;
            _item.setNeed_update(_tmpNeed_update);
            final String _tmpWaypoints;
            if (_cursor.isNull(_cursorIndexOfWaypoints)) {
              _tmpWaypoints = null;
            } else {
              _tmpWaypoints = _cursor.getString(_cursorIndexOfWaypoints);
            }
            _item.setWaypoints(_tmpWaypoints);
            final String _tmpNav_file;
            if (_cursor.isNull(_cursorIndexOfNavFile)) {
              _tmpNav_file = null;
            } else {
              _tmpNav_file = _cursor.getString(_cursorIndexOfNavFile);
            }
            _item.setNav_file(_tmpNav_file);
            final String _tmpAvg_cadence;
            if (_cursor.isNull(_cursorIndexOfAvgCadence)) {
              _tmpAvg_cadence = null;
            } else {
              _tmpAvg_cadence = _cursor.getString(_cursorIndexOfAvgCadence);
            }
            _item.setAvg_cadence(_tmpAvg_cadence);
            // Nullable Integer columns check isNull first. Without that check, getInt would turn a
            // stored NULL into a number and the null would be lost.
            final Integer _tmpCa_tdf;
            if (_cursor.isNull(_cursorIndexOfCaTdf)) {
              _tmpCa_tdf = null;
            } else {
              _tmpCa_tdf = _cursor.getInt(_cursorIndexOfCaTdf);
            }
            _item.setCa_tdf(_tmpCa_tdf);
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            _item.setCity(_tmpCity);
            final String _tmpCollect_num;
            if (_cursor.isNull(_cursorIndexOfCollectNum)) {
              _tmpCollect_num = null;
            } else {
              _tmpCollect_num = _cursor.getString(_cursorIndexOfCollectNum);
            }
            _item.setCollect_num(_tmpCollect_num);
            final Integer _tmpComment_num;
            if (_cursor.isNull(_cursorIndexOfCommentNum)) {
              _tmpComment_num = null;
            } else {
              _tmpComment_num = _cursor.getInt(_cursorIndexOfCommentNum);
            }
            _item.setComment_num(_tmpComment_num);
            final Integer _tmpCondition;
            if (_cursor.isNull(_cursorIndexOfCondition)) {
              _tmpCondition = null;
            } else {
              _tmpCondition = _cursor.getInt(_cursorIndexOfCondition);
            }
            _item.setCondition(_tmpCondition);
            final String _tmpCreate_time;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreate_time = null;
            } else {
              _tmpCreate_time = _cursor.getString(_cursorIndexOfCreateTime);
            }
            _item.setCreate_time(_tmpCreate_time);
            final Integer _tmpDownload_time;
            if (_cursor.isNull(_cursorIndexOfDownloadTime)) {
              _tmpDownload_time = null;
            } else {
              _tmpDownload_time = _cursor.getInt(_cursorIndexOfDownloadTime);
            }
            _item.setDownload_time(_tmpDownload_time);
            final Double _tmpEnd_lat;
            if (_cursor.isNull(_cursorIndexOfEndLat)) {
              _tmpEnd_lat = null;
            } else {
              _tmpEnd_lat = _cursor.getDouble(_cursorIndexOfEndLat);
            }
            _item.setEnd_lat(_tmpEnd_lat);
            final Double _tmpEnd_lng;
            if (_cursor.isNull(_cursorIndexOfEndLng)) {
              _tmpEnd_lng = null;
            } else {
              _tmpEnd_lng = _cursor.getDouble(_cursorIndexOfEndLng);
            }
            _item.setEnd_lng(_tmpEnd_lng);
            final String _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            _item.setImage(_tmpImage);
            final Double _tmpLat;
            if (_cursor.isNull(_cursorIndexOfLat)) {
              _tmpLat = null;
            } else {
              _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
            }
            _item.setLat(_tmpLat);
            final Double _tmpLng;
            if (_cursor.isNull(_cursorIndexOfLng)) {
              _tmpLng = null;
            } else {
              _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
            }
            _item.setLng(_tmpLng);
            final String _tmpMax_cadence;
            if (_cursor.isNull(_cursorIndexOfMaxCadence)) {
              _tmpMax_cadence = null;
            } else {
              _tmpMax_cadence = _cursor.getString(_cursorIndexOfMaxCadence);
            }
            _item.setMax_cadence(_tmpMax_cadence);
            final String _tmpMin_cadence;
            if (_cursor.isNull(_cursorIndexOfMinCadence)) {
              _tmpMin_cadence = null;
            } else {
              _tmpMin_cadence = _cursor.getString(_cursorIndexOfMinCadence);
            }
            _item.setMin_cadence(_tmpMin_cadence);
            final String _tmpModify_time;
            if (_cursor.isNull(_cursorIndexOfModifyTime)) {
              _tmpModify_time = null;
            } else {
              _tmpModify_time = _cursor.getString(_cursorIndexOfModifyTime);
            }
            _item.setModify_time(_tmpModify_time);
            final Integer _tmpSearch_type;
            if (_cursor.isNull(_cursorIndexOfSearchType)) {
              _tmpSearch_type = null;
            } else {
              _tmpSearch_type = _cursor.getInt(_cursorIndexOfSearchType);
            }
            _item.setSearch_type(_tmpSearch_type);
            final Integer _tmpSimilarity_num;
            if (_cursor.isNull(_cursorIndexOfSimilarityNum)) {
              _tmpSimilarity_num = null;
            } else {
              _tmpSimilarity_num = _cursor.getInt(_cursorIndexOfSimilarityNum);
            }
            _item.setSimilarity_num(_tmpSimilarity_num);
            final Integer _tmpSport;
            if (_cursor.isNull(_cursorIndexOfSport)) {
              _tmpSport = null;
            } else {
              _tmpSport = _cursor.getInt(_cursorIndexOfSport);
            }
            _item.setSport(_tmpSport);
            final String _tmpThreed_dorrorix;
            if (_cursor.isNull(_cursorIndexOfThreedDorrorix)) {
              _tmpThreed_dorrorix = null;
            } else {
              _tmpThreed_dorrorix = _cursor.getString(_cursorIndexOfThreedDorrorix);
            }
            _item.setThreed_dorrorix(_tmpThreed_dorrorix);
            final Integer _tmpTotal_count;
            if (_cursor.isNull(_cursorIndexOfTotalCount)) {
              _tmpTotal_count = null;
            } else {
              _tmpTotal_count = _cursor.getInt(_cursorIndexOfTotalCount);
            }
            _item.setTotal_count(_tmpTotal_count);
            final String _tmpUser_name;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpUser_name = null;
            } else {
              _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
            }
            _item.setUser_name(_tmpUser_name);
            final String _tmpUser_pic;
            if (_cursor.isNull(_cursorIndexOfUserPic)) {
              _tmpUser_pic = null;
            } else {
              _tmpUser_pic = _cursor.getString(_cursorIndexOfUserPic);
            }
            _item.setUser_pic(_tmpUser_pic);
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            _item.setImageUrl(_tmpImageUrl);
            final Integer _tmpServerType;
            if (_cursor.isNull(_cursorIndexOfServerType)) {
              _tmpServerType = null;
            } else {
              _tmpServerType = _cursor.getInt(_cursorIndexOfServerType);
            }
            _item.setServerType(_tmpServerType);
            // count is the one nullable column read with getLong into a Long.
            final Long _tmpCount;
            if (_cursor.isNull(_cursorIndexOfCount)) {
              _tmpCount = null;
            } else {
              _tmpCount = _cursor.getLong(_cursorIndexOfCount);
            }
            _item.setCount(_tmpCount);
            final String _tmpDirctionString;
            if (_cursor.isNull(_cursorIndexOfDirctionString)) {
              _tmpDirctionString = null;
            } else {
              _tmpDirctionString = _cursor.getString(_cursorIndexOfDirctionString);
            }
            _item.setDirctionString(_tmpDirctionString);
            final String _tmpFile_name;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFile_name = null;
            } else {
              _tmpFile_name = _cursor.getString(_cursorIndexOfFileName);
            }
            _item.setFile_name(_tmpFile_name);
            final String _tmpFile_url;
            if (_cursor.isNull(_cursorIndexOfFileUrl)) {
              _tmpFile_url = null;
            } else {
              _tmpFile_url = _cursor.getString(_cursorIndexOfFileUrl);
            }
            _item.setFile_url(_tmpFile_url);
            // is_collect is read in two steps, first NULL or an Integer, then null or a Boolean.
            // This mirrors the write mapping, so a stored NULL stays null and 0 stays false.
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCollect)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfCollect);
            }
            final Boolean _tmpCollect;
            if (_tmp_3 == null) {
              _tmpCollect = null;
            } else {
              _tmpCollect = _tmp_3 != 0;
            }
            _item.setCollect(_tmpCollect);
            final String _tmpThumbnail_url;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnail_url = null;
            } else {
              _tmpThumbnail_url = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            _item.setThumbnail_url(_tmpThumbnail_url);
            final String _tmpSlope_thumbnail_url;
            if (_cursor.isNull(_cursorIndexOfSlopeThumbnailUrl)) {
              _tmpSlope_thumbnail_url = null;
            } else {
              _tmpSlope_thumbnail_url = _cursor.getString(_cursorIndexOfSlopeThumbnailUrl);
            }
            _item.setSlope_thumbnail_url(_tmpSlope_thumbnail_url);
            // The user column's text is read first, with NULL kept as null, before conversion
            // below.
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfUser)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfUser);
            }
            // Passed to UserConvert.convert even when the text is null, so the converter decides
            // what a missing user becomes.
            _item.setUser(__userConvert.convert(_tmp_4));
            final String _tmpDownloaded_path;
            if (_cursor.isNull(_cursorIndexOfDownloadedPath)) {
              _tmpDownloaded_path = null;
            } else {
              _tmpDownloaded_path = _cursor.getString(_cursorIndexOfDownloadedPath);
            }
            _item.setDownloaded_path(_tmpDownloaded_path);
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfIsSelectedForNav)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfIsSelectedForNav);
            }
            final Boolean _tmpIsSelectedForNav;
            if (_tmp_5 == null) {
              _tmpIsSelectedForNav = null;
            } else {
              _tmpIsSelectedForNav = _tmp_5 != 0;
            }
            // isSelectedForNav and isTemp are restored with the same null, true and false split
            // used when writing.
            _item.setSelectedForNav(_tmpIsSelectedForNav);
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfIsTemp)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfIsTemp);
            }
            final Boolean _tmpIsTemp;
            if (_tmp_6 == null) {
              _tmpIsTemp = null;
            } else {
              _tmpIsTemp = _tmp_6 != 0;
            }
            _item.setTemp(_tmpIsTemp);
            _result.add(_item);
          }
          // Hands the list to the LiveData. The finally closes the cursor before the value reaches
          // any observer.
          return _result;
        } finally {
          // Closed after every run, while the statement itself is kept for the next run.
          _cursor.close();
        }
      }

      // The statement outlives each call() because the LiveData may re-run the query many times.
      // It goes back to Room's pool only when this Callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Looks up a single row by serverId and returns null when no row matches. When several rows
  // share the serverId, only the first one SQLite returns is used.
  @Override
  public LordeVio queryLordeVioByServerId(final long server_id) {
    final String _sql = "select * from LordeVio where serverId = ?";
    // Taken from Room's pool and released in the finally below, because this query runs only once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, server_id);
    // Blocking read, so it must not run inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The false skips copying the cursor, and null passes no cancellation signal. The cursor is
    // closed in the finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if a column is missing instead of quietly skipping the field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSportType = CursorUtil.getColumnIndexOrThrow(_cursor, "sport_type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfSaveTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "save_timestamp");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfElevationLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation_loss");
      final int _cursorIndexOfElevationGain = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation_gain");
      final int _cursorIndexOfMaxGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "max_grade");
      final int _cursorIndexOfAvgGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_grade");
      final int _cursorIndexOfMinGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "min_grade");
      final int _cursorIndexOfMaxAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "max_altitude");
      final int _cursorIndexOfMinAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "min_altitude");
      final int _cursorIndexOfAvgAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_altitude");
      final int _cursorIndexOfDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "is_draft");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfClimbsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "climbs_count");
      final int _cursorIndexOfDownloadNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "download_number");
      final int _cursorIndexOfSegment = CursorUtil.getColumnIndexOrThrow(_cursor, "is_segment");
      final int _cursorIndexOfNeedUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "is_need_update");
      final int _cursorIndexOfWaypoints = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoints");
      final int _cursorIndexOfNavFile = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_file");
      final int _cursorIndexOfAvgCadence = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_cadence");
      final int _cursorIndexOfCaTdf = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_tdf");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfCollectNum = CursorUtil.getColumnIndexOrThrow(_cursor, "collect_num");
      final int _cursorIndexOfCommentNum = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_num");
      final int _cursorIndexOfCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "condition");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "download_time");
      final int _cursorIndexOfEndLat = CursorUtil.getColumnIndexOrThrow(_cursor, "end_lat");
      final int _cursorIndexOfEndLng = CursorUtil.getColumnIndexOrThrow(_cursor, "end_lng");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfMaxCadence = CursorUtil.getColumnIndexOrThrow(_cursor, "max_cadence");
      final int _cursorIndexOfMinCadence = CursorUtil.getColumnIndexOrThrow(_cursor, "min_cadence");
      final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
      final int _cursorIndexOfSearchType = CursorUtil.getColumnIndexOrThrow(_cursor, "search_type");
      final int _cursorIndexOfSimilarityNum = CursorUtil.getColumnIndexOrThrow(_cursor, "similarity_num");
      final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "sport");
      final int _cursorIndexOfThreedDorrorix = CursorUtil.getColumnIndexOrThrow(_cursor, "threed_dorrorix");
      final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_count");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfUserPic = CursorUtil.getColumnIndexOrThrow(_cursor, "user_pic");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfServerType = CursorUtil.getColumnIndexOrThrow(_cursor, "serverType");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfDirctionString = CursorUtil.getColumnIndexOrThrow(_cursor, "dirctionString");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfCollect = CursorUtil.getColumnIndexOrThrow(_cursor, "is_collect");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final int _cursorIndexOfSlopeThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "slope_thumbnail_url");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final int _cursorIndexOfDownloadedPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_path");
      final int _cursorIndexOfIsSelectedForNav = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelectedForNav");
      final int _cursorIndexOfIsTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "isTemp");
      final LordeVio _result;
      // moveToFirst is false for an empty result, which leads to the null branch at the end.
      if (_cursor.moveToFirst()) {
        _result = new LordeVio();
        final long _tmpId;
        // Same field-by-field mapping as the paged query, applied once to the first row.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpServerId;
        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
        _result.setServerId(_tmpServerId);
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        _result.setUuid(_tmpUuid);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _result.setTitle(_tmpTitle);
        final String _tmpDesc;
        if (_cursor.isNull(_cursorIndexOfDesc)) {
          _tmpDesc = null;
        } else {
          _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
        }
        _result.setDesc(_tmpDesc);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final int _tmpSport_type;
        _tmpSport_type = _cursor.getInt(_cursorIndexOfSportType);
        _result.setSport_type(_tmpSport_type);
        final long _tmpUser_id;
        _tmpUser_id = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUser_id(_tmpUser_id);
        final long _tmpSave_timestamp;
        _tmpSave_timestamp = _cursor.getLong(_cursorIndexOfSaveTimestamp);
        _result.setSave_timestamp(_tmpSave_timestamp);
        final double _tmpDistance;
        _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
        _result.setDistance(_tmpDistance);
        final double _tmpElevation_loss;
        _tmpElevation_loss = _cursor.getDouble(_cursorIndexOfElevationLoss);
        _result.setElevation_loss(_tmpElevation_loss);
        final double _tmpElevation_gain;
        _tmpElevation_gain = _cursor.getDouble(_cursorIndexOfElevationGain);
        _result.setElevation_gain(_tmpElevation_gain);
        final double _tmpMax_grade;
        _tmpMax_grade = _cursor.getDouble(_cursorIndexOfMaxGrade);
        _result.setMax_grade(_tmpMax_grade);
        final double _tmpAvg_grade;
        _tmpAvg_grade = _cursor.getDouble(_cursorIndexOfAvgGrade);
        _result.setAvg_grade(_tmpAvg_grade);
        final double _tmpMin_grade;
        _tmpMin_grade = _cursor.getDouble(_cursorIndexOfMinGrade);
        _result.setMin_grade(_tmpMin_grade);
        final double _tmpMax_altitude;
        _tmpMax_altitude = _cursor.getDouble(_cursorIndexOfMaxAltitude);
        _result.setMax_altitude(_tmpMax_altitude);
        final double _tmpMin_altitude;
        _tmpMin_altitude = _cursor.getDouble(_cursorIndexOfMinAltitude);
        _result.setMin_altitude(_tmpMin_altitude);
        final double _tmpAvg_altitude;
        _tmpAvg_altitude = _cursor.getDouble(_cursorIndexOfAvgAltitude);
        _result.setAvg_altitude(_tmpAvg_altitude);
        final boolean _tmpDraft;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDraft);
        _tmpDraft = _tmp != 0;
        _result.setDraft(_tmpDraft);
        final String _tmpThumbnail;
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _tmpThumbnail = null;
        } else {
          _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        }
        _result.setThumbnail(_tmpThumbnail);
        final int _tmpClimbs_count;
        _tmpClimbs_count = _cursor.getInt(_cursorIndexOfClimbsCount);
        _result.setClimbs_count(_tmpClimbs_count);
        final int _tmpDownload_number;
        _tmpDownload_number = _cursor.getInt(_cursorIndexOfDownloadNumber);
        _result.setDownload_number(_tmpDownload_number);
        final boolean _tmpSegment;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSegment);
        _tmpSegment = _tmp_1 != 0;
        _result.setSegment(_tmpSegment);
        final boolean _tmpNeed_update;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfNeedUpdate);
        _tmpNeed_update = _tmp_2 != 0;
        _result.setNeed_update(_tmpNeed_update);
        final String _tmpWaypoints;
        if (_cursor.isNull(_cursorIndexOfWaypoints)) {
          _tmpWaypoints = null;
        } else {
          _tmpWaypoints = _cursor.getString(_cursorIndexOfWaypoints);
        }
        _result.setWaypoints(_tmpWaypoints);
        final String _tmpNav_file;
        if (_cursor.isNull(_cursorIndexOfNavFile)) {
          _tmpNav_file = null;
        } else {
          _tmpNav_file = _cursor.getString(_cursorIndexOfNavFile);
        }
        _result.setNav_file(_tmpNav_file);
        final String _tmpAvg_cadence;
        if (_cursor.isNull(_cursorIndexOfAvgCadence)) {
          _tmpAvg_cadence = null;
        } else {
          _tmpAvg_cadence = _cursor.getString(_cursorIndexOfAvgCadence);
        }
        _result.setAvg_cadence(_tmpAvg_cadence);
        final Integer _tmpCa_tdf;
        if (_cursor.isNull(_cursorIndexOfCaTdf)) {
          _tmpCa_tdf = null;
        } else {
          _tmpCa_tdf = _cursor.getInt(_cursorIndexOfCaTdf);
        }
        _result.setCa_tdf(_tmpCa_tdf);
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _result.setCity(_tmpCity);
        final String _tmpCollect_num;
        if (_cursor.isNull(_cursorIndexOfCollectNum)) {
          _tmpCollect_num = null;
        } else {
          _tmpCollect_num = _cursor.getString(_cursorIndexOfCollectNum);
        }
        _result.setCollect_num(_tmpCollect_num);
        final Integer _tmpComment_num;
        if (_cursor.isNull(_cursorIndexOfCommentNum)) {
          _tmpComment_num = null;
        } else {
          _tmpComment_num = _cursor.getInt(_cursorIndexOfCommentNum);
        }
        _result.setComment_num(_tmpComment_num);
        final Integer _tmpCondition;
        if (_cursor.isNull(_cursorIndexOfCondition)) {
          _tmpCondition = null;
        } else {
          _tmpCondition = _cursor.getInt(_cursorIndexOfCondition);
        }
        _result.setCondition(_tmpCondition);
        final String _tmpCreate_time;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreate_time = null;
        } else {
          _tmpCreate_time = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _result.setCreate_time(_tmpCreate_time);
        final Integer _tmpDownload_time;
        if (_cursor.isNull(_cursorIndexOfDownloadTime)) {
          _tmpDownload_time = null;
        } else {
          _tmpDownload_time = _cursor.getInt(_cursorIndexOfDownloadTime);
        }
        _result.setDownload_time(_tmpDownload_time);
        final Double _tmpEnd_lat;
        if (_cursor.isNull(_cursorIndexOfEndLat)) {
          _tmpEnd_lat = null;
        } else {
          _tmpEnd_lat = _cursor.getDouble(_cursorIndexOfEndLat);
        }
        _result.setEnd_lat(_tmpEnd_lat);
        final Double _tmpEnd_lng;
        if (_cursor.isNull(_cursorIndexOfEndLng)) {
          _tmpEnd_lng = null;
        } else {
          _tmpEnd_lng = _cursor.getDouble(_cursorIndexOfEndLng);
        }
        _result.setEnd_lng(_tmpEnd_lng);
        final String _tmpImage;
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _tmpImage = null;
        } else {
          _tmpImage = _cursor.getString(_cursorIndexOfImage);
        }
        _result.setImage(_tmpImage);
        final Double _tmpLat;
        if (_cursor.isNull(_cursorIndexOfLat)) {
          _tmpLat = null;
        } else {
          _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        }
        _result.setLat(_tmpLat);
        final Double _tmpLng;
        if (_cursor.isNull(_cursorIndexOfLng)) {
          _tmpLng = null;
        } else {
          _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        }
        _result.setLng(_tmpLng);
        final String _tmpMax_cadence;
        if (_cursor.isNull(_cursorIndexOfMaxCadence)) {
          _tmpMax_cadence = null;
        } else {
          _tmpMax_cadence = _cursor.getString(_cursorIndexOfMaxCadence);
        }
        _result.setMax_cadence(_tmpMax_cadence);
        final String _tmpMin_cadence;
        if (_cursor.isNull(_cursorIndexOfMinCadence)) {
          _tmpMin_cadence = null;
        } else {
          _tmpMin_cadence = _cursor.getString(_cursorIndexOfMinCadence);
        }
        _result.setMin_cadence(_tmpMin_cadence);
        final String _tmpModify_time;
        if (_cursor.isNull(_cursorIndexOfModifyTime)) {
          _tmpModify_time = null;
        } else {
          _tmpModify_time = _cursor.getString(_cursorIndexOfModifyTime);
        }
        _result.setModify_time(_tmpModify_time);
        final Integer _tmpSearch_type;
        if (_cursor.isNull(_cursorIndexOfSearchType)) {
          _tmpSearch_type = null;
        } else {
          _tmpSearch_type = _cursor.getInt(_cursorIndexOfSearchType);
        }
        _result.setSearch_type(_tmpSearch_type);
        final Integer _tmpSimilarity_num;
        if (_cursor.isNull(_cursorIndexOfSimilarityNum)) {
          _tmpSimilarity_num = null;
        } else {
          _tmpSimilarity_num = _cursor.getInt(_cursorIndexOfSimilarityNum);
        }
        _result.setSimilarity_num(_tmpSimilarity_num);
        final Integer _tmpSport;
        if (_cursor.isNull(_cursorIndexOfSport)) {
          _tmpSport = null;
        } else {
          _tmpSport = _cursor.getInt(_cursorIndexOfSport);
        }
        _result.setSport(_tmpSport);
        final String _tmpThreed_dorrorix;
        if (_cursor.isNull(_cursorIndexOfThreedDorrorix)) {
          _tmpThreed_dorrorix = null;
        } else {
          _tmpThreed_dorrorix = _cursor.getString(_cursorIndexOfThreedDorrorix);
        }
        _result.setThreed_dorrorix(_tmpThreed_dorrorix);
        final Integer _tmpTotal_count;
        if (_cursor.isNull(_cursorIndexOfTotalCount)) {
          _tmpTotal_count = null;
        } else {
          _tmpTotal_count = _cursor.getInt(_cursorIndexOfTotalCount);
        }
        _result.setTotal_count(_tmpTotal_count);
        final String _tmpUser_name;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUser_name = null;
        } else {
          _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
        }
        _result.setUser_name(_tmpUser_name);
        final String _tmpUser_pic;
        if (_cursor.isNull(_cursorIndexOfUserPic)) {
          _tmpUser_pic = null;
        } else {
          _tmpUser_pic = _cursor.getString(_cursorIndexOfUserPic);
        }
        _result.setUser_pic(_tmpUser_pic);
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _result.setImageUrl(_tmpImageUrl);
        final Integer _tmpServerType;
        if (_cursor.isNull(_cursorIndexOfServerType)) {
          _tmpServerType = null;
        } else {
          _tmpServerType = _cursor.getInt(_cursorIndexOfServerType);
        }
        _result.setServerType(_tmpServerType);
        final Long _tmpCount;
        if (_cursor.isNull(_cursorIndexOfCount)) {
          _tmpCount = null;
        } else {
          _tmpCount = _cursor.getLong(_cursorIndexOfCount);
        }
        _result.setCount(_tmpCount);
        final String _tmpDirctionString;
        if (_cursor.isNull(_cursorIndexOfDirctionString)) {
          _tmpDirctionString = null;
        } else {
          _tmpDirctionString = _cursor.getString(_cursorIndexOfDirctionString);
        }
        _result.setDirctionString(_tmpDirctionString);
        final String _tmpFile_name;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFile_name = null;
        } else {
          _tmpFile_name = _cursor.getString(_cursorIndexOfFileName);
        }
        _result.setFile_name(_tmpFile_name);
        final String _tmpFile_url;
        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
          _tmpFile_url = null;
        } else {
          _tmpFile_url = _cursor.getString(_cursorIndexOfFileUrl);
        }
        _result.setFile_url(_tmpFile_url);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCollect)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfCollect);
        }
        final Boolean _tmpCollect;
        if (_tmp_3 == null) {
          _tmpCollect = null;
        } else {
          _tmpCollect = _tmp_3 != 0;
        }
        _result.setCollect(_tmpCollect);
        final String _tmpThumbnail_url;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnail_url = null;
        } else {
          _tmpThumbnail_url = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        _result.setThumbnail_url(_tmpThumbnail_url);
        final String _tmpSlope_thumbnail_url;
        if (_cursor.isNull(_cursorIndexOfSlopeThumbnailUrl)) {
          _tmpSlope_thumbnail_url = null;
        } else {
          _tmpSlope_thumbnail_url = _cursor.getString(_cursorIndexOfSlopeThumbnailUrl);
        }
        _result.setSlope_thumbnail_url(_tmpSlope_thumbnail_url);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfUser)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfUser);
        }
        // The user text goes through UserConvert exactly as in the list readers.
        _result.setUser(__userConvert.convert(_tmp_4));
        final String _tmpDownloaded_path;
        if (_cursor.isNull(_cursorIndexOfDownloadedPath)) {
          _tmpDownloaded_path = null;
        } else {
          _tmpDownloaded_path = _cursor.getString(_cursorIndexOfDownloadedPath);
        }
        _result.setDownloaded_path(_tmpDownloaded_path);
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfIsSelectedForNav)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfIsSelectedForNav);
        }
        final Boolean _tmpIsSelectedForNav;
        if (_tmp_5 == null) {
          _tmpIsSelectedForNav = null;
        } else {
          _tmpIsSelectedForNav = _tmp_5 != 0;
        }
        _result.setSelectedForNav(_tmpIsSelectedForNav);
        final Integer _tmp_6;
        if (_cursor.isNull(_cursorIndexOfIsTemp)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getInt(_cursorIndexOfIsTemp);
        }
        final Boolean _tmpIsTemp;
        if (_tmp_6 == null) {
          _tmpIsTemp = null;
        } else {
          _tmpIsTemp = _tmp_6 != 0;
        }
        _result.setTemp(_tmpIsTemp);
      } else {
        // No row has that serverId, so the caller receives null rather than an empty entity.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and then the statement released, and both happen even when mapping a
      // field throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Emits the rows that have a downloaded file and pass the serverId and isTemp rule below, newest
  // save first.
  @Override
  public LiveData<List<LordeVio>> observeLocalNavigationRoutes() {
    // Trace of the WHERE clause, each row with downloaded_path set: serverId 15 and isTemp NULL is
    // included; serverId 0 and isTemp NULL is excluded; isTemp 1 is included whatever the
    // serverId; isTemp 0 is excluded even with serverId 15. Any row with downloaded_path NULL is
    // excluded. Rows with equal save_timestamp come out larger id first.
    final String _sql = "SELECT `LordeVio`.`id` AS `id`, `LordeVio`.`serverId` AS `serverId`, `LordeVio`.`uuid` AS `uuid`, `LordeVio`.`title` AS `title`, `LordeVio`.`desc` AS `desc`, `LordeVio`.`type` AS `type`, `LordeVio`.`sport_type` AS `sport_type`, `LordeVio`.`user_id` AS `user_id`, `LordeVio`.`save_timestamp` AS `save_timestamp`, `LordeVio`.`distance` AS `distance`, `LordeVio`.`elevation_loss` AS `elevation_loss`, `LordeVio`.`elevation_gain` AS `elevation_gain`, `LordeVio`.`max_grade` AS `max_grade`, `LordeVio`.`avg_grade` AS `avg_grade`, `LordeVio`.`min_grade` AS `min_grade`, `LordeVio`.`max_altitude` AS `max_altitude`, `LordeVio`.`min_altitude` AS `min_altitude`, `LordeVio`.`avg_altitude` AS `avg_altitude`, `LordeVio`.`is_draft` AS `is_draft`, `LordeVio`.`thumbnail` AS `thumbnail`, `LordeVio`.`climbs_count` AS `climbs_count`, `LordeVio`.`download_number` AS `download_number`, `LordeVio`.`is_segment` AS `is_segment`, `LordeVio`.`is_need_update` AS `is_need_update`, `LordeVio`.`waypoints` AS `waypoints`, `LordeVio`.`nav_file` AS `nav_file`, `LordeVio`.`avg_cadence` AS `avg_cadence`, `LordeVio`.`ca_tdf` AS `ca_tdf`, `LordeVio`.`city` AS `city`, `LordeVio`.`collect_num` AS `collect_num`, `LordeVio`.`comment_num` AS `comment_num`, `LordeVio`.`condition` AS `condition`, `LordeVio`.`create_time` AS `create_time`, `LordeVio`.`download_time` AS `download_time`, `LordeVio`.`end_lat` AS `end_lat`, `LordeVio`.`end_lng` AS `end_lng`, `LordeVio`.`image` AS `image`, `LordeVio`.`lat` AS `lat`, `LordeVio`.`lng` AS `lng`, `LordeVio`.`max_cadence` AS `max_cadence`, `LordeVio`.`min_cadence` AS `min_cadence`, `LordeVio`.`modify_time` AS `modify_time`, `LordeVio`.`search_type` AS `search_type`, `LordeVio`.`similarity_num` AS `similarity_num`, `LordeVio`.`sport` AS `sport`, `LordeVio`.`threed_dorrorix` AS `threed_dorrorix`, `LordeVio`.`total_count` AS `total_count`, `LordeVio`.`user_name` AS `user_name`, `LordeVio`.`user_pic` AS `user_pic`, `LordeVio`.`imageUrl` AS `imageUrl`, `LordeVio`.`serverType` AS `serverType`, `LordeVio`.`count` AS `count`, `LordeVio`.`dirctionString` AS `dirctionString`, `LordeVio`.`file_name` AS `file_name`, `LordeVio`.`file_url` AS `file_url`, `LordeVio`.`is_collect` AS `is_collect`, `LordeVio`.`thumbnail_url` AS `thumbnail_url`, `LordeVio`.`slope_thumbnail_url` AS `slope_thumbnail_url`, `LordeVio`.`user` AS `user`, `LordeVio`.`downloaded_path` AS `downloaded_path`, `LordeVio`.`isSelectedForNav` AS `isSelectedForNav`, `LordeVio`.`isTemp` AS `isTemp` FROM LordeVio WHERE downloaded_path IS NOT NULL\n        AND ((serverId > 0 AND isTemp IS NULL) OR isTemp = 1)\n        ORDER BY save_timestamp DESC, id DESC";
    // Zero arguments, because the filter has no parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-queried after every write to LordeVio, so rows appear or drop out as soon as
    // downloaded_path, serverId or isTemp change.
    return __db.getInvalidationTracker().createLiveData(new String[] {"LordeVio"}, false, new Callable<List<LordeVio>>() {
      @Override
      @Nullable
      public List<LordeVio> call() throws Exception {
        // The SELECT lists its columns in a fixed order, so the code below reads by position
        // instead of looking up names.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is built from scratch on each run, so observers get a new list every time.
          final List<LordeVio> _result = new ArrayList<LordeVio>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LordeVio _emb;
            _emb = new LordeVio();
            final long _tmpId;
            // Position 0 is id, and positions follow the SELECT order, each one less than the
            // column's bind index in the writers: isTemp, bound at 62, is read at 61. Reordering
            // the SELECT list without renumbering these reads would load values into the wrong
            // fields.
            _tmpId = _cursor.getLong(0);
            _emb.setId(_tmpId);
            final long _tmpServerId;
            _tmpServerId = _cursor.getLong(1);
            _emb.setServerId(_tmpServerId);
            final String _tmpUuid;
            // Position 2 is uuid, and a stored NULL stays null.
            if (_cursor.isNull(2)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(2);
            }
            _emb.setUuid(_tmpUuid);
            final String _tmpTitle;
            if (_cursor.isNull(3)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(3);
            }
            _emb.setTitle(_tmpTitle);
            final String _tmpDesc;
            if (_cursor.isNull(4)) {
              _tmpDesc = null;
            } else {
              _tmpDesc = _cursor.getString(4);
            }
            _emb.setDesc(_tmpDesc);
            final int _tmpType;
            _tmpType = _cursor.getInt(5);
            _emb.setType(_tmpType);
            final int _tmpSport_type;
            _tmpSport_type = _cursor.getInt(6);
            _emb.setSport_type(_tmpSport_type);
            final long _tmpUser_id;
            _tmpUser_id = _cursor.getLong(7);
            _emb.setUser_id(_tmpUser_id);
            final long _tmpSave_timestamp;
            _tmpSave_timestamp = _cursor.getLong(8);
            _emb.setSave_timestamp(_tmpSave_timestamp);
            final double _tmpDistance;
            _tmpDistance = _cursor.getDouble(9);
            _emb.setDistance(_tmpDistance);
            final double _tmpElevation_loss;
            _tmpElevation_loss = _cursor.getDouble(10);
            _emb.setElevation_loss(_tmpElevation_loss);
            final double _tmpElevation_gain;
            _tmpElevation_gain = _cursor.getDouble(11);
            _emb.setElevation_gain(_tmpElevation_gain);
            final double _tmpMax_grade;
            _tmpMax_grade = _cursor.getDouble(12);
            _emb.setMax_grade(_tmpMax_grade);
            final double _tmpAvg_grade;
            _tmpAvg_grade = _cursor.getDouble(13);
            _emb.setAvg_grade(_tmpAvg_grade);
            final double _tmpMin_grade;
            _tmpMin_grade = _cursor.getDouble(14);
            _emb.setMin_grade(_tmpMin_grade);
            final double _tmpMax_altitude;
            _tmpMax_altitude = _cursor.getDouble(15);
            _emb.setMax_altitude(_tmpMax_altitude);
            final double _tmpMin_altitude;
            _tmpMin_altitude = _cursor.getDouble(16);
            _emb.setMin_altitude(_tmpMin_altitude);
            final double _tmpAvg_altitude;
            _tmpAvg_altitude = _cursor.getDouble(17);
            _emb.setAvg_altitude(_tmpAvg_altitude);
            final boolean _tmpDraft;
            final int _tmp;
            // Position 18 is is_draft, turned into a boolean by the same non-zero test as the
            // name-based readers.
            _tmp = _cursor.getInt(18);
            _tmpDraft = _tmp != 0;
            _emb.setDraft(_tmpDraft);
            final String _tmpThumbnail;
            if (_cursor.isNull(19)) {
              _tmpThumbnail = null;
            } else {
              _tmpThumbnail = _cursor.getString(19);
            }
            _emb.setThumbnail(_tmpThumbnail);
            final int _tmpClimbs_count;
            _tmpClimbs_count = _cursor.getInt(20);
            _emb.setClimbs_count(_tmpClimbs_count);
            final int _tmpDownload_number;
            _tmpDownload_number = _cursor.getInt(21);
            _emb.setDownload_number(_tmpDownload_number);
            final boolean _tmpSegment;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(22);
            _tmpSegment = _tmp_1 != 0;
            _emb.setSegment(_tmpSegment);
            final boolean _tmpNeed_update;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(23);
            _tmpNeed_update = _tmp_2 != 0;
            _emb.setNeed_update(_tmpNeed_update);
            final String _tmpWaypoints;
            if (_cursor.isNull(24)) {
              _tmpWaypoints = null;
            } else {
              _tmpWaypoints = _cursor.getString(24);
            }
            _emb.setWaypoints(_tmpWaypoints);
            final String _tmpNav_file;
            if (_cursor.isNull(25)) {
              _tmpNav_file = null;
            } else {
              _tmpNav_file = _cursor.getString(25);
            }
            _emb.setNav_file(_tmpNav_file);
            final String _tmpAvg_cadence;
            if (_cursor.isNull(26)) {
              _tmpAvg_cadence = null;
            } else {
              _tmpAvg_cadence = _cursor.getString(26);
            }
            _emb.setAvg_cadence(_tmpAvg_cadence);
            final Integer _tmpCa_tdf;
            if (_cursor.isNull(27)) {
              _tmpCa_tdf = null;
            } else {
              _tmpCa_tdf = _cursor.getInt(27);
            }
            _emb.setCa_tdf(_tmpCa_tdf);
            final String _tmpCity;
            if (_cursor.isNull(28)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(28);
            }
            _emb.setCity(_tmpCity);
            final String _tmpCollect_num;
            if (_cursor.isNull(29)) {
              _tmpCollect_num = null;
            } else {
              _tmpCollect_num = _cursor.getString(29);
            }
            _emb.setCollect_num(_tmpCollect_num);
            final Integer _tmpComment_num;
            if (_cursor.isNull(30)) {
              _tmpComment_num = null;
            } else {
              _tmpComment_num = _cursor.getInt(30);
            }
            _emb.setComment_num(_tmpComment_num);
            final Integer _tmpCondition;
            if (_cursor.isNull(31)) {
              _tmpCondition = null;
            } else {
              _tmpCondition = _cursor.getInt(31);
            }
            _emb.setCondition(_tmpCondition);
            final String _tmpCreate_time;
            if (_cursor.isNull(32)) {
              _tmpCreate_time = null;
            } else {
              _tmpCreate_time = _cursor.getString(32);
            }
            _emb.setCreate_time(_tmpCreate_time);
            final Integer _tmpDownload_time;
            if (_cursor.isNull(33)) {
              _tmpDownload_time = null;
            } else {
              _tmpDownload_time = _cursor.getInt(33);
            }
            _emb.setDownload_time(_tmpDownload_time);
            final Double _tmpEnd_lat;
            if (_cursor.isNull(34)) {
              _tmpEnd_lat = null;
            } else {
              _tmpEnd_lat = _cursor.getDouble(34);
            }
            _emb.setEnd_lat(_tmpEnd_lat);
            final Double _tmpEnd_lng;
            if (_cursor.isNull(35)) {
              _tmpEnd_lng = null;
            } else {
              _tmpEnd_lng = _cursor.getDouble(35);
            }
            _emb.setEnd_lng(_tmpEnd_lng);
            final String _tmpImage;
            if (_cursor.isNull(36)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(36);
            }
            _emb.setImage(_tmpImage);
            final Double _tmpLat;
            if (_cursor.isNull(37)) {
              _tmpLat = null;
            } else {
              _tmpLat = _cursor.getDouble(37);
            }
            _emb.setLat(_tmpLat);
            final Double _tmpLng;
            if (_cursor.isNull(38)) {
              _tmpLng = null;
            } else {
              _tmpLng = _cursor.getDouble(38);
            }
            _emb.setLng(_tmpLng);
            final String _tmpMax_cadence;
            if (_cursor.isNull(39)) {
              _tmpMax_cadence = null;
            } else {
              _tmpMax_cadence = _cursor.getString(39);
            }
            _emb.setMax_cadence(_tmpMax_cadence);
            final String _tmpMin_cadence;
            if (_cursor.isNull(40)) {
              _tmpMin_cadence = null;
            } else {
              _tmpMin_cadence = _cursor.getString(40);
            }
            _emb.setMin_cadence(_tmpMin_cadence);
            final String _tmpModify_time;
            if (_cursor.isNull(41)) {
              _tmpModify_time = null;
            } else {
              _tmpModify_time = _cursor.getString(41);
            }
            _emb.setModify_time(_tmpModify_time);
            final Integer _tmpSearch_type;
            if (_cursor.isNull(42)) {
              _tmpSearch_type = null;
            } else {
              _tmpSearch_type = _cursor.getInt(42);
            }
            _emb.setSearch_type(_tmpSearch_type);
            final Integer _tmpSimilarity_num;
            if (_cursor.isNull(43)) {
              _tmpSimilarity_num = null;
            } else {
              _tmpSimilarity_num = _cursor.getInt(43);
            }
            _emb.setSimilarity_num(_tmpSimilarity_num);
            final Integer _tmpSport;
            if (_cursor.isNull(44)) {
              _tmpSport = null;
            } else {
              _tmpSport = _cursor.getInt(44);
            }
            _emb.setSport(_tmpSport);
            final String _tmpThreed_dorrorix;
            if (_cursor.isNull(45)) {
              _tmpThreed_dorrorix = null;
            } else {
              _tmpThreed_dorrorix = _cursor.getString(45);
            }
            _emb.setThreed_dorrorix(_tmpThreed_dorrorix);
            final Integer _tmpTotal_count;
            if (_cursor.isNull(46)) {
              _tmpTotal_count = null;
            } else {
              _tmpTotal_count = _cursor.getInt(46);
            }
            _emb.setTotal_count(_tmpTotal_count);
            final String _tmpUser_name;
            if (_cursor.isNull(47)) {
              _tmpUser_name = null;
            } else {
              _tmpUser_name = _cursor.getString(47);
            }
            _emb.setUser_name(_tmpUser_name);
            final String _tmpUser_pic;
            if (_cursor.isNull(48)) {
              _tmpUser_pic = null;
            } else {
              _tmpUser_pic = _cursor.getString(48);
            }
            _emb.setUser_pic(_tmpUser_pic);
            final String _tmpImageUrl;
            if (_cursor.isNull(49)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(49);
            }
            _emb.setImageUrl(_tmpImageUrl);
            final Integer _tmpServerType;
            if (_cursor.isNull(50)) {
              _tmpServerType = null;
            } else {
              _tmpServerType = _cursor.getInt(50);
            }
            _emb.setServerType(_tmpServerType);
            final Long _tmpCount;
            if (_cursor.isNull(51)) {
              _tmpCount = null;
            } else {
              _tmpCount = _cursor.getLong(51);
            }
            _emb.setCount(_tmpCount);
            final String _tmpDirctionString;
            if (_cursor.isNull(52)) {
              _tmpDirctionString = null;
            } else {
              _tmpDirctionString = _cursor.getString(52);
            }
            _emb.setDirctionString(_tmpDirctionString);
            final String _tmpFile_name;
            if (_cursor.isNull(53)) {
              _tmpFile_name = null;
            } else {
              _tmpFile_name = _cursor.getString(53);
            }
            _emb.setFile_name(_tmpFile_name);
            final String _tmpFile_url;
            if (_cursor.isNull(54)) {
              _tmpFile_url = null;
            } else {
              _tmpFile_url = _cursor.getString(54);
            }
            _emb.setFile_url(_tmpFile_url);
            // Position 55 is is_collect, decoded in two steps so NULL stays null and 0 stays
            // false.
            final Integer _tmp_3;
            if (_cursor.isNull(55)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(55);
            }
            final Boolean _tmpCollect;
            if (_tmp_3 == null) {
              _tmpCollect = null;
            } else {
              _tmpCollect = _tmp_3 != 0;
            }
            _emb.setCollect(_tmpCollect);
            final String _tmpThumbnail_url;
            if (_cursor.isNull(56)) {
              _tmpThumbnail_url = null;
            } else {
              _tmpThumbnail_url = _cursor.getString(56);
            }
            _emb.setThumbnail_url(_tmpThumbnail_url);
            final String _tmpSlope_thumbnail_url;
            if (_cursor.isNull(57)) {
              _tmpSlope_thumbnail_url = null;
            } else {
              _tmpSlope_thumbnail_url = _cursor.getString(57);
            }
            _emb.setSlope_thumbnail_url(_tmpSlope_thumbnail_url);
            final String _tmp_4;
            if (_cursor.isNull(58)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(58);
            }
            // Position 58 is the user column, decoded by the same UserConvert as every other
            // reader.
            _emb.setUser(__userConvert.convert(_tmp_4));
            final String _tmpDownloaded_path;
            if (_cursor.isNull(59)) {
              _tmpDownloaded_path = null;
            } else {
              _tmpDownloaded_path = _cursor.getString(59);
            }
            // Position 59 is downloaded_path, which the WHERE clause keeps non-NULL for every row
            // here.
            _emb.setDownloaded_path(_tmpDownloaded_path);
            final Integer _tmp_5;
            if (_cursor.isNull(60)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(60);
            }
            final Boolean _tmpIsSelectedForNav;
            if (_tmp_5 == null) {
              _tmpIsSelectedForNav = null;
            } else {
              _tmpIsSelectedForNav = _tmp_5 != 0;
            }
            _emb.setSelectedForNav(_tmpIsSelectedForNav);
            final Integer _tmp_6;
            if (_cursor.isNull(61)) {
              _tmp_6 = null;
            } else {
              // Position 61 is isTemp. The query admits only isTemp NULL or exactly 1, so each
              // entity here ends up with null or true in that field.
              _tmp_6 = _cursor.getInt(61);
            }
            final Boolean _tmpIsTemp;
            if (_tmp_6 == null) {
              _tmpIsTemp = null;
            } else {
              _tmpIsTemp = _tmp_6 != 0;
            }
            _emb.setTemp(_tmpIsTemp);
            _result.add(_emb);
          }
          // An empty table, or one with no matching rows, gives an empty list.
          return _result;
        } finally {
          // Closed after every run, including runs that throw while mapping.
          _cursor.close();
        }
      }

      // Same lifetime rule as the paged query: the zero-argument statement is released only when
      // the Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs a caller-built query and returns the integer in the first column of its first row, or 0
  // when it returns no rows. For example, a query whose single row holds 5 returns 5.
  @Override
  protected int doDeleteAll(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Not wrapped in a transaction here, so any transaction is up to the caller. The caller also
    // owns the query object.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // Only column 0 of the first row is read, and any further columns or rows are ignored.
        _result = _cursor.getInt(0);
      } else {
        // An empty result counts as 0.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Same single-integer read as doDeleteAll: the first column of the first row, or 0 when there is
  // no row.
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

  // Maps every row of a caller-built query to a LordeVio. Columns the query omits are left at
  // their defaults.
  @Override
  protected List<LordeVio> doFindAll(final SupportSQLiteQuery query) {
    // Blocking call that throws inside a suspending transaction. The query object belongs to the
    // caller and is not released here.
    __db.assertNotSuspendingTransaction();
    // The caller's query fixes the columns, filter and order, and nothing here adds a WHERE or
    // ORDER BY.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Sized to the cursor's row count, so no rows give an empty list.
      final List<LordeVio> _result = new ArrayList<LordeVio>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LordeVio _item;
        // The mapper reads whatever row the cursor is on, so this loop's moveToNext decides which
        // row each entity comes from.
        _item = __entityCursorConverter_lorvoDexStorageRoomEntityLordevioLordeVio(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Same mapping as doFindAll, for any caller-built query over LordeVio columns.
  @Override
  protected List<LordeVio> query(final SupportSQLiteQuery query) {
    // Blocking call, with the same suspending-transaction check as the other direct readers.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<LordeVio> _result = new ArrayList<LordeVio>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LordeVio _item;
        // Uses the same mapper as doFindAll, so both accept a SELECT that names only some columns.
        _item = __entityCursorConverter_lorvoDexStorageRoomEntityLordevioLordeVio(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Returns the first row of a caller-built query as a LordeVio, or null when there is none.
  @Override
  protected LordeVio doFind(final SupportSQLiteQuery query) {
    // No transaction and no statement release, because the caller owns the query object.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final LordeVio _result;
      // Only the first row of the caller's query becomes a LordeVio. No rows gives null, and any
      // further rows are ignored.
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_lorvoDexStorageRoomEntityLordevioLordeVio(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Maps the cursor's current row to a new LordeVio by column name. It tolerates missing columns,
  // and it does not move the cursor.
  private LordeVio __entityCursorConverter_lorvoDexStorageRoomEntityLordevioLordeVio(
      @NonNull final Cursor cursor) {
    // getColumnIndex returns -1 for a column the query did not select, instead of throwing. This
    // lets the raw queries below pass a SELECT with only some columns. Every field read is guarded
    // by a != -1 check, and a field whose column is absent keeps whatever value a new LordeVio
    // starts with.
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "id");
    // Names must match the stored column names exactly, such as is_draft, is_segment,
    // is_need_update and is_collect, which differ from their setters. A column selected under an
    // alias with another name counts as absent.
    final int _cursorIndexOfServerId = CursorUtil.getColumnIndex(cursor, "serverId");
    final int _cursorIndexOfUuid = CursorUtil.getColumnIndex(cursor, "uuid");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(cursor, "title");
    final int _cursorIndexOfDesc = CursorUtil.getColumnIndex(cursor, "desc");
    final int _cursorIndexOfType = CursorUtil.getColumnIndex(cursor, "type");
    final int _cursorIndexOfSportType = CursorUtil.getColumnIndex(cursor, "sport_type");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(cursor, "user_id");
    final int _cursorIndexOfSaveTimestamp = CursorUtil.getColumnIndex(cursor, "save_timestamp");
    final int _cursorIndexOfDistance = CursorUtil.getColumnIndex(cursor, "distance");
    final int _cursorIndexOfElevationLoss = CursorUtil.getColumnIndex(cursor, "elevation_loss");
    final int _cursorIndexOfElevationGain = CursorUtil.getColumnIndex(cursor, "elevation_gain");
    final int _cursorIndexOfMaxGrade = CursorUtil.getColumnIndex(cursor, "max_grade");
    final int _cursorIndexOfAvgGrade = CursorUtil.getColumnIndex(cursor, "avg_grade");
    final int _cursorIndexOfMinGrade = CursorUtil.getColumnIndex(cursor, "min_grade");
    final int _cursorIndexOfMaxAltitude = CursorUtil.getColumnIndex(cursor, "max_altitude");
    final int _cursorIndexOfMinAltitude = CursorUtil.getColumnIndex(cursor, "min_altitude");
    final int _cursorIndexOfAvgAltitude = CursorUtil.getColumnIndex(cursor, "avg_altitude");
    final int _cursorIndexOfDraft = CursorUtil.getColumnIndex(cursor, "is_draft");
    final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndex(cursor, "thumbnail");
    final int _cursorIndexOfClimbsCount = CursorUtil.getColumnIndex(cursor, "climbs_count");
    final int _cursorIndexOfDownloadNumber = CursorUtil.getColumnIndex(cursor, "download_number");
    final int _cursorIndexOfSegment = CursorUtil.getColumnIndex(cursor, "is_segment");
    final int _cursorIndexOfNeedUpdate = CursorUtil.getColumnIndex(cursor, "is_need_update");
    final int _cursorIndexOfWaypoints = CursorUtil.getColumnIndex(cursor, "waypoints");
    final int _cursorIndexOfNavFile = CursorUtil.getColumnIndex(cursor, "nav_file");
    final int _cursorIndexOfAvgCadence = CursorUtil.getColumnIndex(cursor, "avg_cadence");
    final int _cursorIndexOfCaTdf = CursorUtil.getColumnIndex(cursor, "ca_tdf");
    final int _cursorIndexOfCity = CursorUtil.getColumnIndex(cursor, "city");
    final int _cursorIndexOfCollectNum = CursorUtil.getColumnIndex(cursor, "collect_num");
    final int _cursorIndexOfCommentNum = CursorUtil.getColumnIndex(cursor, "comment_num");
    final int _cursorIndexOfCondition = CursorUtil.getColumnIndex(cursor, "condition");
    final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndex(cursor, "create_time");
    final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndex(cursor, "download_time");
    final int _cursorIndexOfEndLat = CursorUtil.getColumnIndex(cursor, "end_lat");
    final int _cursorIndexOfEndLng = CursorUtil.getColumnIndex(cursor, "end_lng");
    final int _cursorIndexOfImage = CursorUtil.getColumnIndex(cursor, "image");
    final int _cursorIndexOfLat = CursorUtil.getColumnIndex(cursor, "lat");
    final int _cursorIndexOfLng = CursorUtil.getColumnIndex(cursor, "lng");
    final int _cursorIndexOfMaxCadence = CursorUtil.getColumnIndex(cursor, "max_cadence");
    final int _cursorIndexOfMinCadence = CursorUtil.getColumnIndex(cursor, "min_cadence");
    final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndex(cursor, "modify_time");
    final int _cursorIndexOfSearchType = CursorUtil.getColumnIndex(cursor, "search_type");
    final int _cursorIndexOfSimilarityNum = CursorUtil.getColumnIndex(cursor, "similarity_num");
    final int _cursorIndexOfSport = CursorUtil.getColumnIndex(cursor, "sport");
    final int _cursorIndexOfThreedDorrorix = CursorUtil.getColumnIndex(cursor, "threed_dorrorix");
    final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndex(cursor, "total_count");
    final int _cursorIndexOfUserName = CursorUtil.getColumnIndex(cursor, "user_name");
    final int _cursorIndexOfUserPic = CursorUtil.getColumnIndex(cursor, "user_pic");
    final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndex(cursor, "imageUrl");
    final int _cursorIndexOfServerType = CursorUtil.getColumnIndex(cursor, "serverType");
    final int _cursorIndexOfCount = CursorUtil.getColumnIndex(cursor, "count");
    final int _cursorIndexOfDirctionString = CursorUtil.getColumnIndex(cursor, "dirctionString");
    final int _cursorIndexOfFileName = CursorUtil.getColumnIndex(cursor, "file_name");
    final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndex(cursor, "file_url");
    final int _cursorIndexOfCollect = CursorUtil.getColumnIndex(cursor, "is_collect");
    final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndex(cursor, "thumbnail_url");
    final int _cursorIndexOfSlopeThumbnailUrl = CursorUtil.getColumnIndex(cursor, "slope_thumbnail_url");
    final int _cursorIndexOfUser = CursorUtil.getColumnIndex(cursor, "user");
    final int _cursorIndexOfDownloadedPath = CursorUtil.getColumnIndex(cursor, "downloaded_path");
    final int _cursorIndexOfIsSelectedForNav = CursorUtil.getColumnIndex(cursor, "isSelectedForNav");
    final int _cursorIndexOfIsTemp = CursorUtil.getColumnIndex(cursor, "isTemp");
    final LordeVio _emb;
    // A new LordeVio is created even when no known column is present. In that case every field
    // keeps its initial value.
    _emb = new LordeVio();
    // Each field is set only when its column was selected. For example, a query that selects only
    // id and title gives an entity with those two fields set and every other field at its initial
    // value.
    if (_cursorIndexOfId != -1) {
      final long _tmpId;
      _tmpId = cursor.getLong(_cursorIndexOfId);
      _emb.setId(_tmpId);
    }
    if (_cursorIndexOfServerId != -1) {
      final long _tmpServerId;
      _tmpServerId = cursor.getLong(_cursorIndexOfServerId);
      _emb.setServerId(_tmpServerId);
    }
    // A selected column holding NULL sets the field to null, replacing its initial value, while an
    // absent column leaves the field untouched.
    if (_cursorIndexOfUuid != -1) {
      final String _tmpUuid;
      if (cursor.isNull(_cursorIndexOfUuid)) {
        _tmpUuid = null;
      } else {
        _tmpUuid = cursor.getString(_cursorIndexOfUuid);
      }
      _emb.setUuid(_tmpUuid);
    }
    if (_cursorIndexOfTitle != -1) {
      final String _tmpTitle;
      if (cursor.isNull(_cursorIndexOfTitle)) {
        _tmpTitle = null;
      } else {
        _tmpTitle = cursor.getString(_cursorIndexOfTitle);
      }
      _emb.setTitle(_tmpTitle);
    }
    if (_cursorIndexOfDesc != -1) {
      final String _tmpDesc;
      if (cursor.isNull(_cursorIndexOfDesc)) {
        _tmpDesc = null;
      } else {
        _tmpDesc = cursor.getString(_cursorIndexOfDesc);
      }
      _emb.setDesc(_tmpDesc);
    }
    if (_cursorIndexOfType != -1) {
      final int _tmpType;
      _tmpType = cursor.getInt(_cursorIndexOfType);
      _emb.setType(_tmpType);
    }
    if (_cursorIndexOfSportType != -1) {
      final int _tmpSport_type;
      _tmpSport_type = cursor.getInt(_cursorIndexOfSportType);
      _emb.setSport_type(_tmpSport_type);
    }
    if (_cursorIndexOfUserId != -1) {
      final long _tmpUser_id;
      _tmpUser_id = cursor.getLong(_cursorIndexOfUserId);
      _emb.setUser_id(_tmpUser_id);
    }
    if (_cursorIndexOfSaveTimestamp != -1) {
      final long _tmpSave_timestamp;
      _tmpSave_timestamp = cursor.getLong(_cursorIndexOfSaveTimestamp);
      _emb.setSave_timestamp(_tmpSave_timestamp);
    }
    // Doubles are read with no null check, as in the fixed-column readers.
    if (_cursorIndexOfDistance != -1) {
      final double _tmpDistance;
      _tmpDistance = cursor.getDouble(_cursorIndexOfDistance);
      _emb.setDistance(_tmpDistance);
    }
    if (_cursorIndexOfElevationLoss != -1) {
      final double _tmpElevation_loss;
      _tmpElevation_loss = cursor.getDouble(_cursorIndexOfElevationLoss);
      _emb.setElevation_loss(_tmpElevation_loss);
    }
    if (_cursorIndexOfElevationGain != -1) {
      final double _tmpElevation_gain;
      _tmpElevation_gain = cursor.getDouble(_cursorIndexOfElevationGain);
      _emb.setElevation_gain(_tmpElevation_gain);
    }
    if (_cursorIndexOfMaxGrade != -1) {
      final double _tmpMax_grade;
      _tmpMax_grade = cursor.getDouble(_cursorIndexOfMaxGrade);
      _emb.setMax_grade(_tmpMax_grade);
    }
    if (_cursorIndexOfAvgGrade != -1) {
      final double _tmpAvg_grade;
      _tmpAvg_grade = cursor.getDouble(_cursorIndexOfAvgGrade);
      _emb.setAvg_grade(_tmpAvg_grade);
    }
    if (_cursorIndexOfMinGrade != -1) {
      final double _tmpMin_grade;
      _tmpMin_grade = cursor.getDouble(_cursorIndexOfMinGrade);
      _emb.setMin_grade(_tmpMin_grade);
    }
    if (_cursorIndexOfMaxAltitude != -1) {
      final double _tmpMax_altitude;
      _tmpMax_altitude = cursor.getDouble(_cursorIndexOfMaxAltitude);
      _emb.setMax_altitude(_tmpMax_altitude);
    }
    if (_cursorIndexOfMinAltitude != -1) {
      final double _tmpMin_altitude;
      _tmpMin_altitude = cursor.getDouble(_cursorIndexOfMinAltitude);
      _emb.setMin_altitude(_tmpMin_altitude);
    }
    if (_cursorIndexOfAvgAltitude != -1) {
      final double _tmpAvg_altitude;
      _tmpAvg_altitude = cursor.getDouble(_cursorIndexOfAvgAltitude);
      _emb.setAvg_altitude(_tmpAvg_altitude);
    }
    // is_draft counts as true when non-zero, the same rule as the fixed-column readers.
    if (_cursorIndexOfDraft != -1) {
      final boolean _tmpDraft;
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfDraft);
      _tmpDraft = _tmp != 0;
      _emb.setDraft(_tmpDraft);
    }
    if (_cursorIndexOfThumbnail != -1) {
      final String _tmpThumbnail;
      if (cursor.isNull(_cursorIndexOfThumbnail)) {
        _tmpThumbnail = null;
      } else {
        _tmpThumbnail = cursor.getString(_cursorIndexOfThumbnail);
      }
      _emb.setThumbnail(_tmpThumbnail);
    }
    if (_cursorIndexOfClimbsCount != -1) {
      final int _tmpClimbs_count;
      _tmpClimbs_count = cursor.getInt(_cursorIndexOfClimbsCount);
      _emb.setClimbs_count(_tmpClimbs_count);
    }
    if (_cursorIndexOfDownloadNumber != -1) {
      final int _tmpDownload_number;
      _tmpDownload_number = cursor.getInt(_cursorIndexOfDownloadNumber);
      _emb.setDownload_number(_tmpDownload_number);
    }
    if (_cursorIndexOfSegment != -1) {
      final boolean _tmpSegment;
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfSegment);
      _tmpSegment = _tmp_1 != 0;
      _emb.setSegment(_tmpSegment);
    }
    if (_cursorIndexOfNeedUpdate != -1) {
      final boolean _tmpNeed_update;
      final int _tmp_2;
      _tmp_2 = cursor.getInt(_cursorIndexOfNeedUpdate);
      _tmpNeed_update = _tmp_2 != 0;
      _emb.setNeed_update(_tmpNeed_update);
    }
    if (_cursorIndexOfWaypoints != -1) {
      final String _tmpWaypoints;
      if (cursor.isNull(_cursorIndexOfWaypoints)) {
        _tmpWaypoints = null;
      } else {
        _tmpWaypoints = cursor.getString(_cursorIndexOfWaypoints);
      }
      _emb.setWaypoints(_tmpWaypoints);
    }
    if (_cursorIndexOfNavFile != -1) {
      final String _tmpNav_file;
      if (cursor.isNull(_cursorIndexOfNavFile)) {
        _tmpNav_file = null;
      } else {
        _tmpNav_file = cursor.getString(_cursorIndexOfNavFile);
      }
      _emb.setNav_file(_tmpNav_file);
    }
    if (_cursorIndexOfAvgCadence != -1) {
      final String _tmpAvg_cadence;
      if (cursor.isNull(_cursorIndexOfAvgCadence)) {
        _tmpAvg_cadence = null;
      } else {
        _tmpAvg_cadence = cursor.getString(_cursorIndexOfAvgCadence);
      }
      _emb.setAvg_cadence(_tmpAvg_cadence);
    }
    // Nullable Integer fields keep NULL as null here too, so a partial SELECT and a full one give
    // the same value for any column both include.
    if (_cursorIndexOfCaTdf != -1) {
      final Integer _tmpCa_tdf;
      if (cursor.isNull(_cursorIndexOfCaTdf)) {
        _tmpCa_tdf = null;
      } else {
        _tmpCa_tdf = cursor.getInt(_cursorIndexOfCaTdf);
      }
      _emb.setCa_tdf(_tmpCa_tdf);
    }
    if (_cursorIndexOfCity != -1) {
      final String _tmpCity;
      if (cursor.isNull(_cursorIndexOfCity)) {
        _tmpCity = null;
      } else {
        _tmpCity = cursor.getString(_cursorIndexOfCity);
      }
      _emb.setCity(_tmpCity);
    }
    if (_cursorIndexOfCollectNum != -1) {
      final String _tmpCollect_num;
      if (cursor.isNull(_cursorIndexOfCollectNum)) {
        _tmpCollect_num = null;
      } else {
        _tmpCollect_num = cursor.getString(_cursorIndexOfCollectNum);
      }
      _emb.setCollect_num(_tmpCollect_num);
    }
    if (_cursorIndexOfCommentNum != -1) {
      final Integer _tmpComment_num;
      if (cursor.isNull(_cursorIndexOfCommentNum)) {
        _tmpComment_num = null;
      } else {
        _tmpComment_num = cursor.getInt(_cursorIndexOfCommentNum);
      }
      _emb.setComment_num(_tmpComment_num);
    }
    if (_cursorIndexOfCondition != -1) {
      final Integer _tmpCondition;
      if (cursor.isNull(_cursorIndexOfCondition)) {
        _tmpCondition = null;
      } else {
        _tmpCondition = cursor.getInt(_cursorIndexOfCondition);
      }
      _emb.setCondition(_tmpCondition);
    }
    if (_cursorIndexOfCreateTime != -1) {
      final String _tmpCreate_time;
      if (cursor.isNull(_cursorIndexOfCreateTime)) {
        _tmpCreate_time = null;
      } else {
        _tmpCreate_time = cursor.getString(_cursorIndexOfCreateTime);
      }
      _emb.setCreate_time(_tmpCreate_time);
    }
    if (_cursorIndexOfDownloadTime != -1) {
      final Integer _tmpDownload_time;
      if (cursor.isNull(_cursorIndexOfDownloadTime)) {
        _tmpDownload_time = null;
      } else {
        _tmpDownload_time = cursor.getInt(_cursorIndexOfDownloadTime);
      }
      _emb.setDownload_time(_tmpDownload_time);
    }
    if (_cursorIndexOfEndLat != -1) {
      final Double _tmpEnd_lat;
      if (cursor.isNull(_cursorIndexOfEndLat)) {
        _tmpEnd_lat = null;
      } else {
        _tmpEnd_lat = cursor.getDouble(_cursorIndexOfEndLat);
      }
      _emb.setEnd_lat(_tmpEnd_lat);
    }
    if (_cursorIndexOfEndLng != -1) {
      final Double _tmpEnd_lng;
      if (cursor.isNull(_cursorIndexOfEndLng)) {
        _tmpEnd_lng = null;
      } else {
        _tmpEnd_lng = cursor.getDouble(_cursorIndexOfEndLng);
      }
      _emb.setEnd_lng(_tmpEnd_lng);
    }
    if (_cursorIndexOfImage != -1) {
      final String _tmpImage;
      if (cursor.isNull(_cursorIndexOfImage)) {
        _tmpImage = null;
      } else {
        _tmpImage = cursor.getString(_cursorIndexOfImage);
      }
      _emb.setImage(_tmpImage);
    }
    if (_cursorIndexOfLat != -1) {
      final Double _tmpLat;
      if (cursor.isNull(_cursorIndexOfLat)) {
        _tmpLat = null;
      } else {
        _tmpLat = cursor.getDouble(_cursorIndexOfLat);
      }
      _emb.setLat(_tmpLat);
    }
    if (_cursorIndexOfLng != -1) {
      final Double _tmpLng;
      if (cursor.isNull(_cursorIndexOfLng)) {
        _tmpLng = null;
      } else {
        _tmpLng = cursor.getDouble(_cursorIndexOfLng);
      }
      _emb.setLng(_tmpLng);
    }
    if (_cursorIndexOfMaxCadence != -1) {
      final String _tmpMax_cadence;
      if (cursor.isNull(_cursorIndexOfMaxCadence)) {
        _tmpMax_cadence = null;
      } else {
        _tmpMax_cadence = cursor.getString(_cursorIndexOfMaxCadence);
      }
      _emb.setMax_cadence(_tmpMax_cadence);
    }
    if (_cursorIndexOfMinCadence != -1) {
      final String _tmpMin_cadence;
      if (cursor.isNull(_cursorIndexOfMinCadence)) {
        _tmpMin_cadence = null;
      } else {
        _tmpMin_cadence = cursor.getString(_cursorIndexOfMinCadence);
      }
      _emb.setMin_cadence(_tmpMin_cadence);
    }
    if (_cursorIndexOfModifyTime != -1) {
      final String _tmpModify_time;
      if (cursor.isNull(_cursorIndexOfModifyTime)) {
        _tmpModify_time = null;
      } else {
        _tmpModify_time = cursor.getString(_cursorIndexOfModifyTime);
      }
      _emb.setModify_time(_tmpModify_time);
    }
    if (_cursorIndexOfSearchType != -1) {
      final Integer _tmpSearch_type;
      if (cursor.isNull(_cursorIndexOfSearchType)) {
        _tmpSearch_type = null;
      } else {
        _tmpSearch_type = cursor.getInt(_cursorIndexOfSearchType);
      }
      _emb.setSearch_type(_tmpSearch_type);
    }
    if (_cursorIndexOfSimilarityNum != -1) {
      final Integer _tmpSimilarity_num;
      if (cursor.isNull(_cursorIndexOfSimilarityNum)) {
        _tmpSimilarity_num = null;
      } else {
        _tmpSimilarity_num = cursor.getInt(_cursorIndexOfSimilarityNum);
      }
      _emb.setSimilarity_num(_tmpSimilarity_num);
    }
    if (_cursorIndexOfSport != -1) {
      final Integer _tmpSport;
      if (cursor.isNull(_cursorIndexOfSport)) {
        _tmpSport = null;
      } else {
        _tmpSport = cursor.getInt(_cursorIndexOfSport);
      }
      _emb.setSport(_tmpSport);
    }
    if (_cursorIndexOfThreedDorrorix != -1) {
      final String _tmpThreed_dorrorix;
      if (cursor.isNull(_cursorIndexOfThreedDorrorix)) {
        _tmpThreed_dorrorix = null;
      } else {
        _tmpThreed_dorrorix = cursor.getString(_cursorIndexOfThreedDorrorix);
      }
      _emb.setThreed_dorrorix(_tmpThreed_dorrorix);
    }
    if (_cursorIndexOfTotalCount != -1) {
      final Integer _tmpTotal_count;
      if (cursor.isNull(_cursorIndexOfTotalCount)) {
        _tmpTotal_count = null;
      } else {
        _tmpTotal_count = cursor.getInt(_cursorIndexOfTotalCount);
      }
      _emb.setTotal_count(_tmpTotal_count);
    }
    if (_cursorIndexOfUserName != -1) {
      final String _tmpUser_name;
      if (cursor.isNull(_cursorIndexOfUserName)) {
        _tmpUser_name = null;
      } else {
        _tmpUser_name = cursor.getString(_cursorIndexOfUserName);
      }
      _emb.setUser_name(_tmpUser_name);
    }
    if (_cursorIndexOfUserPic != -1) {
      final String _tmpUser_pic;
      if (cursor.isNull(_cursorIndexOfUserPic)) {
        _tmpUser_pic = null;
      } else {
        _tmpUser_pic = cursor.getString(_cursorIndexOfUserPic);
      }
      _emb.setUser_pic(_tmpUser_pic);
    }
    if (_cursorIndexOfImageUrl != -1) {
      final String _tmpImageUrl;
      if (cursor.isNull(_cursorIndexOfImageUrl)) {
        _tmpImageUrl = null;
      } else {
        _tmpImageUrl = cursor.getString(_cursorIndexOfImageUrl);
      }
      _emb.setImageUrl(_tmpImageUrl);
    }
    if (_cursorIndexOfServerType != -1) {
      final Integer _tmpServerType;
      if (cursor.isNull(_cursorIndexOfServerType)) {
        _tmpServerType = null;
      } else {
        _tmpServerType = cursor.getInt(_cursorIndexOfServerType);
      }
      _emb.setServerType(_tmpServerType);
    }
    if (_cursorIndexOfCount != -1) {
      final Long _tmpCount;
      if (cursor.isNull(_cursorIndexOfCount)) {
        _tmpCount = null;
      } else {
        _tmpCount = cursor.getLong(_cursorIndexOfCount);
      }
      _emb.setCount(_tmpCount);
    }
    if (_cursorIndexOfDirctionString != -1) {
      final String _tmpDirctionString;
      if (cursor.isNull(_cursorIndexOfDirctionString)) {
        _tmpDirctionString = null;
      } else {
        _tmpDirctionString = cursor.getString(_cursorIndexOfDirctionString);
      }
      _emb.setDirctionString(_tmpDirctionString);
    }
    if (_cursorIndexOfFileName != -1) {
      final String _tmpFile_name;
      if (cursor.isNull(_cursorIndexOfFileName)) {
        _tmpFile_name = null;
      } else {
        _tmpFile_name = cursor.getString(_cursorIndexOfFileName);
      }
      _emb.setFile_name(_tmpFile_name);
    }
    if (_cursorIndexOfFileUrl != -1) {
      final String _tmpFile_url;
      if (cursor.isNull(_cursorIndexOfFileUrl)) {
        _tmpFile_url = null;
      } else {
        _tmpFile_url = cursor.getString(_cursorIndexOfFileUrl);
      }
      _emb.setFile_url(_tmpFile_url);
    }
    // is_collect uses the same two-step decoding as the other readers: NULL to null, otherwise
    // non-zero to true.
    if (_cursorIndexOfCollect != -1) {
      final Boolean _tmpCollect;
      final Integer _tmp_3;
      if (cursor.isNull(_cursorIndexOfCollect)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = cursor.getInt(_cursorIndexOfCollect);
      }
      if (_tmp_3 == null) {
        _tmpCollect = null;
      } else {
        _tmpCollect = _tmp_3 != 0;
      }
      _emb.setCollect(_tmpCollect);
    }
    if (_cursorIndexOfThumbnailUrl != -1) {
      final String _tmpThumbnail_url;
      if (cursor.isNull(_cursorIndexOfThumbnailUrl)) {
        _tmpThumbnail_url = null;
      } else {
        _tmpThumbnail_url = cursor.getString(_cursorIndexOfThumbnailUrl);
      }
      _emb.setThumbnail_url(_tmpThumbnail_url);
    }
    if (_cursorIndexOfSlopeThumbnailUrl != -1) {
      final String _tmpSlope_thumbnail_url;
      if (cursor.isNull(_cursorIndexOfSlopeThumbnailUrl)) {
        _tmpSlope_thumbnail_url = null;
      } else {
        _tmpSlope_thumbnail_url = cursor.getString(_cursorIndexOfSlopeThumbnailUrl);
      }
      _emb.setSlope_thumbnail_url(_tmpSlope_thumbnail_url);
    }
    // When the user column is selected, its text, or null, goes through UserConvert. When it is
    // not selected, convert is not called and the user field keeps its initial value.
    if (_cursorIndexOfUser != -1) {
      final String _tmp_4;
      if (cursor.isNull(_cursorIndexOfUser)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = cursor.getString(_cursorIndexOfUser);
      }
      _emb.setUser(__userConvert.convert(_tmp_4));
    }
    // downloaded_path is copied as text or null. Unlike observeLocalNavigationRoutes, nothing here
    // ensures it is set.
    if (_cursorIndexOfDownloadedPath != -1) {
      final String _tmpDownloaded_path;
      if (cursor.isNull(_cursorIndexOfDownloadedPath)) {
        _tmpDownloaded_path = null;
      } else {
        _tmpDownloaded_path = cursor.getString(_cursorIndexOfDownloadedPath);
      }
      _emb.setDownloaded_path(_tmpDownloaded_path);
    }
    if (_cursorIndexOfIsSelectedForNav != -1) {
      final Boolean _tmpIsSelectedForNav;
      final Integer _tmp_5;
      if (cursor.isNull(_cursorIndexOfIsSelectedForNav)) {
        _tmp_5 = null;
      } else {
        _tmp_5 = cursor.getInt(_cursorIndexOfIsSelectedForNav);
      }
      if (_tmp_5 == null) {
        _tmpIsSelectedForNav = null;
      } else {
        _tmpIsSelectedForNav = _tmp_5 != 0;
      }
      _emb.setSelectedForNav(_tmpIsSelectedForNav);
    }
    // isTemp has three outcomes: an absent column leaves the initial value, NULL sets null, and a
    // stored integer sets true when non-zero and false when zero.
    if (_cursorIndexOfIsTemp != -1) {
      final Boolean _tmpIsTemp;
      final Integer _tmp_6;
      if (cursor.isNull(_cursorIndexOfIsTemp)) {
        _tmp_6 = null;
      } else {
        _tmp_6 = cursor.getInt(_cursorIndexOfIsTemp);
      }
      if (_tmp_6 == null) {
        _tmpIsTemp = null;
      } else {
        _tmpIsTemp = _tmp_6 != 0;
      }
      _emb.setTemp(_tmpIsTemp);
    }
    // Returns the entity without moving or closing the cursor, since the caller's loop and finally
    // handle both.
    return _emb;
  }
}
