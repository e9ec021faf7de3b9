/*
 * Records a WeChat share from the detail page as a Umeng analytics event with value 1.
 */
package im.xingzhe.lordevio.detail

import com.umeng.analytics.MobclickAgent

internal suspend fun LordeVioDetailActivity.shareToWeChat() {
    MobclickAgent.onEventValue(context, "route2.0_detail_share_wechat", null, 1)
}
