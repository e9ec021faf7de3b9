package im.xingzhe.auth;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import annotations2.Nullable2;
import annotations2.NotNull2;

public interface AccountProfileStore {
    long getUserId();
    boolean isCurrentAccount();
    /**
     * Kotlin suspend signature. The continuation receives completion, or the call returns the
     * suspension marker.
     */
    @Nullable2
    Object save(@NotNull2 ProfileGuideValues values, @NotNull2 Continuation<? super Unit> continuation);
    void publish(@NotNull2 ProfileGuideValues values);
}
