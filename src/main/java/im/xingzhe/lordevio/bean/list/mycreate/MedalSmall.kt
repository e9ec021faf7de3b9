/*
 * A plain data holder for two nullable integers and a nullable url, each defaulting to null.
 */
package im.xingzhe.lordevio.bean.list.mycreate

data class MedalSmall(
        var mid: Int? = null,

        var mlevel: Int? = null,

        var url: String? = null

)
