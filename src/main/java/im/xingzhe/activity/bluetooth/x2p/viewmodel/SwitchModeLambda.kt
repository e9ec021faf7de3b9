/*
 * Switches the X2 Pro's record mode only after reading its record state. If the device is
 * recording, it stops recording first and then switches; otherwise it switches at once.
 * RETRY_TIMES is passed to each controller call. Unexpected states are only logged and never
 * prevent the switch.
 */
package im.xingzhe.activity.bluetooth.x2p.viewmodel

import android.util.Log
import im.xingzhe.lib.devices.ble.utils.X2PCmdValue

private suspend fun XossHeartrateX2ProViewModel.SwitchModeLambda(recordMode: Boolean) = getDeviceControllerAsX2pController()?.getRecordStateWithCallback(RETRY_TIMES) { state ->
    onRecordStateCallback(
        recordMode,
        state
    )
}

private fun XossHeartrateX2ProViewModel.onRecordStateCallback(recordMode: Boolean, state: Int) {
    if (state == X2PCmdValue.RecordStateCmd.RECORD_STATE_RECORING) {
        getDeviceControllerAsX2pController()?.stopRecordWithCallback(RETRY_TIMES) { state ->
            onStopRecordCallback(
                recordMode,
                state
            )
        }
    } else {
        if (state != X2PCmdValue.RecordStateCmd.RECORD_STATE_FREE) {
            Log.d("x2pVM", "switch mode when not free")
        }
        // The second argument is false here and true after a stop, so switchRecordMode can tell
        // the two paths apart.
        switchRecordMode(recordMode, false)
    }
}

private fun XossHeartrateX2ProViewModel.onStopRecordCallback(recordMode: Boolean, state: Int) {
    if (state != X2PCmdValue.RecordStateCmd.RECORD_STATE_FINISH) {
        Log.d("x2pVM", "switch mode when stopRecordWithCallback failed")
    }
    switchRecordMode(recordMode, true)
}
