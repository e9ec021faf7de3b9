package com.garnefen.ota.library.connect.response;

/**
 * The result of one request of BluetoothClient: Constants-style codes, 0 for success and -1 for
 * failure.
 */
public interface BleResponse {
    void onResponse(int code);
}
