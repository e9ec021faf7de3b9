/*
 * Stores a LordeVioWayPointState in Room as its integer type code and rebuilds it from that code.
 */
package im.xingzhe.storage.room.converter

import androidx.room.TypeConverter
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPointState

class LordeVioWayPointStateConvert {



    @TypeConverter
    fun convert( type : Int) : LordeVioWayPointState{
        // Codes that from() does not recognise fall back to TYPE_INIT.
        return LordeVioWayPointState.from(type) ?: LordeVioWayPointState.TYPE_INIT
    }

    @TypeConverter
    fun revert( lordeVioWayPointState: LordeVioWayPointState): Int {
        return lordeVioWayPointState.type
    }



}
