/*
 * History sync manager for one address. It sorts the device files by start time before handing
 * them to the base class. deleteAll asks the controller to delete each listed file by name.
 */
package im.xingzhe.devices.sync;

import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.FitDeviceFile;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.sync.AbstractSprintHistorySyncManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class XossGHistoryManager extends AbstractSprintHistorySyncManager {

    public XossGHistoryManager(String address) {
        super(address, DeviceHelper.getWorkDir(17));
        // The same work dir goes to the base constructor and to init, together with a processor
        // bound to this address.
        String workDir = DeviceHelper.getWorkDir(17);
        DefaultFitProcessor processor = new DefaultFitProcessor(5);
        processor.setAddress(address);
        init(workDir, processor);
    }

    @Override
    protected void setDeviceFiles(List<DeviceFile> deviceFiles) {

        // Sorts the caller's list in place, oldest first, so every entry must be a FitDeviceFile
        // or the cast throws ClassCastException.
        Collections.sort(deviceFiles, new Comparator<DeviceFile>() {
            @Override
            public int compare(DeviceFile lhs, DeviceFile rhs) {
                int ltime = (int) (((FitDeviceFile)lhs).getStartTime() / 1000);
                int rtime = (int) (((FitDeviceFile)rhs).getStartTime() / 1000);
                // Start times of 5000 ms and 3000 ms become 5 and 3, giving 2, so the later file
                // sorts after.
                return ltime - rtime;
            }
        });
        super.setDeviceFiles(deviceFiles);
    }

    @Override
    public void deleteAll() {
        // Deletion is only requested per file; the local file list is not cleared here.
        for (DeviceFile deviceFile : getDeviceFiles()) {
            getController().delete(deviceFile.getName());
        }
    }
}
