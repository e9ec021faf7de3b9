package im.xingzhe.lordevio.util

//路径收藏
data class CollectLordeVioData(
    var isCollected:Boolean?,
    var positionOfList:Int?,
    var id:Long?,
    var collectNum:Int? = 0
)
