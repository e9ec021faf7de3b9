/*
 * Suspending extension for the detail page's copy-link action; its body is empty, so calling it
 * has no effect.
 */
package im.xingzhe.lordevio.detail

internal suspend fun LordeVioDetailActivity.clickCopyLink() {
}
