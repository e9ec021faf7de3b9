package im.xingzhe.util;

/**
 * Another name of ReportUtil: reports content to the server.
 */
public class ReportHelper extends ReportUtil {
}
