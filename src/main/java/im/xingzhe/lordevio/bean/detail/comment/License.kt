/*
 * Keeps font_color, num and pic_url as nullable strings; num is held as text, not as a number.
 */
package im.xingzhe.lordevio.bean.detail.comment

data class License(
    var font_color: String? = null,
    var num: String? = null,
    var pic_url: String? = null
)
