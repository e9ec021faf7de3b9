package com.oplus.ocs.wearengine.nodeclient;

import annotations2.k;

/**
 * information abstraction interface of a node
 */
public interface Node {
    /**
     * @return nodeId of Node.
     */
    @k
    String getNodeId();
}
