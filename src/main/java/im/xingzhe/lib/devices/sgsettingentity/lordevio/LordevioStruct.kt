/*
 * Holds a device file entry's name and size, parsed from text, and names that file for deletion.
 */
package im.xingzhe.lib.devices.sgsettingentity.lordevio

import im.xingzhe.lib.devices.sgsettingentity.IDeletable
import java.io.Serializable

data class LordevioStruct(
    var name: String = "",
    val size: Long = 0L,
    var state: LordevioStructState? = LordevioStructState.Synced,
    var checked: Boolean = false // 用于判断该路书是否被选中
) : IDeletable, Serializable {

    override fun getFileNameForDelete(): String {
        return name.toString()
    }

    companion object {
        /**
         * Input "a 120" yields name "a" and size 120; a missing or non-numeric size yields an
         * empty default entry.
         */
        fun from(s: String): LordevioStruct {
            return try {
                val strings = s.split(" ")
                LordevioStruct(strings[0], strings[1].toLong())
            } catch (e: Exception) {
                e.printStackTrace()
                LordevioStruct()
            }
        }
    }
}
