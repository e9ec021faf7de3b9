package im.xingzhe.lordevio.bean.search.reverse

/**
 * 逆地理编码结果模型
 * 
 */
data class Regeocode(
    var pois: List<Poi>? = null
)
