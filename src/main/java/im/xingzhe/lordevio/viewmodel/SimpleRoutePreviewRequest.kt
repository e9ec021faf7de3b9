/*
 * Requests preview data for one point: the id is wrapped in a single-element uuid list, sent with
 * a false flag, and the response's data goes to the callback.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.lordevio.bean.preview.LordeVioPreviewData
import im.xingzhe.lordevio.bean.preview.LordeVioPreviewParam

class SimpleRoutePreviewRequest(
    private val pointId: String,
    private val model: LordeVioBuildViewModel,
    private val callback: (LordeVioPreviewData) -> Unit
) {

    suspend operator fun invoke() {
        val uuids = mutableListOf<String>().apply {
            add(pointId)
        }
        val response = model.lordeVioBuildRepository.requestLordevioPreview(
            LordeVioPreviewParam(
                uuids,
                false
            )
        )
        callback.invoke(response.data)
    }
}
