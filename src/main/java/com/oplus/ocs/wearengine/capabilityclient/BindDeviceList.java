package com.oplus.ocs.wearengine.capabilityclient;

import com.oplus.ocs.wearengine.common.Result;

import java.util.ArrayList;

import annotations2.k;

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
    @k
    ArrayList<BindDeviceInfo> getDeviceList();
}
