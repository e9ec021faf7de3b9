/*
 * Plain data holder for mid, mlevel and url, each nullable and null by default.
 */
package im.xingzhe.storage.room.entity.lordevio

data class MedalSmall(
    var mid: Int? = null,
    var mlevel: Int? = null,
    var url: String? = null
)
