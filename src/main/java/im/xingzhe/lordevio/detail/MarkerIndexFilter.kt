package im.xingzhe.lordevio.detail

import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter

import kotlin.Pair

/**
 * 标记索引过滤器
 * 
 * 过滤掉无效的索引（-1）
 */
internal fun Flow<Pair<Int, LordeVioWayPoint>>.filterValidMarkerIndex() = this
    .filter { (index, _) -> index != -1 }
