/*
 * Holds a response's nullable code, message and list of numeric rows.
 */
package im.xingzhe.storage.room.entity.lordevio.points

data class LordeVioPointsResponse(
    var code: Int? = null,
    var `data`: List<List<Double>>? = null,
    var msg: String? = null
)
