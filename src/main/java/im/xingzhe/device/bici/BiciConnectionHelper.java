package im.xingzhe.device.bici;

import im.xingzhe.lib.devices.bici.BiciController;
import im.xingzhe.lib.devices.bici.BiciDevice;
import im.xingzhe.lib.devices.utils.DeviceManagerHelper;

/**
 * The connected Bici for the older sport screen: the device manager's Bici controller.
 */
public class BiciConnectionHelper {

    /**
     * @return the bound Bici, or null when none is bound or connected.
     */
    public static BiciDevice getBiciDevice() {
        BiciController controller = DeviceManagerHelper.getBiciController();
        return controller != null ? new BiciDevice(controller) : null;
    }
}
