/*
 * Holds the single app attribute ID, DISPLAY_NAME = 0, as an int constant in a class that cannot
 * be instantiated.
 */
package co.lorvodex.xlink.core.model.data.ancs;

import org.jetbrains.annotations.NotNull;

public final class AncsAppAttributeId {
    public static final int DISPLAY_NAME = 0;

    @NotNull
    public static final AncsAppAttributeId INSTANCE = new AncsAppAttributeId();

    private AncsAppAttributeId() { }
}
