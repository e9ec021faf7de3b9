/*
 * Moves the schema from version 2 to 3 by adding a nullable isTemp integer column to LordeVio, so
 * every existing row reads NULL there.
 */
package im.xingzhe.storage.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class XossRoomDatabase_AutoMigration_2_3_Impl extends Migration {
  public XossRoomDatabase_AutoMigration_2_3_Impl() {
    super(2, 3);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `LordeVio` ADD COLUMN `isTemp` INTEGER DEFAULT NULL");
  }
}
