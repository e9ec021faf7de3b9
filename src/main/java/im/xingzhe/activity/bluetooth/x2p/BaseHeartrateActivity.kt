/*
 * Turns X2P heart-rate device broadcasts and a device state snapshot into overridable callbacks
 * for sensor screens, each with an empty default so subclasses override only what they need.
 * registerReceiver adds a second receiver next to whatever the base class registers, listening for
 * eight actions, and onDestroy unregisters it after the base teardown. Each broadcast is decoded
 * from its extras and routed to record-mode, record-state, step, alert, memory, failure or log
 * hooks. onInitX2PState feeds a full state object through those same hooks, and every record and
 * step call from this class passes true for isDeviceCmd.
 */
package im.xingzhe.activity.bluetooth.x2p

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.databinding.ViewDataBinding
import im.xingzhe.lib.devices.ble.utils.X2PCmdValue
import im.xingzhe.lib.devices.sprint.utils.X2pHRDeviceState
import im.xingzhe.model.database.Device

abstract class BaseHeartrateActivity<T: ViewDataBinding> : BaseSensorActivity<T>() {

    open fun onGetMemoryInfo(total: String, remain: String) {}

    open fun onX2PDeviceAlertInfo(isOpen: Boolean, alertHeartRate: Int) {}

    open fun onStartRecord(isDeviceCmd: Boolean) {}

    open fun onfinishRecrod(isDeviceCmd: Boolean) {}

    open fun onStopRecrod(isDeviceCmd: Boolean) {}

    open fun onDeviceRecordStepEnable(isDeviceCmd: Boolean) {}

    open fun onDeviceRecordStepDisable(isDeviceCmd: Boolean) {}

    /**
     * cmdType is nullable here, but the receiver always passes a byte, 0 when the extra is
     * missing.
     */
    open fun onCmdFailed (cmdType: Byte?, data: ByteArray?) {}

    /**
     * Mode is manual only for RECORD_MODE_MANUAL; null or any other value reports false. Record
     * and step states call nothing when null or unmatched. Alert info is sent only when alertState
     * is non-null: true with a max rate gives (true, rate), while true without one or false gives
     * (false, 0).
     */
    open fun onInitX2PState(state: X2pHRDeviceState) {
        if (state.recordMode != null && state.recordMode == X2PCmdValue.RecordModeCmd.RECORD_MODE_MANUAL) {
            onGetRecordMode(true)
        } else {
            onGetRecordMode(false)
        }
        if (state.recordState != null && state.recordState == X2PCmdValue.RecordStateCmd.RECORD_STATE_RECORING) {
            onStartRecord(true)
        } else if (state.recordState != null && state.recordState == X2PCmdValue.RecordStateCmd.RECORD_STATE_FREE) {
           // FREE and FINISH are both reported to subclasses as a finished recording.
           onfinishRecrod(true)
        } else if(state.recordState != null && state.recordState == X2PCmdValue.RecordStateCmd.RECORD_STATE_FINISH){
            onfinishRecrod(true)
        }
        if (state.stepState != null && state.stepState == X2PCmdValue.RecordStepStateCmd.RECORD_STEP_ENABLE) {
            onDeviceRecordStepEnable(true)
        } else if (state.stepState != null && state.stepState == X2PCmdValue.RecordStepStateCmd.RECORD_STEP_DISABLE) {
            onDeviceRecordStepDisable(true)
        }

        if (state.alertState != null) {
            if (state.alertState!!) {
                if (state.alertMaxHr != null) {
                    onX2PDeviceAlertInfo(true, state.alertMaxHr!!.toInt())
                }else{
                    onX2PDeviceAlertInfo(false, 0)
                }
            }else{
                onX2PDeviceAlertInfo(false, 0)
            }
        }

    }

    open fun onGetRecordMode(isManual: Boolean) {}

    open fun onGetDeviceRerodStepInfo(isReceiveData: Boolean, currentStepRate: String, allStepCount: String) {}

    open fun onReceiveLog(log: String?) {}

    /**
     * Forwards the connected device to onDeviceRefresh; device!! throws if the device property is
     * null at this point.
     */
    override fun onDeviceConnected() {
        onDeviceRefresh(device!!)
    }

    /**
     * Left empty on purpose, with the missing-super-call lint suppressed, so the base refresh
     * logic does not run unless a subclass supplies its own.
     */
    @SuppressLint("MissingSuperCall")
    override fun onDeviceRefresh(device: Device) {

    }

