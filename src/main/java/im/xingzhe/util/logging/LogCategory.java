/*
 * Pairs each log category with a fixed log file name. A Kotlin EnumEntries list of the constants
 * is built once from values() and keeps their declaration order.
 */
package im.xingzhe.util.logging;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 日志类别定义
 *
 * 每个类别对应一个日志文件名。
 */
public enum LogCategory {
    /**
     * 崩溃日志
     */
    CRASH("crash.log"),

    TRANS("trans.log"),

    /**
     * 同步日志
     */
    SYNC("sync.log");

    private static final EnumEntries<LogCategory> entries = EnumEntriesKt.enumEntries(values());

    private final String fileName;

    LogCategory(String fileName) {
        this.fileName = fileName;
    }

    public static EnumEntries<LogCategory> getEntries() {
        return entries;
    }

    public final String getFileName() {
        return fileName;
    }
}
