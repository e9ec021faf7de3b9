/*
 * Contract for an account's profile: its user id, whether it is still current, a Kotlin
 * suspend-style save taking a Continuation, and a plain publish.
 */
package im.xingzhe.auth;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import annotations2.Nullable2;
import org.jetbrains.annotations.NotNull;

public interface AccountProfileStore {
    long getUserId();
    boolean isCurrentAccount();
    @Nullable2
    Object save(@NotNull ProfileGuideValues values, @NotNull Continuation<? super Unit> continuation);
    void publish(@NotNull ProfileGuideValues values);
}
