package com.oplus.ocs.wearengine.common;

import annotations2.k;

/**
 * Result of WearEngine method.
 */
public interface Result {
    /**
     * get Status result.
     *
     * @return status
     */
    @k
    Status getStatus();
}
