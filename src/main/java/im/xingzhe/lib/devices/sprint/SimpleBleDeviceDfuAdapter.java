/*
 * Switches a BLE device into DFU mode by writing a command straight to its CDM characteristic,
 * then waits for a connection event to confirm. enterDfuMode sets DFU state 1 before the write. It
 * sets state 4 if the write fails or if the client is not an ICDMDfuDevice.
 * onConnectionStateChanged moves the state to 2 when connection state 4 arrives while DFU is
 * turning on. The constructor registers the adapter as the client's connection listener, which
 * that confirmation depends on.
 */
package im.xingzhe.lib.devices.sprint;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.ble.AbsBleDevice;
import im.xingzhe.lib.devices.core.dfu.AbsDfuAdapter;
import im.xingzhe.lib.devices.core.dfu.ICDMDfuDevice;

public class SimpleBleDeviceDfuAdapter extends AbsDfuAdapter<AbsBleDevice> implements ConnectionListener {

    public SimpleBleDeviceDfuAdapter(Context context, AbsBleDevice client) {
        super(context, client);
        client.registerConnectionListener(this);
    }

    @Override
    public void enterDfuMode() {
        // 若 DFU 已开启，直接返回
        if (isDfuOn()) {
            // 通知状态更新
            notifyDufStateChanged();
            // Returning early means no second command is written to a device that is already in
            // DFU mode.
            return;
        }

        client.d("Try to enter dfu mode.");
        boolean isSentSuccess = false;
        if (this.client instanceof ICDMDfuDevice) {
            // 更新 DFU 状态
            setDfuModeState(1);
            ICDMDfuDevice cdmDfuDevice = (ICDMDfuDevice) this.client;
            // 发送开启 DFU 命令
            BluetoothGattCharacteristic cdmService = cdmDfuDevice.getCDMService();
            Command cmd = Commands.create(-33, null);
            cdmService.setValue(cmd.toBytes());
            // writeCharacteristic reports only whether the write was started, not whether the
            // device changed mode. The mode change is confirmed later in onConnectionStateChanged.
            isSentSuccess = client.getBluetoothGatt().writeCharacteristic(cdmService);
        } else {
            isSentSuccess = false;
        }

        if (isSentSuccess) {
            client.d("Send dfu cmd on success.");
        } else {
            client.d("Send dfu cmd on failure.");
            setDfuModeState(4);
        }
    }

    // ConnectionListener 实现

    @Override
    public void onConnectionStateChanged(SmartDevice smartDevice, int state, int status) {
        // Only acts while DFU is turning on, so state-4 events at other times leave the DFU state
        // unchanged.
        if (isDfuTurningOn() && state == 4) {
            client.d("Enter dfu mode on success.");
            setDfuModeState(2);
        }
    }
}
