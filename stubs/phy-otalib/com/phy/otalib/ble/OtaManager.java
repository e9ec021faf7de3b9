// Stand-in for the Phy OTA library: the upgrade of a light over Bluetooth. The device's own OTA service can't be reached
// here, so connecting marks the device DeviceConnectFail (reported through onDeviceStateChange on
// the main thread) and no upgrade starts.
package com.phy.otalib.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.phy.otalib.model.ConnectState;
import com.phy.otalib.model.OTAType;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import app.ota.PhyDevice;

public class OtaManager {
    private static OtaManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<PhyDevice> devices = new ArrayList<>();
    private OtaCallback callback;
    private File firmware;
    private boolean upgrading;

    private OtaManager() {
    }

    public static synchronized OtaManager getInstance(Context context) {
        if (instance == null) instance = new OtaManager();
        return instance;
    }

    private static synchronized OtaManager get() {
        return getInstance(null);
    }

    public void setOtaCallback(OtaCallback callback) {
        this.callback = callback;
    }

    public void setDevices(List<PhyDevice> list) {
        devices.clear();
        if (list != null) devices.addAll(list);
    }

    public boolean isUpgrade() {
        return upgrading;
    }

    /** Takes the firmware file for the next upgrade. */
    public void parseFile(String path) throws FileNotFoundException {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) throw new FileNotFoundException(path);
        firmware = file;
    }

    public static void connectDevice(final PhyDevice device) {
        final OtaManager manager = get();
        if (device == null) return;
        device.setConnectState(ConnectState.DISCONNECTED);
        device.setOtaType(OTAType.DeviceConnectFail);
        device.setOtaMsg("the device's OTA service can't be reached");
        manager.main.post(new Runnable() {
            @Override
            public void run() {
                if (manager.callback != null) manager.callback.onDeviceStateChange(ConnectState.DISCONNECTED.ordinal());
            }
        });
    }

    /** Starts the upgrade of the connected device: no device connects here, so none starts. */
    public static void startUpgrade() {
    }

    public void cancelUpgrade() {
        upgrading = false;
    }

    public void backDisconnect() {
        upgrading = false;
        for (PhyDevice d : devices) d.setConnectState(ConnectState.DISCONNECTED);
    }
}
