package im.xingzhe.lib.devices.sgsettingentity;

import annotations2.k;

/**
 * Implementers give the file name to use when asking the device to delete them.
 */
public interface IDeletable {
    @k
    String getFileNameForDelete();
}
