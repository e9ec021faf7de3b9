/*
 * Three-value enum NONE, UPDATE, RETRY with a Kotlin EnumEntries list built once from values() in
 * declaration order.
 */
package im.xingzhe.xlink.home.selrirel.firmware;

import org.jetbrains.annotations.NotNull;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum XLinkFirmwareUpgradeAction {
    NONE, UPDATE, RETRY;
    private static final EnumEntries<XLinkFirmwareUpgradeAction> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<XLinkFirmwareUpgradeAction> getEntries() {
        return entries;
    }
}
