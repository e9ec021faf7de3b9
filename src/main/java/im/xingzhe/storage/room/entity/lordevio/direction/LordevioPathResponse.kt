package im.xingzhe.storage.room.entity.lordevio.direction

//路书返回数据
data class LordevioPathResponse(val code: Int, val msg: String, val paths: List<LordeVioDirectionPath>)
