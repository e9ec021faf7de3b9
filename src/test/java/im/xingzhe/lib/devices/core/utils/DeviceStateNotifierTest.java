/*
 * Three listeners each unregister themselves inside onDeviceStateChanged. A single notify, with no
 * looper step, must reach all three exactly once.
 */
package im.xingzhe.lib.devices.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import im.xingzhe.lib.devices.api.DeviceStateListener;
import im.xingzhe.lib.devices.api.SmartDevice;

/** Device-state listeners: a listener may leave inside its own callback. */
public class DeviceStateNotifierTest {

    @Test
    public void listenersMayUnregisterInTheirCallback() {
        final DeviceStateNotifier notifier = new DeviceStateNotifier();
        final int[] calls = {0};
        DeviceStateListener[] listeners = new DeviceStateListener[3];
        for (int i = 0; i < listeners.length; i++) {
            listeners[i] = new DeviceStateListener() {
                @Override
                public void onDeviceStateChanged(SmartDevice device, int newState) {
                    calls[0]++;
                    notifier.unregisterDeviceStateListener(this);
                }
            };
            notifier.registerDeviceStateListener(listeners[i]);
        }
        // A null device and state 2 are enough, since the listeners ignore both.
        notifier.notifyStateChanged(null, 2);
        assertEquals(3, calls[0]);
    }
}
