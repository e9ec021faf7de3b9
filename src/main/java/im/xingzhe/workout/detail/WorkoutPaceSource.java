/*
 * Lists three pace sources. getEntries returns a shared EnumEntries list in declaration order.
 */
package im.xingzhe.workout.detail;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum WorkoutPaceSource {
    LAPS,
    KILOMETERS,
    LOCAL;

    @NotNull
    public static kotlin.enums.EnumEntries<WorkoutPaceSource> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries<WorkoutPaceSource> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
