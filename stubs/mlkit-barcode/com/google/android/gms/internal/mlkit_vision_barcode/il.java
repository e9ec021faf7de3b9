// Stand-in for an internal class of the ML Kit barcode library (its logging transport), which the app's
// com/google/android/gms/internal/mlkit_vision_barcode/ll.java uses; no served ML Kit build holds it. Members that ll calls only.
package com.google.android.gms.internal.mlkit_vision_barcode;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportFactory;
import com.google.firebase.inject.Provider;

/**
 * Provides ll's JSON transport: the encoded payloads go out as they are.
 */
final class il implements Provider<Transport<byte[]>> {
    private final TransportFactory transportFactory;

    il(TransportFactory transportFactory) {
        this.transportFactory = transportFactory;
    }

    @Override
    public Transport<byte[]> get() {
        return transportFactory.getTransport(jl.LOG_SOURCE, byte[].class, Encoding.of("json"), bytes -> bytes);
    }
}
