/*
 * When invoked, shows the string resource device_sprint_nav_compress_route_msg as a snack on the
 * activity.
 */
package im.xingzhe.lordevio.detail

import im.xingzhe.R

/**
 * 提示路线压缩信息
 */
class InitView26Block(
    private val activity: LordeVioDetailActivity,
) {

    operator fun invoke() {
        activity.snack(activity.getString(R.string.device_sprint_nav_compress_route_msg))
    }
}
