package com.oplus.ocs.wearengine.capabilityclient;

import com.oplus.ocs.wearengine.common.Result;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * bind devices.
 *
 */
public interface BindDeviceList extends Result {
    /**
     * get bind devices as ArrayList.
     *
     * @return bind devices.
     */
    @NotNull
    ArrayList<BindDeviceInfo> getDeviceList();
}
