/*
 * Adds nothing to XossDevice; it passes the context, the device and an optional explicit address
 * straight to the parent constructors.
 */
package im.xingzhe.lib.devices.ble.device;

import android.content.Context;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.sprint.XossDevice;

public class XossG extends XossDevice {

    public XossG(Context context, SmartDevice smartDevice) {
        super(context, smartDevice);
    }

    public XossG(Context context, SmartDevice smartDevice, String address) {
        super(context, smartDevice, address);
    }
}
