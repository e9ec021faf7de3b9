/*
 * Removes scroll and window-focus listeners when the anchor leaves the window, unregistering
 * itself first so the cleanup runs once per registration.
 */
package im.xingzhe.honor

import android.view.View
import android.view.ViewTreeObserver

/** Removes the scroll and focus listeners once the view is detached from the window. */
private class DetachListener(
    private val anchor: View,
    private val observer: ViewTreeObserver,
    private val scrollListener: ViewTreeObserver.OnScrollChangedListener,
    private val focusListener: ViewTreeObserver.OnWindowFocusChangeListener,
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) = Unit

    override fun onViewDetachedFromWindow(view: View) {
        anchor.removeOnAttachStateChangeListener(this)
        // A ViewTreeObserver that is no longer alive throws on removal, so the view's current
        // observer is used instead.
        val liveObserver = if (observer.isAlive) observer else view.viewTreeObserver
        liveObserver.removeOnScrollChangedListener(scrollListener)
        liveObserver.removeOnWindowFocusChangeListener(focusListener)
    }
}
