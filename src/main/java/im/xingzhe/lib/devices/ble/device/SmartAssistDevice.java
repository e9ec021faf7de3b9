/*
 * Cadence device that also supports firmware update through a DfuAdapter created on demand.
 * Whether the adapter exists acts as the DFU flag: while it does, auto reconnection is off and the
 * cache is refreshed. The adapter is released and cleared each time services are discovered.
 */
package im.xingzhe.lib.devices.ble.device;

import android.content.Context;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.ble.dfu.DfuAdapter;
import im.xingzhe.lib.devices.core.dfu.IDfuAdapter;
import im.xingzhe.lib.devices.core.dfu.IDfuDevice;

/**
 * 智能助力器
 */
public class SmartAssistDevice extends StandardCadenceDevice implements IDfuDevice {

    private IDfuAdapter mDfuAdapter;

    public SmartAssistDevice(Context context, SmartDevice device) {
        super(context, device);
    }

    @Override
    public IDfuAdapter getDfuAdapter() {
        // Created on the first call and reused after that, so shouldAutoConnection returns false
        // from the first getDfuAdapter call on.
        if (mDfuAdapter == null) {
            mDfuAdapter = new DfuAdapter(mAppContext, this);
        }
        return mDfuAdapter;
    }

    @Override
    public void onServicesDiscovering() {
        // Clearing the adapter here turns auto reconnection back on and stops cache refreshes
        // after a new connection.
        if (mDfuAdapter != null) {
            mDfuAdapter.release();
            mDfuAdapter = null;
        }
        super.onServicesDiscovering();
    }

    // DFU 进行中时不自动重连
    @Override
    public boolean shouldAutoConnection() {
        return mDfuAdapter == null;
    }

    // DFU 进行中时刷新缓存
    @Override
    protected boolean shouldRefreshCache() {
        return mDfuAdapter != null;
    }

}
