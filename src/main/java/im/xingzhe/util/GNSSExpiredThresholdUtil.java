package im.xingzhe.util;

/**
 * When a device's satellite ephemeris file is renewed: once less than the threshold of its
 * validity is left, in seconds, the next sync downloads a new file from its provider.
 */
public class GNSSExpiredThresholdUtil {

    /** Where a device's ephemeris file comes from. */
    public enum EphemerisType {
        UBOX, STARCOURSE
    }

    /** Whether the user asked for the sync or the app started it. */
    public enum SyncMode {
        AUTO, MANUAL
    }

    /** One day: a file with less validity left is renewed. */
    private static final long ONE_DAY_SECONDS = 24 * 60 * 60;

    public static long getExpiredThreshold(EphemerisType type) {
        return ONE_DAY_SECONDS;
    }
}
