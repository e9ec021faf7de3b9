/*
 * Runs a scanner session that ends either when a callback completes a shared deferred or when a
 * timer fails it, and exposes the session as a suspend call returning Boolean. ota2 starts
 * runScannerJob in an async child, and runScannerJob starts the scanner, hands OtaScanCallback the
 * deferred and the timer job, then suspends until one of them completes it.
 */
package co.lorvodex.xlink.core.ble.services

import co.lorvodex.xlink.core.XLinkScannerCore
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.TimeoutException

class XossService {
    private suspend fun runScannerJob(
        timeoutMillis: Long,
        deviceName: String,
        owner: XossService,
        firmwareFile: File,
        progressCallback: (Int) -> Unit,
        scope: CoroutineScope
    ):Boolean {
        val xLinkScannerCore = XLinkScannerCore.newInstance()
        // 创建可挂起的 CompletableDeferred
        val scanResult = CompletableDeferred<Boolean>()

        // 独立协程处理超时
        val scanTimeoutJob = scope.launch {
            delay(timeoutMillis)
            // The check skips the forced stop when the callback has already settled the result.
            if (!scanResult.isCompleted) {
                xLinkScannerCore.stop() // 超时强制停止扫描
                scanResult.completeExceptionally(TimeoutException("扫描超时"))
            }
        }

        // 设置扫描回调
        xLinkScannerCore.start(
            timeoutMillis,
            OtaScanCallback(deviceName, xLinkScannerCore, scanTimeoutJob, owner, firmwareFile, progressCallback, scanResult)
        )

        // await rethrows the TimeoutException when the timer wins, and finally cancels the timer
        // and stops the scanner on every exit, success included.
        return try {
            // 挂起当前协程等待结果
            scanResult.await()
        } finally {
            // 清理资源
            scanTimeoutJob.cancel()
            xLinkScannerCore.stop() // 确保任何情况下都停止扫描
        }
    }

    private suspend fun ota2(
        timeoutMillis: Long,
        deviceName: String,
        owner: XossService,
        firmwareFile: File,
        progressCallback: (Int) -> Unit,
        scope: CoroutineScope
    ): Boolean
    {
            // Passing the async block's own scope makes the timer a child of this job.
            val scannerJob = scope.async {
                runScannerJob(timeoutMillis, deviceName, owner, firmwareFile, progressCallback, this)
            }
            return scannerJob.await()
    }

}
