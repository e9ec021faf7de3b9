package im.xingzhe.lordevio.bean.list.myfavorite

import im.xingzhe.storage.room.entity.lordevio.LordeVio

/**
 * 我的收藏的路书列表响应
 */
data class MyFavoriteLordeVioListResponse(
    var code: Int? = null,
    var data: List<LordeVio>? = null,
    var msg: String? = null
)
