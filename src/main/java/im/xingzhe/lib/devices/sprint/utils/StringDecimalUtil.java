package im.xingzhe.lib.devices.sprint.utils;

/**
 * 字符串小数处理工具类
 */
public final class StringDecimalUtil {

    /**
     * 格式化字符串数字，向前匹配小数位进行截断
     * @param source    源数据
     * @param number    保留的小数位数
     * @return          新格式化后的字符串
     */
    public static String format(String source, int number) {
        int dotIndex = source != null ? source.indexOf(".") : -1;
        if (dotIndex != -1) {
            int len = source.length() - dotIndex + dotIndex; // 字符串长度
            // Truncates without rounding: "3.14159" with number 2 gives "3.14". With number 0 the
            // dot is kept, giving "3.". A null source or one without a dot is returned unchanged.
            int end = Math.min(len, dotIndex + number + 1); // 取小数点及其后number位
            source = source.substring(0, end);
        }
        return source;
    }
}
