/*
 * Runs a firmware update in an async child of the given scope and stores whether it succeeded in a
 * shared Boolean ref that the caller reads afterwards.
 */
package app.ble.scanner

import android.bluetooth.BluetoothDevice
import co.lorvodex.xlink.core.model.interfaces.ProgressCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import java.io.File

internal class DfuResultCoroutine(
    private val flag: Ref.BooleanRef,
    private val device: BluetoothDevice,
    private val file: File,
    private val callback: ProgressCallback?
) {
    suspend fun run(scope: CoroutineScope) {
        // If DfuStartCoroutine fails, await rethrows and the flag keeps its previous value.
        flag.element = scope.async{
            DfuStartCoroutine(device, file, callback).run()
        }.await()
    }
}
