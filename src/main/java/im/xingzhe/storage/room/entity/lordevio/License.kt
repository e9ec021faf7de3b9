/*
 * Holds three nullable, mutable text values, each null by default.
 */
package im.xingzhe.storage.room.entity.lordevio

/**
 * Because every parameter has a default, License() can be built with no arguments.
 */
data class License(
        var font_color: String? = null,
        var num: String? = null,
        var pic_url: String? = null
)
