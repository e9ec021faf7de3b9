/*
 * Holds one text-search POI and turns it into a Tip, first flattening the loosely typed address
 * into a string.
 */
package im.xingzhe.lordevio.bean.search

import im.xingzhe.lordevio.bean.search.tips.Tip
import java.io.Serializable

data class PoiTextItem(
    var adcode: String? = null,
    var address: Any? = null,
    var adname: String? = null,
    var cityname: Any? = null,
    var id: String? = null,
    var location: String? = null,
    var name: String? = null,
    var pname: String? = null,
    var typecode: String? = null
) : Serializable {
    private fun addressText(): String {
        // A string passes through unchanged. A collection keeps only its string elements, joined
        // with no separator, so ["a", 1, "b"] gives "ab". Null or any other type gives "".
        return when (val value = address) {
            is String -> value
            is Collection<*> -> value.filterIsInstance<String>().joinToString("")
            else -> ""
        }
    }

    fun toTip(): Tip = Tip(
        adcode,
        addressText(),
        cityname,
        adname,
        id,
        location,
        name,
        typecode
    )
}
