/*
 * Sprint sync manager that decodes with a SourcePointFitProcessor and reorders the device's file
 * list before publishing it. Files not yet downloaded come first and downloaded ones follow, each
 * group newest first.
 */
package im.xingzhe.devices.sync;

import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.FitDeviceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Deprecated
public class LegacySyncManager extends SprintSyncManager {
    
    public LegacySyncManager(String address) {
        super();
        this.setDeviceController(DeviceFacade.getSprintController(address));
        this.initFit(new SourcePointFitProcessor(), DeviceContext.getRootDir(9));
    }

    @Override
    void notifyFileList(List<DeviceFile> deviceFiles) {
        // The caller's list is reordered in place, so it must be mutable; a null or empty list
        // passes through unchanged.
        if (deviceFiles != null && !deviceFiles.isEmpty()) {
            List<DeviceFile> newList = new ArrayList<>();
            List<DeviceFile> oldList = new ArrayList<>();
            for (DeviceFile file : deviceFiles) {
                if (isFileDownloaded(file)) {
                    oldList.add(file);
                } else {
                    newList.add(file);
                }
            }

            Comparator<DeviceFile> comparator = new Comparator<DeviceFile>() {
                @Override
                public int compare(DeviceFile lhs, DeviceFile rhs) {
                    // Entries that are not FitDeviceFile count as start time 0 and so sort last.
                    // Milliseconds are cut to seconds to fit an int, e.g. 1,600,000,000,000
                    // becomes 1,600,000,000, and rhs minus lhs gives descending order.
                    int lhsStartTime = 0;
                    if (lhs instanceof FitDeviceFile) {
                        lhsStartTime = (int) (((FitDeviceFile) lhs).getStartTime() / 1000);
                    }

                    int rhsStartTime = 0;
                    if (rhs instanceof FitDeviceFile) {
                        rhsStartTime = (int) (((FitDeviceFile) rhs).getStartTime() / 1000);
                    }

                    return rhsStartTime - lhsStartTime;
                }
            };
            Collections.sort(newList, comparator);
            Collections.sort(oldList, comparator);

            deviceFiles.clear();
            deviceFiles.addAll(newList);
            deviceFiles.addAll(oldList);
        }

        super.notifyFileList(deviceFiles);
    }

}
