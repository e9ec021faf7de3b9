/*
 * Mutable data holder in which numeric fields default to zero, text fields to empty, and user to
 * null.
 */
package im.xingzhe.storage.room.entity.lordevio

data class SegmentTopOneUser(
    var avs: Double? = 0.0,
    var date: String? = "",
    var duration: String? = "",
    var rank: Int? = 0,
    var user: User? = null,
    var workout_id: Int? = 0
)
