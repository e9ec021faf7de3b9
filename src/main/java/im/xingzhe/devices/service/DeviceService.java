/*
 * Starts and stops the app's Bluetooth device communication, both from service start commands and
 * from binding, and hands each bound client a remote device interface. openBle sets up
 * DeviceFacade with the application context and then opens BLE on the SourcePointManager
 * singleton. closeBle undoes these steps in reverse order. The static bleOpened flag is shared by
 * every instance and keeps repeated open or close requests from running twice. Each start command
 * stops the service right after its action is handled.
 */
package im.xingzhe.devices.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import im.xingzhe.calc.manager.SourcePointManager;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.remote.IRemoteDeviceServiceImpl;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.text.TextFormatUtils;

/**
 * 蓝牙设备交互服务
 */

public class DeviceService extends Service {

    @RequiresPermission("im.xingzhe.devices.device_service")
    public static final String ACTION_OPEN_BLE = "im.xingzhe.action_open_ble";
    @RequiresPermission("im.xingzhe.devices.device_service")
    public static final String ACTION_CLOSE_BLE = "im.xingzhe.action_close_ble";

    /**
     * 蓝牙是否已经开启
     */
    private static boolean bleOpened;

    public DeviceService() {
    }

    /**
     * 打开蓝牙通信
     */
    private void openBle() {
        // A set flag is not enough on its own: if DeviceContext reports it was released, setup
        // runs again.
        if (bleOpened && !DeviceContext.isReleased()) {
            // 已经打开
            return;
        }
        AppLog.d("DeviceService: openBLE");
        bleOpened = true;
        DeviceFacade.init(getApplicationContext());
        SourcePointManager.getInstance().openBLE();
    }

    /**
     * 关闭蓝牙通信，释放资源
     */
    private void closeBle() {
        if (!bleOpened) {
            // 未打开
            return;
        }
        AppLog.d("DeviceService: closeBLE");
        // BLE is closed on the source point manager before the facade is released, the reverse of
        // the open order.
        SourcePointManager.getInstance().closeBLE();
        DeviceFacade.release();
        bleOpened = false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        AppLog.d("DeviceService: onBind");
        // Binding also opens BLE, so a bound client gets working communication without sending
        // ACTION_OPEN_BLE; nothing here closes it on unbind.
        openBle();
        return new IRemoteDeviceServiceImpl();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.d("DeviceService: onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.d("DeviceService: onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as Android delivers on a sticky restart, or an empty action becomes "",
        // which matches no case and is only logged.
        String act = intent == null || TextFormatUtils.isEmptyOrNull(intent.getAction()) ? "" : intent.getAction();
        AppLog.d("DeviceService: " + act);
        switch (act) {
            case ACTION_OPEN_BLE:
                openBle();
                break;
            case ACTION_CLOSE_BLE:
                closeBle();
                break;
        }
        // stopSelfResult stops the service only when startId is the latest start, so a newer
        // pending command keeps it running; onDestroy does not call closeBle, and bleOpened is
        // static, so the BLE state outlives the stop.
        stopSelfResult(startId);
        return super.onStartCommand(intent, flags, startId);
    }
}
