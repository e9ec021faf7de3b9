/*
 * Builds a temporary route for quick navigation. The direction path's points are sent for a simple
 * preview, and the preview and endpoints are turned into upload JSON data. A LordeVio entity
 * filled from the preview metrics is then saved through saveTempLordeVio, which receives the
 * caller's callback. A missing preview ends the chain with callback(null, null).
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.lordevio.bean.preview.LordeVioPreviewData
import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.storage.room.entity.lordevio.direction.LordeVioDirectionPath

internal fun LordeVioBuildViewModel.requestQuickDirection(
    startPoint: IGeoPoint,
    endPoint: IGeoPoint,
    startName: String,
    endName: String,
    callback: (LordeVio?, LordevioJsonData?) -> Unit,
    directionPath: LordeVioDirectionPath
) {
    requestSimpleLordeVioPreview(directionPath.getPointsString()) { previewData: LordeVioPreviewData? ->
        when (previewData) {
            // With no preview, no JSON data or entity is made, and the caller sees both values as
            // null.
            null -> callback(null, null)
            else -> {
                createLordeVioJsonData(
                    directionPath,
                    previewData,
                    startPoint,
                    endPoint,
                    startName,
                    endName
                ) { jsonData: LordevioJsonData ->
                    val book = LordeVio()
                    // The destination name serves as the title. Each metric that is missing, or
                    // null because metrics itself is null, falls back to 0.0; for example, a null
                    // elevation_gain stores 0.0.
                    book.title = endName
                    book.avg_grade = previewData.metrics?.avg_grade?.toDouble() ?: 0.0
                    book.elevation_gain = previewData.metrics?.elevation_gain?.toDouble() ?: 0.0
                    book.elevation_loss = previewData.metrics?.elevation_loss?.toDouble() ?: 0.0
                    book.avg_altitude = previewData.metrics?.avg_altitude?.toDouble() ?: 0.0
                    book.distance = previewData.metrics?.dis?.toDouble() ?: 0.0
                    book.max_altitude = previewData.metrics?.max_altitude?.toDouble() ?: 0.0
                    book.min_altitude = previewData.metrics?.min_altitude?.toDouble() ?: 0.0
                    book.min_grade = previewData.metrics?.min_grade?.toDouble() ?: 0.0

                    // Both flags are set before saving; the caller's callback is passed on to
                    // saveTempLordeVio for the result.
                    book.isSelectedForNav = true
                    book.isTemp = true
                    saveTempLordeVio(book, jsonData, callback)
                }
            }
        }

    }
}
