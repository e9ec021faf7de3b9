/*
 * Delivers each message on the given Looper's thread to the device's handleMessage, so device work
 * runs on one thread in queue order.
 */
package im.xingzhe.lib.devices.core.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * GATT 客户端消息处理器
 */
public class GattClientHandler extends Handler {

    AbsBleDevice mClientRef;

    public GattClientHandler(AbsBleDevice basebandDevice, Looper looper) {
        super(looper);
        this.mClientRef = basebandDevice;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mClientRef == null) {
            return;
        }
        // Exceptions are caught and passed to the device.
        try {
            mClientRef.handleMessage(msg);
        } catch (Exception e) {
            mClientRef.e(e);
        }
    }
}
