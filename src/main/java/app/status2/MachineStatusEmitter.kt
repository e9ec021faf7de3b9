/*
 * Turns one raw status payload into an XossMachineStatus, logs the raw bytes and every decoded
 * field in one multi-line entry, and then emits the status on the characteristic's
 * machineStatusFlow. The class is itself a suspending function of a CoroutineScope, so it can be
 * passed directly as a coroutine body. Its invoke ignores the scope and just calls emit. The
 * characteristic object serves as both the log sink and the owner of the flow.
 */
package app.status2

import app.ble.xoss.XossMachineStatusCharacteristic
import co.lorvodex.xlink.core.model.data.XossMachineStatus
import codec.ByteDecoder
import kotlinx.coroutines.CoroutineScope

class MachineStatusEmitter(
    private val rawBytes: ByteArray,
    private val logger: XossMachineStatusCharacteristic,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = emit()

    suspend fun emit() {
        // Any message the XossMachineStatus constructor sends to its callback goes into the same
        // log.
        val machineStatus = XossMachineStatus(rawBytes) {
            logger.log(it)
        }
        // Logging comes before the emit, so this entry is written before collectors receive the
        // status.
        logger.log(
            "XossMachineStatusCharacteristics onValueUpdate:" +
                    "\nraw: ${ByteDecoder.decode(rawBytes)}" +
                    "\nversion: ${machineStatus.version}" +
                    "\ndeviceStatus: ${machineStatus.deviceStatus}" +
                    "\nstorageStatus: ${machineStatus.storageStatus}" +
                    "\ntimeStatus: ${machineStatus.timeStatus}" +
                    "\ntokenStatus: ${machineStatus.tokenStatus}" +
                    "\nerrorStatus: ${machineStatus.errorStatus}" +
                    "\nlocationStatus: ${machineStatus.locationStatus}" +
                    "\nlogStatus: ${machineStatus.logStatus}" +
                    "\nwifiStatus: ${machineStatus.wifiStatus}" +
                    "\nrecordStatus: ${machineStatus.recordStatus}" +
                    "\ntrainingStatus: ${machineStatus.trainingStatus}" +
                    "\nnavigationStatus: ${machineStatus.navigationStatus}" +
                    "\nmapMode: ${machineStatus.mapMode}" +
                    "\nmapDirection: ${machineStatus.mapDirection}" +
                    "\ndeviationStatus: ${machineStatus.deviationStatus}" +
                    "\nrequestedLordeVioId: ${machineStatus.requestedLordeVioId}" +
                    "\nrouteMatchStatus: ${machineStatus.routeMatchStatus}" +
                    "\nftpUpdateStatus: ${machineStatus.ftpUpdateStatus}" +
                    "\ndeviceRequests: ${machineStatus.deviceRequests}"
        )
        // emit is a suspending call, which is why emit() and invoke must both be suspend
        // functions.
        logger.machineStatusFlow.emit(machineStatus)
    }
}
