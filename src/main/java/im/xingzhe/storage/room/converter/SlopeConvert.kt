/*
 * Writes a SlopesBean as JSON through the shared GsonUtils instance and reads it back for Room.
 * Any parse failure prints its stack trace and becomes null.
 */
package im.xingzhe.storage.room.converter

import androidx.room.TypeConverter
import im.xingzhe.lordevio.bean.SlopesBean
import im.xingzhe.util.ui.GsonUtils

class SlopeConvert {



    @TypeConverter
    fun convert( json : String) : SlopesBean? {
        return try {
            GsonUtils.getInstance().fromJson(json, SlopesBean::class.java)
        }catch (e : Exception){
            e.printStackTrace()
            null
        }
    }

    @TypeConverter
    fun revert(bean : SlopesBean? ) : String {
        return bean?.let {
            GsonUtils.getInstance().toJson(it)
        } ?: "{}"
    }
}
