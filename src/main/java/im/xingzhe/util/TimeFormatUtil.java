package im.xingzhe.util;

/**
 * Another name of DateUtil: times and durations in its numbered patterns.
 */
public class TimeFormatUtil extends DateUtil {
}
