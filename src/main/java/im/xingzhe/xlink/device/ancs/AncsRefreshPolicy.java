/*
 * Decides, with one pure static check, whether the notification listener refresh has to be forced.
 */
package im.xingzhe.xlink.device.ancs;

public final class AncsRefreshPolicy {

    private static final int MIN_LISTENER_VERSION = 2;

    /**
     * Returns true only if all four conditions hold. For example, (28, 5, false, 2, 6) gives true,
     * while (28, 5, false, 2, 5) gives false because the versions match.
     */
    public static final boolean shouldForceNotificationListenerRefresh(int sdkInt, long localAccountVersion, boolean sysReportedEnabled, int serverMinListenerVersion, long serverBlueAccountVersion) {
        return sdkInt >= 26 &&
                serverMinListenerVersion >= 2 &&
                !sysReportedEnabled &&
                serverBlueAccountVersion != localAccountVersion;
    }
}
