/*
 * Relays device connection state changes to the app's registered connection listeners through the
 * inherited ConnectionStateNotifier.
 */
package im.xingzhe.devices.utils;

import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.utils.ConnectionStateNotifier;

/**
 * 设备连接状态监听器。
 *
 */
class DeviceConnectionStateNotifier extends ConnectionStateNotifier implements ConnectionListener {

    @Override
    public void onConnectionStateChanged(SmartDevice smartDevice, int newState, int error) {
        // Each callback from the device manager is passed on unchanged to notifyStateChanged.
        notifyStateChanged(smartDevice, newState, error);
    }
}
