// Stand-in for an internal class of the ML Kit barcode library (its logging transport), which the app's
// com/google/android/gms/internal/mlkit_vision_barcode/ll.java uses; no served ML Kit build holds it. Members that ll calls only.
package com.google.android.gms.internal.mlkit_vision_barcode;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportFactory;
import com.google.firebase.inject.Provider;

/**
 * Provides ll's default transport, for events encoded as proto.
 */
final class jl implements Provider<Transport<byte[]>> {
    /** The log source the barcode library's events are sent under. */
    static final String LOG_SOURCE = "MLKIT_VISION_BARCODE";

    private final TransportFactory transportFactory;

    jl(TransportFactory transportFactory) {
        this.transportFactory = transportFactory;
    }

    @Override
    public Transport<byte[]> get() {
        return transportFactory.getTransport(LOG_SOURCE, byte[].class, Encoding.of("proto"), bytes -> bytes);
    }
}
