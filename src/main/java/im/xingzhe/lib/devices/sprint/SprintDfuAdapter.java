package im.xingzhe.lib.devices.sprint;

import android.content.Context;

import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.ble.AbsBleDevice;
import im.xingzhe.lib.devices.core.dfu.AbsDfuAdapter;

/**
 * Same flow as SimpleBleDeviceDfuAdapter, except the command goes through the device's own
 * sendCmdAsync (XossDevice, or the older Sprint) instead of a raw characteristic write.
 */
public class SprintDfuAdapter extends AbsDfuAdapter<AbsBleDevice>  implements ConnectionListener {

    public SprintDfuAdapter(Context context, AbsBleDevice client) {
        super(context, client);
        client.registerConnectionListener(this);
    }

    @Override
    public void enterDfuMode() {
        // 若 DFU 已开启，直接返回
        if (isDfuOn()) {
            // 通知状态更新
            notifyDufStateChanged();
            return;
        }

        client.d("Try to enter dfu mode.");

        // 更新 DFU 状态
        setDfuModeState(1);

        boolean isSentSuccess;
        // 发送开启 DFU 命令
        Command cmd = Commands.create(-33, null);
        isSentSuccess = client instanceof Sprint ? ((Sprint) client).sendCmdAsync(cmd)
                : ((XossDevice) client).sendCmdAsync(cmd);

        // A true result only means the command was queued. Entering DFU is confirmed later, in
        // onConnectionStateChanged.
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
        if (isDfuTurningOn() && state == 4) {
            client.d("Enter dfu mode on success.");
            setDfuModeState(2);
        }
    }
}
