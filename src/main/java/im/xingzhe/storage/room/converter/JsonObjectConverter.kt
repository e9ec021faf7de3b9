/*
 * Lets Room keep Gson JsonObject values in text columns, parsing them on read and serializing them
 * on write.
 */
package im.xingzhe.storage.room.converter

import androidx.room.TypeConverter
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class JsonObjectConverter {


    @TypeConverter
    fun convert (jsonString : String) : JsonObject? {
        val jsonElement = JsonParser.parseString(jsonString)
        // Gson throws here if the text parses to anything other than an object, such as an array.
        return jsonElement.asJsonObject;
    }


    @TypeConverter
    fun revert (jsonObject : JsonObject) : String {
        return if(jsonObject.size() > 0) jsonObject.toString() else "{}"
    }
}
