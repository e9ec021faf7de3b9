/*
 * Holds a page of LordeVio results with a count and next and previous page strings.
 */
package im.xingzhe.lordevio.bean.list.nearby

import im.xingzhe.storage.room.entity.lordevio.LordeVio

/**
 * Any field, and any entry in results, may be null.
 */
data class NearbyLordeVioListData(
    var count: Int? = null,
    var next: String? = null,
    var previous: String? = null,
    var results: List<LordeVio?>? = null
)
