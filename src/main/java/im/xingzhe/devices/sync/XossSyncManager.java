/*
 * History sync manager whose FIT files are imported by a FitImporter tagged with the device
 * address, using work dir 17 for both the base class and the FIT cache. The file list is sorted
 * oldest first before it is stored.
 */
package im.xingzhe.devices.sync;

import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.FitDeviceFile;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.sync.AbstractSprintHistorySyncManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class XossSyncManager extends AbstractSprintHistorySyncManager {

    public XossSyncManager(String deviceAddress) {
        super(deviceAddress, DeviceHelper.getWorkDir(17));
        FitImporter fitImporter = new FitImporter(5);
        fitImporter.setAddress(deviceAddress);
        this.init(DeviceHelper.getWorkDir(17), fitImporter);
    }

    @Override
    public void deleteAll() {
        for (DeviceFile toDelete : getDeviceFiles()) {
            // Sends one delete per listed file, identified by name, to the device controller.
            getController().delete(toDelete.getName());
        }
    }

    @Override
    protected void setDeviceFiles(List<DeviceFile> deviceFiles) {
        Collections.sort(deviceFiles, new Comparator<DeviceFile>() {
            @Override
            public int compare(DeviceFile o1, DeviceFile o2) {
                // Every entry must be a FitDeviceFile or the cast throws. For example,
                // 1,700,000,000,000 ms becomes 1,700,000,000 s, and o1 minus o2 gives ascending
                // order.
                int startTime1 = (int) (((FitDeviceFile) o1).getStartTime() / 1000);
                int startTime2 = (int) (((FitDeviceFile) o2).getStartTime() / 1000);
                return startTime1 - startTime2;
            }
        });

        super.setDeviceFiles(deviceFiles);
    }

}
