package com.oplus.ocs.wearengine.core;

/**
 * ensure that some condition is true
 */
public final class Preconditions {

    /**
     * This throws IllegalStateException, not IllegalArgumentException. When message is null, the
     * exception carries no message.
     */
    @kotlin.jvm.JvmStatic
    @kotlin.jvm.JvmOverloads
    public static final void checkArgument(@org.jetbrains.annotations.Nullable String message, boolean condition) {
        if (!condition) {
            if (message == null) {
                throw new IllegalStateException();
            }
            throw new IllegalStateException(message);
        }
    }
}
