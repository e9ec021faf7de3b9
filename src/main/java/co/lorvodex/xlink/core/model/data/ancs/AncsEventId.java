/*
 * Holds the three event IDs, added = 0, modified = 1 and removed = 2, as int constants in a class
 * that cannot be instantiated.
 */
package co.lorvodex.xlink.core.model.data.ancs;

import org.jetbrains.annotations.NotNull;

public final class AncsEventId {
    public static final int NOTIFICATION_ADDED = 0;
    public static final int NOTIFICATION_MODIFIED = 1;
    public static final int NOTIFICATION_REMOVED = 2;

    @NotNull
    public static final AncsEventId INSTANCE = new AncsEventId();

    private AncsEventId() { }
}
