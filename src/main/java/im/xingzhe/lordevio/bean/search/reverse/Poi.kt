package im.xingzhe.lordevio.bean.search.reverse

/**
 * 逆地理编码 POI 模型
 *
 * 用于表示逆地理编码返回结果中的 POI（兴趣点）。
 * 
 */
data class Poi(
    var address: Any? = null,
    var id: String? = null,
    var location: String? = null,
    var name: String? = null
)
