/*
 * A plain data holder for three nullable strings, all of which stay null unless they are set.
 */
package im.xingzhe.lordevio.bean.list.mycreate

data class License(
        var font_color: String? = null,

        var num: String? = null,

        var pic_url: String? = null

)
