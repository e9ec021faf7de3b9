/*
 * Holds a license's font color, number and picture URL as nullable strings, each defaulting to
 * null.
 */
package im.xingzhe.lordevio.bean.list.collectionsecond

data class License(
        var font_color: String? = null,
        var num: String? = null,
        var pic_url: String? = null
)
