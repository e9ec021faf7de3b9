/*
 * Replaces the adapter's images with one id-thumbnail pair per animation, in list order, after
 * clearing selectedByUser.
 */
package im.xingzhe.activity.bluetooth.nebula

import android.util.Pair
import im.xingzhe.mvvm.nebula.NebulaAnimation

internal fun LightNebulaDeviceActivity.setAnimationImages(animations: List<NebulaAnimation>) {
    selectedByUser = false
    animations.map { Pair(it.id, it.thumbnail) }
        .run(adapter::setImgs)
}
