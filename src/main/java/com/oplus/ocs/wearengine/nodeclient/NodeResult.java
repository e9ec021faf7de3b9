package com.oplus.ocs.wearengine.nodeclient;

import com.oplus.ocs.wearengine.common.Result;

import org.jetbrains.annotations.NotNull;

/**
 * result of getNode.
 * @see com.oplus.ocs.wearengine.common.Result
 */
public interface NodeResult extends Result {
    /**
     * information of the peer device node.
     * @return Node
     */
    @NotNull
    Node getNode();
}
