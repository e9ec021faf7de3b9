package com.oplus.ocs.wearengine.p2pclient;

import com.oplus.ocs.wearengine.common.Result;

import org.jetbrains.annotations.NotNull;

/**
 * result of sendFile
 */
public interface SendFileInfo extends Result {
    /**
     * taskId of this sendFile
     * @return taskId
     */
    @NotNull
    String getTaskId();
}
