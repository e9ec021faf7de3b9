package im.xingzhe.xlink.home.selrirel.storage.ui.adapter

import co.lorvodex.xlink.core.model.data.WorkoutStruct

/**
 * 用于代表可删除的骑行记录
 */
data class WorkoutRow(val struct: WorkoutStruct, val checked: Boolean = false)
