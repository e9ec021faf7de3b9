/*
 * Holds two integer fields and a URL, all defaulting to null.
 */
package im.xingzhe.lordevio.bean.list.collection

data class MedalSmall(
    var mid: Int? = null,
    var mlevel: Int? = null,
    var url: String? = null
)
