package com.oplus.ocs.wearengine.nodeclient;

import com.oplus.ocs.base.task.PendingResult;
import com.oplus.ocs.wearengine.common.Status;

import org.jetbrains.annotations.NotNull;

/**
 * Entry interface of WearEngine nodes: add and remove connection status listeners,
 * get node information
 */
public abstract class NodeClient {

    /**
     * Keep a reference to each listener passed to addListener, because removeListener takes a
     * listener to cancel monitoring. Every result is a PendingResult carrying a Status or
     * NodeResult, so check that status rather than assuming success when the call returns.
     */
    public interface OnNodeChangedListener {
        /**
         * peer device connection can be used.
         * @param node the object of peer device.
         */
        void onPeerConnected(@NotNull Node node);

        /**
         * peer device connection cannot be used.
         * @param node the object of peer device.
         */
        void onPeerDisconnected(@NotNull Node node);
    }

    /**
     * Add a Peer Device connection status listener.
     * @param listener OnNodeChangedListener for device status detect
     * @return the Pending with status.
     */
    @NotNull
    public abstract PendingResult<Status> addListener(@NotNull OnNodeChangedListener listener);

    /**
     * Get information about the peer device node.
     * @return the Pending with nodeResult.
     */
    @NotNull
    public abstract PendingResult<NodeResult> getNode();

    /**
     * Remove peer device connection status listener.
     * cancels the monitoring operation set by calling addListener.
     * @param listener OnNodeChangedListener for device status detect
     * @return the Pending with status.
     */
    @NotNull
    public abstract PendingResult<Status> removeListener(@NotNull OnNodeChangedListener listener);
}
