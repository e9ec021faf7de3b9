/*
 * Pairs a category name with a count, compared and copied as a plain value.
 */
package im.xingzhe.lordevio.detail.analysis

data class ClimbCategoryCount(
    val category: String,
    val count: Int
)
