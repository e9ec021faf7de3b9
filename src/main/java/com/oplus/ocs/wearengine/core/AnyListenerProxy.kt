/*
 * Posts each value to the given Looper's thread for delivery later. As a data class, two proxies
 * with the same looper and callback are equal, and AnyListenerManager's duplicate check relies on
 * that.
 */
package com.oplus.ocs.wearengine.core

import android.os.Handler
import android.os.Looper

/**
 * Any listener proxy.
 */
data class AnyListenerProxy<R>(
    private val looper: Looper,
    private val anyListener: ResultCallback<R>
) {

    private val handler = Handler(looper)

    fun postValue(value: R?) {
        handler.post {
            anyListener.onResult(value)
        }
    }
}
