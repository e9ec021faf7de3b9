/*
 * Handlers for a route book detail's extra actions: GPX download, link copy, sharing, edit and
 * delete.
 */
package im.xingzhe.lordevio.detail.utils.widget

interface LordeVioDetailMoreActionHandler {

    fun clickDownloadGPX()

    fun clickCopyLink()

    fun shareToQQ()

    fun shareToWeChat()

    fun shareToWeChatCircle()

    fun clickEdit()

    fun clickDelete()
}
