/*
 * Per-placement ad status codes and a timestamp; every field may be null.
 */
package im.xingzhe.model.ad.status

data class Data(
    //弹窗广告状态
    var ad_popwindow: Int? = null,
    //资讯页广告状态
    var info_flow: Int? = null,
    //开屏广告状态
    var splash_screen: Int? = null,
    //时间戳
    var timestamp: Double? = null
)
