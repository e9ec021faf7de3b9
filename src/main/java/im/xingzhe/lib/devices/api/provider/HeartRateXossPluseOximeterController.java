/*
 * Kotlin suspend functions as seen from Java: each takes a device address and a Continuation, then
 * returns a result or a suspension marker and resumes with nested Pairs.
 */
package im.xingzhe.lib.devices.api.provider;

import kotlin.Pair;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HeartRateXossPluseOximeterController {

    @Nullable
    Object requestVO2MAX(int address, @NotNull Continuation<? super Pair<Pair<Boolean, Integer>,Integer>> continuation);

    @Nullable
    Object requestPulseOximeter(int address, @NotNull Continuation<? super Pair<Pair<Boolean, Integer>,Integer>> continuation);

}
