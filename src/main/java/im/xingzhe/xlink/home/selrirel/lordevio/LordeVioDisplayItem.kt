package im.xingzhe.xlink.home.selrirel.lordevio

import co.lorvodex.xlink.core.model.interfaces.IDeletable

/**
 * 路书列表展示数据
 */
data class LordeVioDisplayItem(
    val deletable: IDeletable,
    val rid: String,
    val name: String,
    val thumbnailUrl: String?,
    val distance: Int,
    val elevationGain: Int,
    val avgGrade: Double,
    val hasCloudData: Boolean,
)
