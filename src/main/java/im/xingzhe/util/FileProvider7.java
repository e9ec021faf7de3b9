package im.xingzhe.util;

/**
 * Another name of FileProviderUtils: content URIs of the app's files (Android 7 and later need them).
 */
public class FileProvider7 extends FileProviderUtils {
}
