/*
 * Provides one shared executor for background work, with worker threads named "WES-Thread#" plus a
 * counter that starts at 1. Both execute overloads hand work to that executor. The lambda overload
 * gets a JvmName that Java code cannot call.
 */
package com.oplus.ocs.wearengine.common.utils

import androidx.annotation.Keep
import kotlin.jvm.JvmName
import kotlin.jvm.JvmStatic
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

@Keep
object WESDKThreadPool {
    private val CPU_COUNT: Int = Runtime.getRuntime().availableProcessors()
    /**
     * Keeps the core size between 2 and 4: 8 CPUs gives min(7,4)=4, and 2 CPUs gives max(2,1)=2.
     */
    private val CORE_POOL_SIZE: Int = maxOf(2, minOf(CPU_COUNT - 1, 4))
    private val MAXIMUM_POOL_SIZE: Int = CPU_COUNT * 2 + 1
    private const val KEEP_ALIVE_SECONDS = 30L
    private val idGenerator = AtomicInteger(0) // ID自增生成
    private val sThreadFactory: ThreadFactory =
        ThreadFactory { r -> Thread(r, "WES-Thread#" + idGenerator.incrementAndGet()) }
    /**
     * The queue has no capacity bound, so tasks that arrive while the core threads are busy wait
     * here instead of being rejected.
     */
    private val sPoolWorkQueue = LinkedBlockingDeque<Runnable>()

    @JvmStatic
    val executor: Executor = ThreadPoolExecutor(
        CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS,
        TimeUnit.SECONDS, sPoolWorkQueue,
        sThreadFactory, ThreadPoolExecutor.CallerRunsPolicy()
    ).apply {
        // Even core threads exit after 30 idle seconds, so an idle pool holds no threads.
        allowCoreThreadTimeOut(true)
    }

    @JvmStatic
    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }

    @JvmStatic
    @JvmName("-execute")
    fun execute(block: () -> Unit) {
        executor.execute { block() }
    }
}
