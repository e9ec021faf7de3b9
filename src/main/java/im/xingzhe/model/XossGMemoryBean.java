/*
 * Holds one device FIT file together with two flags, one marking whether it is selected and one
 * whether it has been synced; only plain getters and setters, no other logic.
 */
package im.xingzhe.model;

import im.xingzhe.lib.devices.core.sync.FitDeviceFile;

public class XossGMemoryBean {

    boolean isSelected;
    boolean isSynced;
    FitDeviceFile deviceFile;

    public FitDeviceFile getDeviceFile() {
        return deviceFile;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isSynced() {
        return isSynced;
    }

    public void setDeviceFile(FitDeviceFile deviceFile) {
        this.deviceFile = deviceFile;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSynced(boolean synced) {
        isSynced = synced;
    }
}
