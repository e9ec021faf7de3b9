/*
 * Persists a User in one Room text column as Gson JSON. A null user is written as "{}", and
 * unreadable text becomes null after its stack trace prints.
 */
package im.xingzhe.storage.room.converter

import androidx.room.TypeConverter
import im.xingzhe.storage.room.entity.lordevio.User
import im.xingzhe.util.ui.GsonUtils

class UserConvert {



    @TypeConverter
    fun convert( json : String) : User? {
        return try {
            GsonUtils.getInstance().fromJson(json, User::class.java)
        }catch (e : Exception){
            e.printStackTrace()
            null
        }
    }

    @TypeConverter
    fun revert(user : User? ) : String {
        return user?.let {
            GsonUtils.getInstance().toJson(it)
        } ?: "{}"
    }
}
