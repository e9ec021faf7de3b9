package com.oplus.ocs.wearengine.common;

import org.jetbrains.annotations.NotNull;

/**
 * Result of WearEngine method.
 */
public interface Result {
    /**
     * get Status result.
     *
     * @return status
     */
    @NotNull
    Status getStatus();
}
