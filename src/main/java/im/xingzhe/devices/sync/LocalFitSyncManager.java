/*
 * Sprint sync manager that imports FIT files through FitImporter(0), caching raw files under root
 * dir 14, or under an external directory named after the address when that is null.
 */
package im.xingzhe.devices.sync;

import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.util.FileUtils2;

public class LocalFitSyncManager extends SprintSyncManager {

    public LocalFitSyncManager(String address) {
        super();

        String fitDir = DeviceContext.getRootDir(14);
        if (fitDir == null) {
            // For example, address AA:BB:CC gives the directory name .AABBCC.
            fitDir = FileUtils2.buildExternalDirectoryPath("." + address.replaceAll(":", ""));
        }
        this.setDeviceController(DeviceFacade.getSprintController(address));
        this.initFit(new FitImporter(0), fitDir);

    }

}
