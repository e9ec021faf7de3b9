/*
 * Runs background tasks on one shared thread pool sized from the CPU count, with threads named
 * WES-B #n.
 */
package com.oplus.ocs.wearengine.core

import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlin.math.min

object WearTaskExecutor {
    /**
     * The JVM name starts with a dash, which Java source cannot call, so only Kotlin callers use
     * it.
     */
    @JvmStatic
    @JvmName("-execute")
    fun execute(block: () -> Unit) {
        executor.execute {
            block()
        }
    }

    private val executor: ThreadPoolExecutor

    init {
        val cpuCount = Runtime.getRuntime().availableProcessors()
        // Example: 8 CPUs give a core size of 4 and a max of 17; 2 CPUs give a core size of 2 and
        // a max of 5.
        val corePoolSize = max(2, min(cpuCount - 1, 4))
        val maxPoolSize = cpuCount * 2 + 1
        val keepAliveTime = 30L
        val timeUnit = TimeUnit.SECONDS
        // The deque is unbounded, so tasks queue instead of adding threads beyond corePoolSize.
        val workQueue = LinkedBlockingDeque<Runnable>()
        val threadFactory = ThreadFactory { r -> newThread(r) }
        val rejectedExecutionHandler = ThreadPoolExecutor.CallerRunsPolicy()
        executor = ThreadPoolExecutor(
            corePoolSize, maxPoolSize, keepAliveTime, timeUnit, workQueue, threadFactory,
            rejectedExecutionHandler
        )
        executor.allowCoreThreadTimeOut(true)
    }

    private val threadCounter = AtomicInteger(0)
    private fun newThread(runnable: Runnable?): Thread {
        return Thread(runnable, "WES-B #" + threadCounter.incrementAndGet())
    }
}
