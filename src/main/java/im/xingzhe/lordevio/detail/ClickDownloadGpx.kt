/*
 * Records a tap on the detail page's GPX download as a Umeng analytics event with value 1.
 */
package im.xingzhe.lordevio.detail

import com.umeng.analytics.MobclickAgent

internal suspend fun LordeVioDetailActivity.clickDownloadGpx() {
    MobclickAgent.onEventValue(context, "route2.0_detail_gpxdownload", null, 1)
}
