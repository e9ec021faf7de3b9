/*
 * Mutable data holder whose fields all default to null, nesting a SegmentTopOneUser.
 */
package im.xingzhe.storage.room.entity.lordevio

data class Segment(
    var top_one: SegmentTopOneUser? = null,
    var total_number: Int? = null,
    var total_user: Int? = null
)
