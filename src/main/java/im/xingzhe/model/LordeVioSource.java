/*
 * Enumerates five sources, each carrying an int code from 0 to 4 that equals its declaration
 * order; getEntries returns the Kotlin EnumEntries list built once from values().
 */
package im.xingzhe.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LordeVioSource {

    TYPE_WEB_GPX(0),
    TYPE_IOS_GPX(1),
    TYPE_ANDROID_GPX(2),
    TYPE_IOS(3),
    TYPE_ANDROID(4);
    
    private static final EnumEntries<LordeVioSource> $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * The numeric code exposed by getType, fixed per constant in its constructor call.
     */
    private final int type;

    LordeVioSource(int type) {
        this.type = type;
    }

    @NotNull
    public static EnumEntries<LordeVioSource> getEntries() {
        return $ENTRIES;
    }

    public final int getType() {
        return type;
    }
    
}
