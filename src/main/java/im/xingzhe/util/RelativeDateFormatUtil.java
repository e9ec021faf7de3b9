package im.xingzhe.util;

/**
 * Another name of RelativeTimeFormatter: how long ago, in words.
 */
public class RelativeDateFormatUtil extends RelativeTimeFormatter {
}
