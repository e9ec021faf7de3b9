package com.oplus.ocs.wearengine.p2pclient;

import com.oplus.ocs.wearengine.common.Result;

/**
 * result of sendMessage
 */
public interface SendMessageResult extends Result {
    /**
     * ID of the sent message, to match it with its result.
     * @return requestId
     */
    int getRequestId();
}
