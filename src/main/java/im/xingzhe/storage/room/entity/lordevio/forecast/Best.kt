/*
 * Holds an optional duration and speed, both null by default.
 */
package im.xingzhe.storage.room.entity.lordevio.forecast

data class Best(
    var duration: Int? = null,
    var speed: Double? = null
)
