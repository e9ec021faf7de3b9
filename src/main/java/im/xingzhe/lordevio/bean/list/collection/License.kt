/*
 * Groups a number, font color and picture URL as nullable strings.
 */
package im.xingzhe.lordevio.bean.list.collection

data class License(
    var font_color: String? = null,
    var num: String? = null,
    var pic_url: String? = null
)
