/*
 * Declares nothing beyond BleResponse; a caller learns the outcome solely from onResponse's code.
 */
package com.garnefen.ota.library.connect.response;

public interface BleWriteResponse extends BleResponse {
}
