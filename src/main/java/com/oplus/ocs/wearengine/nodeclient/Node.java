package com.oplus.ocs.wearengine.nodeclient;

import org.jetbrains.annotations.NotNull;

/**
 * information abstraction interface of a node
 */
public interface Node {
    /**
     * @return nodeId of Node.
     */
    @NotNull
    String getNodeId();
}
