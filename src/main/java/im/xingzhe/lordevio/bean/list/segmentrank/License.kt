/*
 * A mutable value holding three optional strings, all null by default.
 */
package im.xingzhe.lordevio.bean.list.segmentrank

data class License(
    var font_color: String? = null,
    var num: String? = null,
    var pic_url: String? = null
)
