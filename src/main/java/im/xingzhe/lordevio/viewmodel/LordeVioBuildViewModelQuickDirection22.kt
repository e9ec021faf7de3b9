/*
 * Signals quick-direction failure by passing null for both values to the callback.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.storage.room.entity.lordevio.LordeVio

internal fun requestQuickDirectionFailed(callback: (LordeVio?, LordevioJsonData?) -> Unit) {
    callback.invoke(null, null)
}
