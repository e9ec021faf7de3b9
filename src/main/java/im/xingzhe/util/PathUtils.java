package im.xingzhe.util;

/**
 * The file helpers (FileUtils2) under the names of the chat and waypoint screens: folders under
 * the app's files folder.
 */
public class PathUtils extends FileUtils2 {

    public static String getDirectory(String subDirectory) {
        return buildExternalDirectoryPath(subDirectory);
    }

    public static String buildPath(String subDirectory) {
        return buildExternalDirectoryPath(subDirectory);
    }

    /**
     * Deletes the folder with its content (FileUtils2.cleanDirectory).
     */
    public static boolean deleteDirectory(String directory) {
        return cleanDirectory(directory);
    }
}
