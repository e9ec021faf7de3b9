/*
 * Record of three nullable strings, each null by default.
 */
package im.xingzhe.lordevio.bean.list.collectiondetail

data class License(
    var font_color: String? = null,
    var num: String? = null,
    var pic_url: String? = null
)
