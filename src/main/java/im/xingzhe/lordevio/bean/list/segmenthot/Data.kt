/*
 * Holds one hot segment entry; every property defaults to null, so Data() needs no arguments.
 */
package im.xingzhe.lordevio.bean.list.segmenthot

data class Data(
    var distance: Double? = null,
    var elevation_gain: Double? = null,
    var dorrorix_id: Long? = null,
    var title: String? = null,
    var total: Int? = null,
    var thumbnail_url: String? = null,
    var is_segment: Boolean? = null
)
