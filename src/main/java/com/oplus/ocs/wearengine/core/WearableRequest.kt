/*
 * Wraps one remote operation. execute runs it with a lazily assigned request id and stores the
 * result, and the fail builder turns a status into a failure result. completeWithStatus later
 * publishes either the stored result or a failure to task.
 */
package com.oplus.ocs.wearengine.core

import android.content.Context
import com.oplus.ocs.base.task.TaskHandle
import com.oplus.ocs.wearengine.common.Result
import com.oplus.ocs.wearengine.common.Status
import java.util.concurrent.atomic.AtomicInteger
import kotlin.properties.Delegates

class WearableRequest<R : Result>(
        private val execute: (Context, Int) -> R,
        private val fail: (Int, Status) -> R,
        private val retryable: Boolean,
        val timeoutMillis: Long
) {
    /**
     * Taken from a shared counter on first access, which equals and hashCode also trigger.
     */
    val requestId by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { idCounter.incrementAndGet() }

    /**
     * Reading this before execute has stored a value throws IllegalStateException, so
     * completeWithStatus with success must come after execute.
     */
    private var resultReal: R by Delegates.notNull()
    val task = TaskHandle<R>()

    fun isRetryable(): Boolean {
        return retryable
    }

    fun execute(context: Context): R {
        resultReal = try {
            execute.invoke(context, requestId)
        } catch (e: java.lang.Exception) {
            WesLog.logWarning("WearableRequest", "execute, Exception $e")
            fail.invoke(requestId, Status(8, e.message))
        }
        return resultReal
    }

    fun fail(status: Status) {
        task.setResult(fail.invoke(requestId, status))
    }

    fun complete(result: R) {
        task.setResult(result)
    }

    fun completeWithStatus(status: Status) {
        if (status.isSuccess) {
            complete(resultReal)
        } else {
            fail(status)
        }
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as WearableRequest<*>
        return requestId == other.requestId
    }

    override fun hashCode(): Int = requestId.hashCode()

    companion object {
        private val idCounter = AtomicInteger()

    }
}
