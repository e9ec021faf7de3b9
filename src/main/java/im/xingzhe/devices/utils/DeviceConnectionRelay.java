/*
 * Relays every connection-state change it receives as a listener on to all listeners registered
 * with it through notifyStateChanged.
 */
package im.xingzhe.devices.utils;

import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.utils.ConnectionStateNotifier;

class DeviceConnectionRelay extends ConnectionStateNotifier implements ConnectionListener {

    @Override
    public void onConnectionStateChanged(SmartDevice smartDevice, int newState, int errCode) {
        notifyStateChanged(smartDevice, newState, errCode);
    }
}
