package im.xingzhe.lordevio.bean.upload.collect

/**
 * Plain class, not a data class, so equality is by identity; every field defaults to null.
 */
class LordeVioCollectResponseData (
    //操作类型: true-已收藏; false-取消收藏
    var is_collect:Boolean? = null,
    //收藏数
    var collect_num:Int? = null
)
