package im.xingzhe.util;

/**
 * Another name of FileProviderUtils: content URIs of the app's files.
 */
public class FileProviderUtil extends FileProviderUtils {
}
