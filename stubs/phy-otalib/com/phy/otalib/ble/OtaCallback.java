// Stand-in for the Phy OTA library: receives the state, progress and end of an upgrade.
package com.phy.otalib.ble;

import app.ota.PhyDevice;

public interface OtaCallback {
    void onDeviceStateChange(int state);

    void onProgress(int stage, int progress);

    void onComplete(int total, PhyDevice device);
}
