/*
 * Holds event flag bits as int constants that combine into one bitmask.
 */
package co.lorvodex.xlink.core.model.data.ancs;

import org.jetbrains.annotations.NotNull;

public final class AncsEventFlag {
    /**
     * Each value is a distinct power of two, so flags are combined with OR and tested with AND.
     * For example, SILENT | IMPORTANT = 3, and 3 & PRE_EXISTING = 0.
     */
    public static final int SILENT = 1;
    public static final int IMPORTANT = 2;
    public static final int PRE_EXISTING = 4;
    public static final int POSITIVE_ACTION = 8;
    public static final int NEGATIVE_ACTION = 16;

    @NotNull
    public static final AncsEventFlag INSTANCE = new AncsEventFlag();

    private AncsEventFlag() { }
}
