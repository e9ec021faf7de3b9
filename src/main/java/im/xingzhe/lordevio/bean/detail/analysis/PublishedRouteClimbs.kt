package im.xingzhe.lordevio.bean.detail.analysis

import im.xingzhe.lordevio.bean.preview.ClimbX

/**
 * 已发布线路的爬坡结构。
 *
 * 各字段默认值为null。
 */
data class PublishedRouteClimbs(
    val distance: Double? = null,
    val climbs: List<ClimbX>? = null,
)
