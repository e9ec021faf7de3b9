/*
 * One small medal entry with two integers and a URL; User keeps a list of these.
 */
package im.xingzhe.lordevio.bean.list.collectionsecond

data class MedalSmall(
        var mid: Int? = null,
        var mlevel: Int? = null,
        var url: String? = null
)
