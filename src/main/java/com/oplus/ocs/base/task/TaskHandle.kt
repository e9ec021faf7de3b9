package com.oplus.ocs.base.task

/**
 * The completing side of a [PendingResult]: the request that runs the work sets its outcome here,
 * and callers hold it as the PendingResult.
 */
class TaskHandle<T> : PendingResult<T>() {

    fun setResult(result: T): Boolean = completeWith(result)

    fun setException(e: Exception): Boolean = failWith(e)
}
