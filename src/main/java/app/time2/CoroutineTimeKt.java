/*
 * Provides Duration-based wrappers for kotlinx.coroutines time operations that take milliseconds.
 * Each public method converts its Duration through one clamping helper and then delegates to the
 * matching library call. Every wrapper therefore follows the same rules for zero, sub-millisecond
 * and very large durations.
 */
package app.time2;

import org.jetbrains.annotations.NotNull;
import annotations2.Nullable2;

import java.time.Duration;
import java.time.temporal.ChronoUnit;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.FlowPreview;
import kotlinx.coroutines.TimeoutKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.selects.SelectBuilder;
import kotlinx.coroutines.selects.OnTimeoutKt;

public final class CoroutineTimeKt {
    /**
     * Converts a Duration to whole milliseconds with defined edge cases: zero or negative gives 0,
     * and any positive duration up to 1 ms gives 1. For example, 500 microseconds still yields a
     * real 1 ms wait instead of none.
     */
    private static final long toMillisClamped(Duration duration) {
        if (duration.compareTo(Duration.ZERO) <= 0) {
            return 0;
        }
        if (duration.compareTo(ChronoUnit.MILLIS.getDuration()) <= 0) {
            return 1;
        }
        // Durations beyond Long.MAX_VALUE milliseconds saturate instead of overflowing
        if (duration.getSeconds() >= 9223372036854775L) {
            // Long.MAX_VALUE milliseconds is 9223372036854775 seconds plus 807 ms, so that exact
            // value and anything larger return the cap, while 806 ms past that second still fits
            // toMillis.
            if (duration.getSeconds() != 9223372036854775L || duration.getNano() >= 807000000) {
                return Long.MAX_VALUE;
            }
        }
        // toMillis truncates the leftover nanoseconds, so 2.7 ms becomes 2.
        return duration.toMillis();
    }

    @FlowPreview
    @NotNull
    public static final <T> Flow<T> debounce(@NotNull Flow<? extends T> debounce, @NotNull Duration timeout) {


        return FlowKt.debounce(debounce, toMillisClamped(timeout));
    }

    @Nullable2
    public static final Object delay(@NotNull Duration duration, @NotNull Continuation<? super Unit> continuation) {


        Object delay = DelayKt.delay(toMillisClamped(duration), continuation);
        // Follows the continuation-passing convention: the suspension marker is passed up
        // unchanged, and otherwise the delay finished at once and Unit is returned.
        if (delay == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return delay;
        }
        return Unit.INSTANCE;
    }

    public static final <R> void onTimeout(@NotNull SelectBuilder<? super R> onTimeout, @NotNull Duration timeMillis, @NotNull Function1<? super Continuation<? super R>, ? extends Object> block) {
        OnTimeoutKt.onTimeout(onTimeout, toMillisClamped(timeMillis), block);
    }

    @FlowPreview
    @NotNull
    public static final <T> Flow<T> sample(@NotNull Flow<? extends T> sample, @NotNull Duration period) {


        return FlowKt.sample(sample, toMillisClamped(period));
    }

    @Nullable2
    public static final <T> Object withTimeout(@NotNull Duration duration, @NotNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> function2, @NotNull Continuation<? super T> continuation) {


        return TimeoutKt.withTimeout(toMillisClamped(duration), function2, continuation);
    }

    @Nullable2
    public static final <T> Object withTimeoutOrNull(@NotNull Duration duration, @NotNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> function2, @NotNull Continuation<? super T> continuation) {


        return TimeoutKt.withTimeoutOrNull(toMillisClamped(duration), function2, continuation);
    }
}
