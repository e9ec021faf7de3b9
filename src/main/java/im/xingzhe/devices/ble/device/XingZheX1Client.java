/*
 * Wraps the X1 device's BLE link and hands it to the X1Manager singleton. A disconnect state is
 * reported to the manager, and after service discovery the BluetoothGatt is passed on 300 ms later
 * through mLocalHandler.
 */
package im.xingzhe.devices.ble.device;

import android.content.Context;

import im.xingzhe.devices.base.Device;
import im.xingzhe.devices.ble.X1Manager;
import im.xingzhe.devices.ble.base.AbsBleDevice;
import im.xingzhe.devices.ble.base.SimpleBluetoothGattCallback;

/**
 * 行者X1设备
 */
public class XingZheX1Client extends AbsBleDevice {

    public XingZheX1Client(Context appContext, Device device) {
        super(device);
        init(appContext, device.getAddress(), new SimpleBluetoothGattCallback<>(this));
    }

    @Override
    protected boolean onStateChanged(int state, int lastError) {
        if (state == 4) {
            // 设备连接已断开
            X1Manager.getInstance().onX1Disconnect();
        }

        // The base class still handles every state, including disconnects.
        return super.onStateChanged(state, lastError);
    }

    @Override
    protected void onServicesDiscovered() {
        // 延迟通知X1Manager设备已连接
        mLocalHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // mBluetoothGatt is read when the Runnable runs, not when it is posted.
                X1Manager.getInstance().onX1Connect(mBluetoothGatt);
            }
        }, 300);
    }
}
