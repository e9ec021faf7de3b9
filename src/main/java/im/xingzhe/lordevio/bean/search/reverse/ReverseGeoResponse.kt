package im.xingzhe.lordevio.bean.search.reverse

/**
 * 逆地理编码响应模型
 * 
 */
data class ReverseGeoResponse(
    var info: String? = null,
    var regeocode: Regeocode? = null,
    var status: String? = null
)
