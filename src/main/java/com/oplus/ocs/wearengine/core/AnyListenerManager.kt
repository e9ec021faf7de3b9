/*
 * Fans values out to registered proxies, and each proxy delivers on its own Looper. A sticky
 * dispatch caches the latest value under a lock, skips repeats, and replays the cached value to
 * listeners that register later. A non-sticky dispatch leaves the cache alone. Subclasses can
 * change how a new value merges with the cached one and what counts as a repeat.
 */
package com.oplus.ocs.wearengine.core

import java.util.concurrent.CopyOnWriteArrayList

open class AnyListenerManager<R> {

    companion object {
        private const val TAG = "AnyListenerManager"
    }

    private val lock = Any()
    private val listeners = CopyOnWriteArrayList<AnyListenerProxy<R>>()
    private var latestValue: R? = null

    /**
     * A duplicate registration, judged by equals, is ignored and gets no replay. A null cached
     * value means nothing is replayed.
     */
    fun register(listener: AnyListenerProxy<R>) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            latestValue?.apply {
                listener.postValue(this)
            }
        }
        WesLog.logInfo(TAG, "register size = ${listeners.size}")
    }

    fun unregister(listener: AnyListenerProxy<R>) {
        listeners.remove(listener)
        WesLog.logInfo(TAG, "unregister size = ${listeners.size}")
    }

    /**
     * Returns whether any listener is registered. If the same value is dispatched sticky twice, it
     * is posted only once; the second call returns early. Posting happens outside the lock.
     */
    fun dispatch(value: R?, isStickied: Boolean): Boolean {
        var mValue = value
        if (isStickied) {
            synchronized(lock) {
                if (isSameValue(latestValue, mValue)) {
                    return listeners.isNotEmpty()
                }
                mValue = mergeValue(latestValue, mValue)
                if (isStickied) {
                    latestValue = mValue
                }
            }
        }
        listeners.forEach {
            it.postValue(mValue)
        }
        return listeners.isNotEmpty()
    }

    protected open fun mergeValue(oldValue: R?, newValue: R?): R? {
        return newValue
    }

    protected open fun isSameValue(first: R?, second: R?): Boolean {
        // Null-safe equality in which two nulls count as the same, so a sticky null sent after
        // null is dropped.
        return first?.equals(second) ?: (second == null)
    }

    fun isEmpty(): Boolean {
        return listeners.isEmpty()
    }
}
