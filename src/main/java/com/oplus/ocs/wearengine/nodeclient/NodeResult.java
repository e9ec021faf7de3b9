package com.oplus.ocs.wearengine.nodeclient;

import com.oplus.ocs.wearengine.common.Result;

import annotations2.k;

/**
 * result of getNode.
 * @see com.oplus.ocs.wearengine.common.Result
 */
public interface NodeResult extends Result {
    /**
     * information of the peer device node.
     * @return Node
     */
    @k
    Node getNode();
}
