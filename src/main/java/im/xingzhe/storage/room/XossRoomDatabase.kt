/*
 * Declares the Room database that stores LordeVio records and their waypoints, track points,
 * climbs and altitude points, and hands out one DAO per entity. Schema versions 1 through 4 are
 * linked by automatic migrations. Callers normally go through getInstance, which keeps one lazily
 * built instance in the companion, while create builds a fresh database object on every call.
 */
package im.xingzhe.storage.room

import android.content.Context
import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import im.xingzhe.storage.room.dao.LordeVioAltitudePointDao
import im.xingzhe.storage.room.dao.LordeVioClimbDao
import im.xingzhe.storage.room.dao.LordeVioDao
import im.xingzhe.storage.room.dao.LordeVioPointDao
import im.xingzhe.storage.room.dao.LordeVioWayPointDao
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.storage.room.entity.lordevio.LordeVioAltitudePoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioClimb
import im.xingzhe.storage.room.entity.lordevio.LordeVioPoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint

@Database(
    autoMigrations = [
        AutoMigration (from = 1, to = 2),
        AutoMigration (from = 2, to = 3),
        AutoMigration (from = 3, to = 4)
    ],
    entities = [
        LordeVio::class,
        LordeVioWayPoint::class,
        LordeVioPoint::class,
        LordeVioClimb::class,
        LordeVioAltitudePoint::class
    ], version = 4, exportSchema = true)
abstract class XossRoomDatabase : RoomDatabase() {

    abstract fun getLordeVioDao(): LordeVioDao
    abstract fun getLordeVioWayPointDao(): LordeVioWayPointDao
    abstract fun getLordeVioPointDao(): LordeVioPointDao
    abstract fun getLordeVioClimbDao(): LordeVioClimbDao
    abstract fun getLordeVioAltitudePointDao(): LordeVioAltitudePointDao

    companion object {
        private const val DB_NAME = "DB-XINGZHE-BUSINESS.db"

        @Volatile
        private var xossRoomDatabase: XossRoomDatabase? = null

        /**
         * Synchronized so that two threads calling at once cannot each build a database; the first
         * call creates it and later calls return the stored instance.
         */
        @Synchronized
        fun getInstance(context: Context): XossRoomDatabase {
            if (xossRoomDatabase == null) {
                xossRoomDatabase = create(context)
            }
            return xossRoomDatabase!!
        }

        fun create(context: Context): XossRoomDatabase {
            // When Room finds no migration path from the stored schema version, it drops and
            // recreates the tables instead of failing, so stored rows are lost; multi-instance
            // invalidation lets other instances opened on the same file see table changes.
            return Room.databaseBuilder(
                context, XossRoomDatabase::class.java, DB_NAME
            ).fallbackToDestructiveMigration().enableMultiInstanceInvalidation()
                .build()
        }

        val MIGRATION_1_to_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }

    }

}
