/*
 * Turns text lines into file entries that are Synced and unchecked by default; deletion uses the
 * bare name.
 */
package co.lorvodex.xlink.core.model.data

import co.lorvodex.xlink.core.model.interfaces.IDeletable
import java.io.Serializable

/**
 * 路书列表文本里面的路书结构, 每行为 "名称 大小"
 * file-name.gpx 12345
 * file-name.gpx 6789
 */
data class LordeVioStruct @JvmOverloads constructor(
    @JvmField
    var name: String = "",

    @JvmField
    val size: Long = 0L,

    @JvmField
    var state: LordeVioStructState? = LordeVioStructState.Synced,

    @JvmField
    var checked: Boolean = false,
) : IDeletable, Serializable {

    override fun getFileNameForDelete() = "${name}"

    companion object {
        @JvmStatic
        fun fromLordeVioTxt(stringLines: List<String>): List<LordeVioStruct>? = stringLines.map {
            val p = it.split(" ")
            // Splits on single spaces, so "a.gpx 12" gives name a.gpx and size 12, while a line
            // without a space or with a non-numeric size throws.
            LordeVioStruct(p[0], p[1].toLong())
        }
    }
}
