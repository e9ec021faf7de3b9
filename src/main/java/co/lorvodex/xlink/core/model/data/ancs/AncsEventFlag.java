package co.lorvodex.xlink.core.model.data.ancs;

import annotations2.k;

/**
 * Bit masks, not sequential values; several may be set at once.
 */
public final class AncsEventFlag {
    /**
     * Test a flag with (flags & SILENT) != 0.
     */
    public static final int SILENT = 1;
    public static final int IMPORTANT = 2;
    public static final int PRE_EXISTING = 4;
    public static final int POSITIVE_ACTION = 8;
    public static final int NEGATIVE_ACTION = 16;

    @k
    public static final AncsEventFlag INSTANCE = new AncsEventFlag();

    private AncsEventFlag() { }
}
