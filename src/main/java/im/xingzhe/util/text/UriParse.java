package im.xingzhe.util.text;

/**
 * Another name of UriDocumentUtils: the file path behind a picked document's URI.
 */
public class UriParse extends UriDocumentUtils {
}
