/*
 * Holds a Long mid, an Int mlevel and a url string, all nullable and defaulting to null.
 */
package im.xingzhe.lordevio.bean.detail.comment

data class MedalSmall(
    var mid: Long? = null,
    var mlevel: Int? = null,
    var url: String? = null
)
