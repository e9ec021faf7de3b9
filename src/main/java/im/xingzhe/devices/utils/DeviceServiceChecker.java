/*
 * Process-wide flag holder that starts the BLE part of the remote workout service once that
 * service is bound and the app is in the foreground, and remembers that it did so.
 */
package im.xingzhe.devices.utils;

import android.util.Log;

import im.xingzhe.App;
import im.xingzhe.calc.manager.RemoteServiceManager;

public class DeviceServiceChecker {

    private static DeviceServiceChecker instance;
    private boolean deviceServiceStarted = false;     //用来标记是否开启了设备服务

    /**
     * Lazily creates the single instance on first call, with no locking.
     */
    public static DeviceServiceChecker getInstance(){
        if (instance == null) {
            instance = new DeviceServiceChecker();
        }
        return instance;
    }

    public boolean isDeviceServiceStart(){
        return deviceServiceStarted;
    }

    //启动设备服务并自动连接设备
    public void startDeviceServiceAndAutoConnector() {
        // Only logs; the foreground state actually used for the decision is checked again below.
        if (!App.getContext().isAppForeground()) {
            Log.e("isAppForeground", "false");
        }
        // BLE is opened only when both conditions hold. Otherwise a bind of the workout service is
        // requested and deviceServiceStarted keeps its previous value, so another call is needed
        // to open BLE.
        if (RemoteServiceManager.getInstance().isServiceBind() && App.getContext().isAppForeground()) {
            RemoteServiceManager.getInstance().openBLE();
            Log.e("DeviceServiceChecker", "startDeviceService success");
            deviceServiceStarted = true;
        } else {
            Log.e("DeviceServiceChecker", "remoteService not bind");
            RemoteServiceManager.getInstance().bindWorkoutService();
        }
    }
}
