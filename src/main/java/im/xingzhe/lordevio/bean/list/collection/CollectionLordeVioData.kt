/*
 * Pairs a count and next/previous values with a list of possibly-null Result entries.
 */
package im.xingzhe.lordevio.bean.list.collection

data class CollectionLordeVioData(
    var count: Int? = null,
    var next: String? = null,
    var previous: Any? = null,
    var results: List<Result?>? = null
)
