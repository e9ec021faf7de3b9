package com.oplus.ocs.wearengine.p2pclient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Abstraction interface of message sending and receiving.
 */
public interface MessageEvent {
    /**
     * message body(data).
     * @return data.
     */
    @Nullable
    byte[] getData();
    /**
     * unique identification of a group of messages(path).
     * @return path.
     */
    @NotNull
    String getPath();
    /**
     * ID of a message.
     * @return requestId.
     */
    int getRequestId();
    /**
     * message source(Node ID).
     * @return sourceId.
     */
    @NotNull
    String getSourceNodeId();
}
