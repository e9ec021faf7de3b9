/*
 * Holds GNSS expiry durations in seconds, each day being 60*60*24 = 86400: 13 days (1123200) for
 * manual sync, 1 day for auto sync.
 */
package im.xingzhe.device.sgdevcie.viewmodel;

public final class XossSGDeviceViewModelKt {

    /**
     * 手动同步的GNSS过期时长 13天
     */
    public static final int GNSSExpiredManually = 60 * 60 * 24 * 13;

    /**
     * 自动同步GNSS，过期时长 1天
     */
    public static final int GNSSExpiredAutoSync = 60 * 60 * 24;
}
