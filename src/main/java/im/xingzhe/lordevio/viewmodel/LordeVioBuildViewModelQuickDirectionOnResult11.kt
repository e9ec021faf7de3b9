/*
 * Forwards a finished quick-direction result, the route entity and its JSON data, unchanged to the
 * callback.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.storage.room.entity.lordevio.LordeVio

private fun quickDirectionOnResult(
    callback: (LordeVio?, LordevioJsonData?) -> Unit,
    lordeVio: LordeVio,
    lordevioJsonData: LordevioJsonData
) {
    callback.invoke(lordeVio, lordevioJsonData)
}
