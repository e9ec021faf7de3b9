package im.xingzhe.ble.model;

import java.io.Serializable;

/**
 * The sync state of one Bici file over the older link, broadcast by WorkoutSyncManager as
 * ACTION_BICI_SYNC_STATE (extra EXTRA_BICI_SYNC_STATE): 2 a point packet arrived (index is its
 * packet index), 3 the workout is stored, 4 the sync failed, 5 its points could not be parsed.
 */
public class SynchroniseState implements Serializable {

    private final int state;
    private final int index;
    private final int fileName;

    public SynchroniseState(int state, int index, int fileName) {
        this.state = state;
        this.index = index;
        this.fileName = fileName;
    }

    public int getState() {
        return state;
    }

    public int getIndex() {
        return index;
    }

    public int getFileName() {
        return fileName;
    }
}
