/*
 * Runs a device's queued messages on one looper, one at a time, by passing each to
 * AbsBleDevice.handleMessage. Any exception is logged through the device and reported to Umeng
 * analytics, so the looper keeps running.
 */
package im.xingzhe.devices.ble.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.umeng.analytics.MobclickAgent;

/**
 * 确保消息按顺序执行
 */
public class GattClientHandler extends Handler {

    AbsBleDevice mClientRef;

    public GattClientHandler(AbsBleDevice clientRef, Looper looper) {
        super(looper);
        this.mClientRef = clientRef;
    }

    @Override
    public void handleMessage(Message msg) {

        AbsBleDevice clientRef = mClientRef;
        if (clientRef != null) {
            try {
                clientRef.handleMessage(msg);
            } catch (Exception e) {
                // 捕捉异常
                clientRef.e(e);
                MobclickAgent.reportError(clientRef.mAppContext, e);
            }
        }

    }
}
