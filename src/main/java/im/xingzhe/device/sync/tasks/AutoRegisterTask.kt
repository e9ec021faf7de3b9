/*
 * Registers a device through XPairRepository.boundDevice using the DIS fields read from it. onSync
 * finds the DIS controller for the address and cancels any earlier wait for that address. If the
 * DIS info has already been read, it launches the bind at once. Otherwise it stores a coroutine in
 * waitJobs that waits for disReadFlow to turn true and then binds. If there is no controller for
 * the address, nothing happens.
 */
package im.xingzhe.device.sync.tasks

import im.xingzhe.device.sgdevcie.xpair.net.XPairRepository
import im.xingzhe.device.sgdevcie.xpair.uimodel.XPairDeviceBoundParam
import im.xingzhe.device.sync.XossDeviceAutoSyncTask
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.kt.xossCoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

internal class AutoRegisterTask : XossDeviceAutoSyncTask {
    /**
     * Holds the pending wait coroutines, keyed by device address. An entry leaves the map only
     * when a later onSync for the same address removes and cancels it, so a finished job can stay
     * here until then.
     */
    private val waitJobs = ConcurrentHashMap<String, Job>()

    override fun onSync(address: String, name: String, type: Int) {
        // With no controller, the call returns without touching waitJobs. Otherwise the earlier
        // wait is cancelled first, so repeated syncs for one address do not leave two waiting
        // binds.
        DeviceFacade.getDisInfoController(address)?.let { disInfoController ->
            waitJobs.remove(address)?.cancel()
            // This reads the current value only once. When it is already true, the bind runs right
            // away and nothing is stored in waitJobs.
            if (disInfoController.disReadFlow.value) {
                disInfoController.disInfo.let {
                    // The bind is launched in xossCoroutineScope, so onSync returns before
                    // boundDevice completes.
                    xossCoroutineScope.launch {
                        // DIS fields are stripped of NUL characters before binding
                        XPairRepository.getInstance().boundDevice(
                            XPairDeviceBoundParam(
                                sn = it.serialNumber.replace("\u0000", ""),
                                model = it.modelName.replace("\u0000", ""),
                                manufacturer = it.manufacturerName.replace("\u0000", ""),
                                ble_mac = it.deviceAddress.replace("\u0000", ""),
                                ble_name = it.deviceName.replace("\u0000", ""),
                                hw_rev = it.hardwareVersion.replace("\u0000", "")
                            )
                        )
                    }
                }
            } else {
                // Wait until the DIS info has been read, then bind
                waitJobs[address] = xossCoroutineScope.launch {
                    // Only the first true value after this call triggers a bind.
                    disInfoController.disReadFlow.first { it }.let {
                        if (it) {
                            disInfoController.disInfo.let {
                                // Uses the same field mapping as the immediate path. disInfo is
                                // read here, after the flag has turned true, not at the time
                                // onSync was called.
                                XPairRepository.getInstance().boundDevice(
                                    XPairDeviceBoundParam(
                                        sn = it.serialNumber.replace("\u0000", ""),
                                        model = it.modelName.replace("\u0000", ""),
                                        manufacturer = it.manufacturerName.replace("\u0000", ""),
                                        ble_mac = it.deviceAddress.replace("\u0000", ""),
                                        ble_name = it.deviceName.replace("\u0000", ""),
                                        hw_rev = it.hardwareVersion.replace("\u0000", "")
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns 0 as this task's target type, unlike the device-specific numbers the operator-based
     * tasks return.
     */
    override fun targetType(): Int = 0
}
