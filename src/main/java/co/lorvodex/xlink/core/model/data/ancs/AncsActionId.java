/*
 * Holds the two notification action IDs as int constants, POSITIVE = 0 and NEGATIVE = 1, in a
 * class that cannot be instantiated outside itself.
 */
package co.lorvodex.xlink.core.model.data.ancs;

import org.jetbrains.annotations.NotNull;

public final class AncsActionId {
    public static final int POSITIVE = 0;
    public static final int NEGATIVE = 1;

    @NotNull
    public static final AncsActionId INSTANCE = new AncsActionId();

    private AncsActionId() { }
}
