/*
 * Stores a list of LordeVioWayPoint in one Room text column as a JSON array, written and read with
 * the shared GsonUtils instance.
 */
package im.xingzhe.storage.room.converter

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint
import im.xingzhe.util.ui.GsonUtils

class LordeVioWaypointConvert {

    @TypeConverter
    fun convert( json : String) : List<LordeVioWayPoint>? {
        return try {
            // The anonymous TypeToken keeps the element type, so Gson builds LordeVioWayPoint
            // items rather than untyped maps. Malformed text is printed and yields null.
            GsonUtils.getInstance().fromJsonList(json, object : TypeToken<List<LordeVioWayPoint>>() {}.type)
        }catch (e : Exception){
            e.printStackTrace()
            null
        }
    }

    @TypeConverter
    fun revert(list : List<LordeVioWayPoint>? ) : String {
        return list?.let {
            GsonUtils.getInstance().toJson(it)
        } ?: "[]"
    }
}
