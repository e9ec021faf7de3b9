package com.oplus.ocs.wearengine.core

import android.content.Context
import com.oplus.ocs.base.task.TaskHandle
import com.oplus.ocs.wearengine.common.Result
import com.oplus.ocs.wearengine.common.Status
import java.util.concurrent.ExecutorService

interface TaskRunner {

    /**
     * Executes a task made of a prepare block and an error handling block.
     *
     * @param execute the block doing the work.
     * @param fail the block handling errors.
     * @param retryable flag passed on to the task, false by default.
     * @param timeoutMillis timeout value, 15000 by default.
     * @param executor the executor to use, may be null.
     * @return a handle to the task
     */
    fun <R : Result> execute(
        execute: (Context, Int) -> R,
        fail: (Int, Status) -> R,
        // With both defaults: retryable becomes false and the timeout becomes 15000.
        retryable: Boolean = false,
        timeoutMillis: Long = 15000,
        // The executor is null by default, so callers needing a specific executor must pass it.
        executor: ExecutorService? = null
    ): TaskHandle<R>
}
