package com.oplus.ocs.wearengine.p2pclient;

import com.oplus.ocs.wearengine.common.Result;

import annotations2.k;

/**
 * result of sendFile
 */
public interface SendFileInfo extends Result {
    /**
     * taskId of this sendFile
     * @return taskId
     */
    @k
    String getTaskId();
}
