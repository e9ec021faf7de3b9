/*
 * Holds one address suggestion as a serializable model whose displayAddress joins district and
 * address, where address may arrive as a string or a collection of strings.
 */
package im.xingzhe.lordevio.bean.search.tips

import java.io.Serializable

/**
 * 地址提示模型
 *
 * 用于表示地址提示返回的单个地址建议项。
 * 
 */
data class Tip(
    var adcode: String? = null,
    var address: Any? = null,
    var city: Any? = null,
    var district: String? = null,
    var id: String? = null,
    var location: String? = null,
    var name: String? = null,
    var typecode: String? = null
) : Serializable {

    /**
     * 将 address 字段转换为字符串
     */
    private fun addressText(): String = when (val raw = address) {
        is String -> raw
        is Collection<*> -> raw.filterIsInstance<String>().joinToString(separator = "")
        else -> ""
    }

    /**
     * 用于展示的完整地址（区县与地址去空、去重后拼接）
     */
    fun displayAddress(): String {
        // Null or any type other than a string or collection yields an empty string here.
        val addr = addressText()
        // Blank parts are dropped, and distinct removes an address equal to the district, so
        // district "A" with address "A" gives "A", not "AA".
        val parts = listOf(district.orEmpty(), addr)
            .filter { it.isNotBlank() }
            .distinct()
        // Returns an empty string when both parts are blank.
        return parts.joinToString(separator = "")
    }
}
