/*
 * Holds one turn step of a path; only the instruction text and maneuver code can be reassigned
 * after it is created.
 */
package im.xingzhe.storage.room.entity.lordevio.direction

import java.io.Serializable

data class Instruction(
    val bbox: List<Double>,
    val distance: Double,
    val from: Int,
    val heading: Double,
    var instruction: String,
    val last_heading: Double,
    var maneuver: Int,
    val street_name: String,
    val to: Int
) : Serializable
