package com.oplus.ocs.base.task

/**
 * The result of a wear-engine request that completes later: once with a value or once with an
 * exception. Listeners added before completion run when it completes; listeners added after it run
 * at once, on the adding thread. Each add returns this result, so calls chain.
 */
open class PendingResult<T> {

    fun interface OnSuccessListener<T> {
        fun onSuccess(result: T)
    }

    fun interface OnFailureListener {
        fun onFailure(e: Exception)
    }

    private val lock = Any()
    private var complete = false
    private var result: T? = null
    private var exception: Exception? = null
    private val successListeners = ArrayList<OnSuccessListener<T>>()
    private val failureListeners = ArrayList<OnFailureListener>()

    val isComplete: Boolean
        get() = synchronized(lock) { complete }

    val isSuccessful: Boolean
        get() = synchronized(lock) { complete && exception == null }

    fun addOnSuccessListener(listener: OnSuccessListener<T>): PendingResult<T> {
        synchronized(lock) {
            if (!complete) {
                successListeners.add(listener)
                return this
            }
        }
        if (exception == null) {
            @Suppress("UNCHECKED_CAST")
            listener.onSuccess(result as T)
        }
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): PendingResult<T> {
        synchronized(lock) {
            if (!complete) {
                failureListeners.add(listener)
                return this
            }
        }
        exception?.let { listener.onFailure(it) }
        return this
    }

    /** Completes with [value]; false if this result had completed already. */
    protected fun completeWith(value: T): Boolean {
        val listeners = synchronized(lock) {
            if (complete) return false
            complete = true
            result = value
            failureListeners.clear()
            ArrayList(successListeners).also { successListeners.clear() }
        }
        listeners.forEach { it.onSuccess(value) }
        return true
    }

    /** Completes with the failure [e]; false if this result had completed already. */
    protected fun failWith(e: Exception): Boolean {
        val listeners = synchronized(lock) {
            if (complete) return false
            complete = true
            exception = e
            successListeners.clear()
            ArrayList(failureListeners).also { failureListeners.clear() }
        }
        listeners.forEach { it.onFailure(e) }
        return true
    }
}
