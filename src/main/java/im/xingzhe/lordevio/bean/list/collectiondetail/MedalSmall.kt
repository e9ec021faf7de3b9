/*
 * Record of two nullable Ints and a nullable url string, all null by default.
 */
package im.xingzhe.lordevio.bean.list.collectiondetail

data class MedalSmall(
    var mid: Int? = null,
    var mlevel: Int? = null,
    var url: String? = null
)
