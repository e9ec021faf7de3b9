/*
 * Builds a sync manager for one device address: it picks a sync directory, attaches that device's
 * sprint controller, then initialises with a default FIT processor.
 */
package im.xingzhe.devices.sync;

import im.xingzhe.devices.utils.XZDeviceHelper;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.util.FileUtils;

/**
 * <p>
 * 通用设备同步
 *
 * 使用通用的数据解析器
 */
public class GenericDeviceSyncManager extends AbstractGenericDeviceSyncManager {

    public GenericDeviceSyncManager(String address) {
        String syncDir = DeviceContext.getRootDir(14);
        if (syncDir == null) {
            // Colons are stripped, so address AA:BB falls back to a hidden directory named .AABB.
            syncDir = FileUtils.buildExternalDirectoryPath("." + address.replaceAll(":", ""));
        }

        setSprintController(XZDeviceHelper.getSprintController(address));
        init(new DefaultFitProcessor(0), syncDir);
    }
}
