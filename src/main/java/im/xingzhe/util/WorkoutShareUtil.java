package im.xingzhe.util;

/**
 * Another name of ReportUtil: reports a comment or workout to the server.
 */
public class WorkoutShareUtil extends ReportUtil {
}
