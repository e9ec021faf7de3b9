/*
 * Maps each sync, download and delete state to the integer code that listeners and getSyncState
 * pass around.
 */
package im.xingzhe.lib.devices.core.sync;

public enum DeviceFileStatus {
    STATUS_NONE(0),
    STATUS_SYNCED(1),
    STATUS_SYNCING(2),
    STATUS_SYNC_FAIL(3),
    STATUS_SYNC_PENDING(4),
    STATUS_DOWNLOADING(5),
    STATUS_DOWNLOAD_FAIL(6),
    STATUS_DOWNLOADED(7),
    STATUS_NEED_UPGRADE(8),
    STATUS_DELETED(9),
    STATUS_DELETE_FAIL(10),
    STATUS_DELETED_ALL(12),
    STATUS_DELETE_ALL_FAIL(13),
    /**
     * Codes are not in declaration order: this one is 11, while the two before it are 12 and 13.
     */
    STATUS_GET_FILE_LIST_FAIL(11);

    private int status;

    DeviceFileStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Linear search by code; an unknown code such as 14 returns null instead of throwing. This is
     * separate from the inherited valueOf(String), which looks up by name.
     */
    public static DeviceFileStatus valueOf(int statuCode) {
        for (DeviceFileStatus status : values()) {
            if (status.getStatus() == statuCode) {
                return status;
            }
        }
        return null;
    }
}
