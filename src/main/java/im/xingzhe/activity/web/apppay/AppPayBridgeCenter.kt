/*
 * Holds at most one dispatcher for the whole process, and the latest registration replaces any
 * earlier one. App-resume and pay-result payloads go only to that dispatcher.
 */
package im.xingzhe.activity.web.apppay

import kotlin.jvm.JvmStatic

object AppPayBridgeCenter {
    @Volatile
    private var activeDispatcher: AppPayBridgeDispatcher? = null

    @JvmStatic
    fun registerDispatcher(dispatcher: AppPayBridgeDispatcher) {
        activeDispatcher = dispatcher
    }

    @JvmStatic
    fun unregisterDispatcher(dispatcher: AppPayBridgeDispatcher) {
        // The identity check stops an old dispatcher from clearing a newer one that was registered
        // after it.
        if (activeDispatcher === dispatcher) {
            activeDispatcher = null
        }
    }

    fun dispatchAppResume(payload: String): Boolean {
        // Returns false when no dispatcher is registered or the dispatcher itself returns false.
        return activeDispatcher?.dispatchAppResume(payload) == true
    }

    fun dispatchPayResult(payload: String): Boolean {
        return activeDispatcher?.dispatchPayResult(payload) == true
    }
}
