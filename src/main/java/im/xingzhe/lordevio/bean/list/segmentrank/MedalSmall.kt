/*
 * A mutable value of two optional integers and a url, null by default.
 */
package im.xingzhe.lordevio.bean.list.segmentrank

data class MedalSmall(
    var mid: Int? = null,
    var mlevel: Int? = null,
    var url: String? = null
)
