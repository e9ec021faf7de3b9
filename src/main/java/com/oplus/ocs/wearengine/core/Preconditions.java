package com.oplus.ocs.wearengine.core;

/**
 * ensure that some condition is true
 */
public final class Preconditions {

    /**
     * This throws IllegalStateException, not IllegalArgumentException. When str is null, the
     * exception carries no message.
     */
    @d9.n_2
    @d9.j_2
    public static final void checkArgument(@y9.l_2 String str, boolean condition) {
        if (!condition) {
            if (str == null) {
                throw new IllegalStateException();
            }
            throw new IllegalStateException(str);
        }
    }
}
