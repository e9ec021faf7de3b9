package im.xingzhe.storage.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Version 2 gave routes their navigation file: the one LordeVio column that has a default (a new
 * NOT NULL column needs one for the rows already there), as the table of version 4 still has it.
 */
class XossRoomDatabase_AutoMigration_1_2_Impl extends Migration {
  public XossRoomDatabase_AutoMigration_1_2_Impl() {
    super(1, 2);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `LordeVio` ADD COLUMN `nav_file` TEXT NOT NULL DEFAULT ''");
  }
}
