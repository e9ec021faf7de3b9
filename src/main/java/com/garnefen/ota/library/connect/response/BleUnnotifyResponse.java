/*
 * Adds no method to BleResponse, so its result arrives only as onResponse's int code.
 */
package com.garnefen.ota.library.connect.response;

public interface BleUnnotifyResponse extends BleResponse {
}
