/*
 * Answers a bridge request with the device's DIS serial number, model name and manufacturer,
 * wrapped in a success bean and sent as JSON through the callback. It looks up the controller by
 * the activity's device address and closes the loading dialog. It then either replies at once when
 * the read flow already holds true, or waits for that flow to turn true.
 */
package im.xingzhe.activity.web

import androidx.lifecycle.lifecycleScope
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.model.json.bridge.DisBean
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

suspend fun handleDisInfoRequest(activity: NebulaDataLayoutBridgeActivity, function: CallBackFunction) {

    // With no controller for this address the whole block is skipped, so no reply is sent and the
    // loading dialog is left open.
    DeviceFacade.getDisInfoController(activity.deviceAddress)?.apply {


        // The flow's current value is checked once; true means the info has already been read.
        if (this.disReadFlow.value) {
            val disInfo = this.disInfo
            runOnMainThread { activity.dismissLoadingDialog() }
            // This reply runs in xossCoroutineScope, not in the activity's lifecycleScope used on
            // the waiting path.
            xossCoroutineScope.launch {
                function.onCallBack(
                    GsonUtils.getInstance().toJson(
                        BridgeGenericBean(
                            true,
                            "success",
                            DisBean(
                                disInfo.serialNumber,
                                disInfo.modelName,
                                disInfo.manufacturerName,
                            )
                        )
                    )
                )
            }
        } else {
            runOnMainThread { activity.dismissLoadingDialog() }
            // DIS info not read yet: answer once the read flow reports it as available, or stop
            // waiting when the screen is destroyed
            activity.lifecycleScope.launch {
                // The first true value sends a single reply, and false values are skipped.
                disReadFlow.filter { it }.take(1).collect {
                    if (it) {
                        val disInfo = this@apply.disInfo
                        function.onCallBack(
                            GsonUtils.getInstance().toJson(
                                BridgeGenericBean(
                                    true,
                                    "success",
                                    DisBean(
                                        disInfo.serialNumber,
                                        disInfo.modelName,
                                        disInfo.manufacturerName,
                                    )
                                )
                            )
                        )
                    }

                }
            }
        }

    }

}
