/*
 * Passes an XLink import progress state straight to the activity's updateImportProgress and
 * returns that call's result.
 */
package im.xingzhe.lordevio.detail

import im.xingzhe.xlink.home.selrirel.lordevio.ImportProgressState

internal suspend fun LordeVioDetailActivity.selectXLinkResult(state: ImportProgressState) = updateImportProgress(state)
