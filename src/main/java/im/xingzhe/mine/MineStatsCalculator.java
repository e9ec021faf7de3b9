/*
 * Singleton of pure functions that turn the user's stats into display values: a rank label, a heat
 * medal index and target, a mountain index, remaining pro days, and chart axis labels.
 */
package im.xingzhe.mine;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MineStatsCalculator {
    @NotNull
    public static final MineStatsCalculator INSTANCE = new MineStatsCalculator();

    private MineStatsCalculator() {
    }

    @NotNull
    public final String cappedRank(int rank) {
        // Rank 0 shows "--". Ranks from 1 to 9999 show as numbers, and negative ranks or ranks
        // above 9999 show "9999+".
        if (rank == 0) {
            return "--";
        }
        return rank >= 0 && rank <= 9999 ? String.valueOf(rank) : "9999+";
    }

    @Nullable
    public final Integer heatMedalIndex(int heat) {
        // Heat from 100 to 299 gives index 2, from 300 to 999 gives 1, and 1000 or more gives 0.
        if (heat < 100) {
            return null;
        }
        if (heat < 300) {
            return 2;
        }
        return heat < 1000 ? 1 : 0;
    }

    public final int heatTarget(int heat) {
        if (heat < 100) {
            return 100;
        }
        if (heat < 300) {
            return 300;
        }
        // Past the top threshold, the target is the heat itself.
        return heat < 1000 ? 1000 : heat;
    }

    @Nullable
    public final Integer mountainIndex(int mountains) {
        if (mountains < 1) {
            return null;
        }
        // One mountain gives index 0, and twelve or more give index 11.
        return RangesKt.coerceAtMost(mountains, 12) - 1;
    }

    @Nullable
    public final Long proDays(int planType, long vipToMilli, long nowMilli) {
        long diff = vipToMilli - nowMilli;
        if (planType != 1 || diff < 3600000L) {
            return null;
        }
        // Requires plan type 1 and at least one hour left. The days are floored with a minimum of
        // 1, so 90 minutes gives 1 and 50 hours gives 2.
        return RangesKt.coerceAtLeast(diff / 86400000L, 1L);
    }

    public final boolean showAxisDay(int day, int month) {
        // Day 4 with month 4 gives false, because the values differ by no more than one.
        return CollectionsKt.listOf(0, 4, 9, 14, 19, 24, 29).contains(day)
                && Math.abs(day - month) > 1;
    }
}
