package im.xingzhe.lordevio.bean.upload.collect

/**
 * Equality and hash cover all six mutable fields, so changing one changes its hash.
 */
data class LordeVioCollectUploadData(
    //路书简介
    var desc :String? = null,
    //路书总长度
    var distance:Int? = null,
    //路书运动类型
    var sport:Int? = null,
    //路书标题
    var title:String? = null,
    //路书类型
    var type:Int? = null,
    //路书unique id
    var uuid:String? = null
)
