/*
 * Defines the one-shot events the Selri Rel home screen sends: close itself or show a toast.
 */
package im.xingzhe.xlink.home.selrirel

sealed interface SelriRelHomeEvent {
    data object CloseScreen : SelriRelHomeEvent
    data class ShowToast(val message: String, val longDuration: Boolean = true) : SelriRelHomeEvent
}
