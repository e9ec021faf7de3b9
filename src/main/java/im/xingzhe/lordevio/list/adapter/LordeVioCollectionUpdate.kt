/*
 * Applies a collection result to the list item whose serverId matches the result id, then redraws
 * only that row.
 */
package im.xingzhe.lordevio.list.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import im.xingzhe.lordevio.util.CollectLordeVioData
import im.xingzhe.storage.room.entity.lordevio.LordeVio

fun BaseQuickAdapter<LordeVio, *>.updateLordeVioCollection(
    result: CollectLordeVioData
) {
    val lordeVioId = result.id ?: return
    val position = data.indexOfFirst { it.serverId == lordeVioId }
    if (position < 0) {
        return
    }
    val lordeVio = data[position]
    // Null fields keep the item's current value, and the count is stored as text.
    result.isCollected?.let { lordeVio.collect = it }
    result.collectNum?.let { lordeVio.collect_num = it.toString() }
    notifyItemChanged(position)
}
