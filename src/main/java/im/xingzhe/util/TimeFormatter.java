package im.xingzhe.util;

/**
 * Another name of DurationFormatUtil (DateUtil's patterns).
 */
public class TimeFormatter extends DurationFormatUtil {
}
