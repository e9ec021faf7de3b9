// Stand-in for an internal class of the ML Kit barcode library (its logging transport), which the app's
// com/google/android/gms/internal/mlkit_vision_barcode/ll.java uses; no served ML Kit build holds it. Members that ll calls only.
package com.google.android.gms.internal.mlkit_vision_barcode;

/**
 * A logger of the barcode library's log events; ll sends them through Datatransport.
 */
public interface tk {
    void zza(sk logEvent);
}
