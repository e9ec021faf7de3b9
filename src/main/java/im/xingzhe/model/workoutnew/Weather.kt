/*
 * Holds average, maximum and minimum temperature as nullable integers, each defaulting to null.
 */
package im.xingzhe.model.workoutnew

data class Weather(
    var avg_temp: Int? = null,
    var max_temp: Int? = null,
    var min_temp: Int? = null
)
