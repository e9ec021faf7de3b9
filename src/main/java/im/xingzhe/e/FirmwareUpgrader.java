package im.xingzhe.e;

import im.xingzhe.ble.cmd.CyclingState;
import im.xingzhe.lib.devices.bici.BiciController;
import im.xingzhe.lib.devices.utils.DeviceManagerHelper;

/**
 * Upgrades the Bici's firmware from a file: hands it to the device library's Bici controller,
 * which sends it to the connected Bici. CyclingState.upgrading is set while a file is handed on.
 */
public class FirmwareUpgrader {

    private static FirmwareUpgrader instance;

    public static synchronized FirmwareUpgrader getInstance() {
        if (instance == null) {
            instance = new FirmwareUpgrader();
        }
        return instance;
    }

    public void startUpgrade(String filePath) {
        BiciController controller = DeviceManagerHelper.getBiciController();
        CyclingState.upgrading = controller != null;
        if (controller != null) {
            controller.upgrade(filePath);
        }
    }
}
