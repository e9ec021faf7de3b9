package im.xingzhe.util;

/**
 * The file helpers (FileUtils2) under the names of the older screens: folders under the app's
 * files folder, the default discovery list shipped in the assets.
 */
public class FileCacheUtil extends FileUtils2 {

    /** The default discovery items, read from the assets; null when none ship. */
    private static final String DEFAULT_DISCOVERY_ASSET = "discovery/default_discovery.json";

    public static boolean isSdcardAvailable() {
        return isSdCardAvailable();
    }

    /** The folder (created) under the app's files folder, with a trailing separator. */
    public static String getStoragePath(String subDirectory) {
        return buildExternalDirectoryPath(subDirectory);
    }

    public static String getCacheDir(String subDirectory) {
        return buildExternalDirectoryPath(subDirectory);
    }

    public static String getDirectory(String[] subDirectories) {
        return buildExternalDirectoryPath(subDirectories);
    }

    public static String getDefaultDiscoveryJson() {
        return getFileFromAssets(DEFAULT_DISCOVERY_ASSET);
    }
}
