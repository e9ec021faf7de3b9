package app.time2;

import annotations2.NotNull2;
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
    private static final long toMillisClamped(Duration duration) {
        if (duration.compareTo(Duration.ZERO) <= 0) {
            return 0;
        }
        if (duration.compareTo(ChronoUnit.MILLIS.getDuration()) <= 0) {
            return 1;
        }
        // Durations beyond Long.MAX_VALUE milliseconds saturate instead of overflowing
        if (duration.getSeconds() >= 9223372036854775L) {
            if (duration.getSeconds() != 9223372036854775L || duration.getNano() >= 807000000) {
                return Long.MAX_VALUE;
            }
        }
        return duration.toMillis();
    }

    @FlowPreview
    @NotNull2
    public static final <T> Flow<T> debounce(@NotNull2 Flow<? extends T> debounce, @NotNull2 Duration timeout) {


        return FlowKt.debounce(debounce, toMillisClamped(timeout));
    }

    @Nullable2
    public static final Object delay(@NotNull2 Duration duration, @NotNull2 Continuation<? super Unit> continuation) {


        Object delay = DelayKt.delay(toMillisClamped(duration), continuation);
        if (delay == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return delay;
        }
        return Unit.INSTANCE;
    }

    public static final <R> void onTimeout(@NotNull2 SelectBuilder<? super R> onTimeout, @NotNull2 Duration timeMillis, @NotNull2 Function1<? super Continuation<? super R>, ? extends Object> block) {
        OnTimeoutKt.onTimeout(onTimeout, toMillisClamped(timeMillis), block);
    }

    @FlowPreview
    @NotNull2
    public static final <T> Flow<T> sample(@NotNull2 Flow<? extends T> sample, @NotNull2 Duration period) {


        return FlowKt.sample(sample, toMillisClamped(period));
    }

    @Nullable2
    public static final <T> Object withTimeout(@NotNull2 Duration duration, @NotNull2 Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> function2, @NotNull2 Continuation<? super T> continuation) {


        return TimeoutKt.withTimeout(toMillisClamped(duration), function2, continuation);
    }

    @Nullable2
    public static final <T> Object withTimeoutOrNull(@NotNull2 Duration duration, @NotNull2 Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> function2, @NotNull2 Continuation<? super T> continuation) {


        return TimeoutKt.withTimeoutOrNull(toMillisClamped(duration), function2, continuation);
    }
}
