package im.xingzhe.lordevio.bean.list.collectionsecond

/**
 * 类名(模块): CollectionSecondLevelData
 *
 * 概要: 合集二级目录数据
 */
data class CollectionSecondLevelData(
    var code: Int? = null,
    var data: List<Data>? = null,
    var msg: String? = null
)
