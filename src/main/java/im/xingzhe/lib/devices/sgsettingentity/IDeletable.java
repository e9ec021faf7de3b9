/*
 * Lets an entity name the file that should be deleted for it.
 */
package im.xingzhe.lib.devices.sgsettingentity;

import org.jetbrains.annotations.NotNull;

public interface IDeletable {
    @NotNull
    String getFileNameForDelete();
}
