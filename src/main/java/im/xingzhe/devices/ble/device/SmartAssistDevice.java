/*
 * A cadence device that can also be firmware-updated. getDfuAdapter creates the adapter lazily.
 * While the adapter exists, the device refreshes its cache and does not reconnect automatically.
 * When services are discovered again, the adapter is released and cleared, which restores normal
 * behaviour.
 */
package im.xingzhe.devices.ble.device;

import android.content.Context;

import im.xingzhe.devices.base.Device;
import im.xingzhe.devices.ble.dfu.DfuAdapter;
import im.xingzhe.devices.ble.dfu.IDfuDevice;

/**
 * Description: 固件升级设备
 */

public class SmartAssistDevice extends StandardCadenceDevice implements IDfuDevice {

    private DfuAdapter mDfuAdapter;

    public SmartAssistDevice(Context appContext, Device device) {
        super(appContext, device);
    }

    @Override
    protected void onServicesDiscovered() {
        super.onServicesDiscovered();

        // Releasing and clearing the adapter turns auto connection back on and stops cache
        // refresh.
        if (mDfuAdapter != null) {
            mDfuAdapter.release();
            mDfuAdapter = null;
        }

    }

    @Override
    protected boolean shouldRefreshCache() {
        return mDfuAdapter != null;
    }

    @Override
    public boolean shouldAutoConnection() {
        return mDfuAdapter == null;
    }

    /*****************************************************
     *   固件升级相关接口
     *****************************************************/

    @Override
    public DfuAdapter getDfuAdapter() {
        // Created on first request and then kept until the next service discovery.
        if (mDfuAdapter == null) {
            mDfuAdapter = new DfuAdapter(mAppContext, this);
        }
        return mDfuAdapter;
    }
}
