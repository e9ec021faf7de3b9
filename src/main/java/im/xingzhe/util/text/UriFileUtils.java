package im.xingzhe.util.text;

/**
 * Another name of UriDocumentUtils: paths, names and copies of documents picked by URI.
 */
public class UriFileUtils extends UriDocumentUtils {
}
