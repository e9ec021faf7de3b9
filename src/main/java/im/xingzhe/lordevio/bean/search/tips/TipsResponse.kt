package im.xingzhe.lordevio.bean.search.tips

/**
 * 地址提示响应模型
 * 
 */
data class TipsResponse(
    var count: String? = null,
    var info: String? = null,
    var infocode: String? = null,
    var status: String? = null,
    var tips: List<Tip>? = null
)
