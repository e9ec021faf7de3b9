/*
 * Mutable holder for an optional list of integers named cities, null by default.
 */
package im.xingzhe.model.workoutnew

data class Cities(
    var cities: List<Int>? = null
)
