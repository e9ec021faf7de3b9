/*
 * Runs the scan flow in an async child of the given scope and stores its Boolean in a shared
 * BooleanRef that the caller reads after run returns.
 */
package app.continuations

import app.ble.service.XossService2
import co.lorvodex.xlink.core.model.interfaces.ProgressCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import java.io.File

internal class ScanResultLambda(
    private val resultRef: Ref.BooleanRef,
    private val address: String,
    private val service: XossService2,
    private val file: File,
    private val callback: ProgressCallback
) {
    suspend fun run(scope: CoroutineScope) {
        // If await throws, element keeps its prior value and the exception propagates.
        resultRef.element = scope.async {
            ScanAndAwaitLambda(address, service, file, callback).run(this)
        }.await()
    }
}
