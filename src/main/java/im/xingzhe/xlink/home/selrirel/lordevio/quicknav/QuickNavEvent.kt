/*
 * One-off events for the quick-navigation page: show a toast message, or close the page.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

sealed interface QuickNavEvent {

    data class Toast constructor(
        val message: String,
    ): QuickNavEvent

    /**
     * 关闭页面事件
     */
    data object ClosePage: QuickNavEvent
}
