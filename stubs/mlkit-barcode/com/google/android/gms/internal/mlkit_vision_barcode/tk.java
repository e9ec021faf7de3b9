package com.google.android.gms.internal.mlkit_vision_barcode;

/**
 * A logger of the barcode library's log events; ll sends them through Datatransport.
 */
public interface tk {
    void zza(sk logEvent);
}