    override fun registerReceiver() {
        super.registerReceiver()
        val filter = IntentFilter()
        filter.addAction("ACTION_HEARTRATE_X2P_STEP_RECORD_ACTION")
        filter.addAction("ACTION_HEARTRATE_X2P_ALERT")
        filter.addAction("HEARTRATE_X2P_MEMORY_ACTION")
        filter.addAction("ACTION_HEARTRATE_X2P_START_RECORD")
        filter.addAction("ACTION_HEARTRATE_X2P_GET_RECORD_STATUS")
        filter.addAction("HEARTRATE_X2P_FAILURE_ACTION")
        filter.addAction("ACTION_HEARTRATE_X2P_GET_RECORD_MODE")
        filter.addAction("BLELOGACTION")
        // On API 33 and above, RECEIVER_NOT_EXPORTED keeps other apps from delivering these
        // actions to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(x2pReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(x2pReceiver, filter)
        }
    }

    private val x2pReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "ACTION_HEARTRATE_X2P_GET_RECORD_MODE" -> {
                    val reocrdMode = intent.getIntExtra("EXTRA_X2P_GET_RECORD_MODE_NUM", 0)
                    // A mode number of 0 means manual and anything else means automatic; a missing
                    // extra defaults to 0, so it is read as manual.
                    if (reocrdMode == 0) {
                        onGetRecordMode(true)
                    } else {
                        onGetRecordMode(false)
                    }
                }

                "HEARTRATE_X2P_MEMORY_ACTION" -> {
                    val allSize = intent.getStringExtra("EXTRA_X2P_MEMORY_ALL")
                    val remainSize = intent.getStringExtra("EXTRA_X2P_MEMORY_REMAIN")
                    if (allSize != null && remainSize != null) {
                        onGetMemoryInfo(allSize, remainSize)
                    }
                }

                "ACTION_HEARTRATE_X2P_ALERT" -> {
                    // A threshold of 0 means the alert is off, so 180 yields (true, 180), while a
                    // missing extra yields (false, 0).
                    val alertInfo = intent.getIntExtra("EXTRA_X2P_MAX_HEARTRATE_ALERT", 0)
                    var isOpen = false
                    if (alertInfo != 0) {
                        isOpen = true
                    }
                    onX2PDeviceAlertInfo(isOpen, alertInfo)
                }

                "ACTION_HEARTRATE_X2P_START_RECORD" -> {
                    // Status codes reported by the device; -1 means no status was sent
                    val recordStatus = intent.getIntExtra("EXTRA_HEARTRATE_X2P_START_RECORD_STATUS_NUM", -1)
                    // Mapping for start-record replies: 1 starts, 2 stops, 4 or -1 finishes, and
                    // any other value triggers no callback.
                    when (recordStatus) {
                        4 -> {
                            onfinishRecrod(true)
                        }

                        1 -> {
                            onStartRecord(true)
                        }

                        2 -> {
                            onStopRecrod(true)
                        }
                        -1 -> {
                            onfinishRecrod(true)
                        }
                    }

                }

                "ACTION_HEARTRATE_X2P_GET_RECORD_STATUS" -> {
                    val recordStatus = intent.getIntExtra("EXTRA_X2P_GET_RECORD_STATUS_NUM", -1)
                    // This mapping differs from the start-record one: 0 and 1 both mean recording,
                    // 3 means stopped, 4 or -1 finishes, and 2 is ignored here.
                    when (recordStatus) {
                        4 -> {
                            onfinishRecrod(true)
                        }

                        0 -> {
                            onStartRecord(true)
                        }

                        1 -> {
                            onStartRecord(true)
                        }

                        3 -> {
                            onStopRecrod(true)
                        }

                        -1 -> {
                            onfinishRecrod(true)
                        }
                    }
                }

                "ACTION_HEARTRATE_X2P_STEP_RECORD_ACTION" -> {
                    val stepRecord =
                        intent.getBooleanExtra("EXTRA_X2P_RECORD_STATE", false)
                    val stepRate =
                        intent.getStringExtra("EXTRA_X2P_CURRENT_STEP_COUNT")
                    val stepCount =
                        intent.getStringExtra("EXTRA_X2P_ALL_STEP_COUNT")
                    // The enable or disable hook fires even when the counts are missing; the step
                    // info hook needs both strings to be non-null.
                    if (stepRecord) {
                        onDeviceRecordStepEnable(true)
                    } else {
                        onDeviceRecordStepDisable(true)
                    }
                    if (stepRate != null && stepCount != null) {
                        onGetDeviceRerodStepInfo(stepRecord, stepRate, stepCount)
                    }
                }

                "HEARTRATE_X2P_FAILURE_ACTION" -> {
                    // A missing command byte reads as 0, and the payload may be null when the
                    // extra is absent.
                    val cmdType = intent.getByteExtra("EXTRA_X2P_CMD_FAILURE", 0.toByte())
                    val data = intent.getByteArrayExtra("EXTRA_X2P_DATA_FAILURE")
                    onCmdFailed(cmdType, data)
                }
                "BLELOGACTION" -> {
                    val log = intent.getStringExtra("BLELOGCONTENTEXTRA")
                    // The log text is passed through as is and may be null.
                    onReceiveLog(log)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with registerReceiver above; the receiver is removed only after the base class
        // has finished its own teardown.
        unregisterReceiver(x2pReceiver)
    }

}
