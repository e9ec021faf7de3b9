package com.garnefen.ota.library.connect.response;

import com.garnefen.ota.library.model.BleGattProfile;

/**
 * The connect result: 0 and the services found, or -1 and null.
 */
public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
