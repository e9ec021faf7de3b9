/*
 * A device promotion page built on BridgeWebActivity; both overrides have empty bodies, so it adds
 * no views or bridge handlers of its own.
 */
package im.xingzhe.devicelist.activity;

import im.xingzhe.activity.web.BridgeWebActivity;

/**
 * 设备宣传页
 */

public final class DeviceAdvertisementActivity extends BridgeWebActivity {

    @Override
    public void initView() {

    }

    @Override
    public void registerBridgeHandler() {

    }
}
