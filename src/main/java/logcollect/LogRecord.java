/*
 * Carries the seven text fields of one log entry and renders them as a single comma-separated
 * line. The line starts with a timestamp taken when toString is called, not when the record was
 * built.
 */
package logcollect;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import im.xingzhe.util.text.StringUtils;

public class LogRecord {
    public String source;
    public String tag;
    public String model;
    public String version;
    public String message;
    public String stack;
    public String extra;

    public LogRecord(String source, String tag, String model, String version,
                     String message, String stack, String extra) {
        this.source = source;
        this.tag = tag;
        this.model = model;
        this.version = version;
        this.message = message;
        this.stack = stack;
        this.extra = extra;
    }

    @Override
    public String toString() {
        // The pattern gives 17 digits: four for the year, two each for month, day, hour, minute
        // and second, and three for milliseconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date now = Calendar.getInstance().getTime();
        String timestamp = formatter.format(now);

        // message, stack and extra are cut to at most 20 characters
        StringBuffer sb = new StringBuffer(timestamp).append("," + source)
                .append("," + tag)
                .append("," + model)
                .append("," + version)
                .append("," + (!StringUtils.isEmpty(message) && message.length() >= 20 ? message.substring(0, 20) : message))
                .append("," + (!StringUtils.isEmpty(stack) && stack.length() >= 20 ? stack.substring(0, 20) : stack))
                .append("," + (!StringUtils.isEmpty(extra) && extra.length() >= 20 ? extra.substring(0, 20) : extra));

        // Null fields appear as the text "null" through string concatenation. A 25-character
        // message keeps its first 20 characters, while a 12-character one is kept whole.
        return sb.toString();
    }
}
