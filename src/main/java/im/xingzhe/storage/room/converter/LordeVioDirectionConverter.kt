/*
 * Maps a LordeVioDirection to and from a Gson JSON string for Room. Text that fails to parse has
 * its stack trace printed and is read back as null.
 */
package im.xingzhe.storage.room.converter

import androidx.room.TypeConverter
import im.xingzhe.storage.room.entity.lordevio.direction.LordeVioDirection
import im.xingzhe.util.ui.GsonUtils

class LordeVioDirectionConverter {



    @TypeConverter
    fun convert( json : String) : LordeVioDirection? {
        return try {
            GsonUtils.getInstance().fromJson(json, LordeVioDirection::class.java)
        }catch (e : Exception){
            e.printStackTrace()
            null
        }
    }

    @TypeConverter
    fun revert(direction : LordeVioDirection? ) : String {
        // A null direction is stored as "{}" rather than as SQL null.
        return direction?.let {
            GsonUtils.getInstance().toJson(it)
        } ?: "{}"
    }
}
