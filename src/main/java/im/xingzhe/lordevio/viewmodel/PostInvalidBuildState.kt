/*
 * Posts a build state that is always invalid, with true as the second flag.
 */
package im.xingzhe.lordevio.viewmodel

internal suspend fun LordeVioEditViewModel.postInvalidBuildState() {
    postBuildState(false, true)
}
