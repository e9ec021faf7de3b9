/*
 * Device type that adds nothing to XossDevice. Its two constructors pass the context, the device
 * and an optional protocol version string to the matching super constructors.
 */
package im.xingzhe.lib.devices.ble.device;

import android.content.Context;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.sprint.XossDevice;

public class Discovery extends XossDevice {

    public Discovery(Context context, SmartDevice device) {
        super(context, device);
    }

    public Discovery(Context context, SmartDevice device, String protocolVerson) {
        super(context, device, protocolVerson);
    }
}
