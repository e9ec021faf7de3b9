package im.xingzhe.xlink.home.selrirel.storage.ui.adapter

import co.lorvodex.xlink.core.model.interfaces.IDeletable

/**
 * 用于代表可删除条目
 */
data class LordeVioRow(
    val deletable: IDeletable,
    val title: String,
    val sizeBytes: Long,
    val checked: Boolean = false
)
