package com.oplus.ocs.wearengine.core;

/**
 * ensure that some condition is true
 */
public final class Preconditions {

    /**
     * This throws IllegalStateException, not IllegalArgumentException. When str is null, the
     * exception carries no message.
     */
    @kotlin.jvm.JvmStatic
    @kotlin.jvm.JvmOverloads
    public static final void checkArgument(@org.jetbrains.annotations.Nullable String str, boolean condition) {
        if (!condition) {
            if (str == null) {
                throw new IllegalStateException();
            }
            throw new IllegalStateException(str);
        }
    }
}
