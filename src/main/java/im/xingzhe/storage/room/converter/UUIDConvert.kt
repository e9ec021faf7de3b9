/*
 * Stores UUIDs in Room as their standard string form. Text not in that form throws
 * IllegalArgumentException when read.
 */
package im.xingzhe.storage.room.converter

import androidx.room.TypeConverter
import java.util.UUID

class UUIDConvert {

    @TypeConverter
    fun convert( uuidString : String) : UUID {
        return UUID.fromString(uuidString)
    }

    @TypeConverter
    fun revert( uuid: UUID): String {
        return uuid.toString()
    }
}
