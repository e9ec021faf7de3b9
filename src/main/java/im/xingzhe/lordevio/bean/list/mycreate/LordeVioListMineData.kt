/*
 * Holds one page of LordeVio items with a total count and next and previous strings, each
 * nullable.
 */
package im.xingzhe.lordevio.bean.list.mycreate

import im.xingzhe.storage.room.entity.lordevio.LordeVio

data class LordeVioListMineData(
    var count: Int? = null,
    var next: String? = null,
    var previous: String? = null,
    var results: List<LordeVio>? = null
)
