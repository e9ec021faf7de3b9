/*
 * Lists five estimate states. getEntries returns one EnumEntries list built once from values(), in
 * declaration order.
 */
package im.xingzhe.workout.detail;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum WorkoutEstimateState {
    READY_TO_GENERATE,
    WAITING,
    UNSUPPORTED,
    FAILED,
    OTHER_UNAVAILABLE;

    @NotNull
    public static kotlin.enums.EnumEntries<WorkoutEstimateState> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries<WorkoutEstimateState> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
