/*
 * Pairs a command characteristic used for writes with a response characteristic whose
 * notifications or indications are parsed into a Response. executeRaw launches on IO in the
 * device's state scope and takes the mutex. It then writes the bytes and stores a continuation
 * that the update callback resumes. It waits up to 15 seconds and reports the result on the Main
 * dispatcher. A failed write, a timeout or an exception each lead to errorCallback.
 */
package im.xingzhe.lib.devices.ble.ble.base

import im.xingzhe.lib.devices.sprint.Command
import im.xingzhe.lib.devices.sprint.Commands
import im.xingzhe.lib.devices.sprint.Response
import im.xingzhe.lib.devices.sprint.coroutines.getDeviceStateScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class BaseResponsiveCharacteristic(
    val cmdCharacteristics: BaseBleCharacteristic,
    val responsiveCharacteristic: BaseBleCharacteristic,
    indicate: Boolean = false
) {

    /**
     * Holding this lock across write and wait keeps at most one request waiting on
     * responseContinuation, so a second executeRaw queues until the first finishes.
     */
    private val mutex = Mutex()

    init {
        // 开启这个特征
        if (indicate) {
            // The indicate flag chooses indications over notifications for the response
            // characteristic.
            responsiveCharacteristic.enableIndications()
        } else {
            responsiveCharacteristic.enableNotify()
        }
        responsiveCharacteristic.valueUpdateCallback = { gatt, characteristic ->
            val response = Commands.createResponse(characteristic.value)
            // This resumes whichever request is waiting and clears it, so that a later
            // notification is not sent to the finished request; when none is stored, the
            // response is dropped.
            responseContinuation?.let {
                responseContinuation = null
                it.resume(response)
            }
        }
    }

    /**
     * Set by executeRaw while a request waits and cleared by the update callback before resuming;
     * null means no request is waiting.
     */
    internal var responseContinuation: Continuation<Response>? = null


    fun execute(
        command: Command,
        successCallback: suspend CoroutineScope.(Response) -> Unit,
        errorCallback: CoroutineScope.() -> Unit = {}
    ) {
        val byteArray = command.toBytes()
        executeRaw(byteArray, successCallback, errorCallback)
    }

    fun executeRaw(
        byteArray: ByteArray,
        successCallback: suspend CoroutineScope.(Response) -> Unit,
        errorCallback: CoroutineScope.() -> Unit = {}
    ) {
        val deviceState = cmdCharacteristics.bleService.device.getDeviceStateScope()
        deviceState.launch(Dispatchers.IO) {
            try {
                mutex.withLock {
                    if (sendRaw(byteArray)) {
                        // A timeout cancels the suspended coroutine and makes this expression
                        // null, so the run branch calls errorCallback.
                        withTimeoutOrNull(15000) {
                            suspendCancellableCoroutine<Response> { cont ->
                                responseContinuation = cont
                            }
                        }?.let { response ->
                            withContext(Dispatchers.Main) {
                                // Callbacks run while the lock is still held, so a suspending
                                // successCallback delays the next queued request.
                                successCallback(response)
                            }
                        } ?: run {
                            withContext(Dispatchers.Main) {
                                errorCallback()
                            }
                        }
                    } else {
                        // 写入失败
                        withContext(Dispatchers.Main) {
                            errorCallback()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                cmdCharacteristics.log(e.message ?: "")
                e.printStackTrace()
                cmdCharacteristics.log(Unit.toString())
                // Exceptions land here after withLock has released the mutex.
                withContext(Dispatchers.Main) {
                    errorCallback()
                }
            }
        }
    }

    /**
     * The write is not locked and no response is awaited; the Boolean comes straight from the
     * characteristic write.
     */
    fun sendCommand(command: Command): Boolean {
        val byteArray = command.toBytes()
        return sendRaw(byteArray)
    }

    fun sendRaw(byteArray: ByteArray): Boolean {
        return cmdCharacteristics.write(byteArray)
    }
}
