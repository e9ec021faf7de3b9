package com.garnefen.ota.library.connect.response;

import java.util.UUID;

/**
 * onResponse tells whether notifications were turned on; onNotify then gets each value that the
 * characteristic notifies.
 */
public interface BleNotifyResponse extends BleResponse {
    void onNotify(UUID service, UUID character, byte[] value);
}
