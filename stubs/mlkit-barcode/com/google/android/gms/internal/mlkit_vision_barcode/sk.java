// Stand-in for an internal class of the ML Kit barcode library (its logging transport), which the app's
// com/google/android/gms/internal/mlkit_vision_barcode/ll.java uses; no served ML Kit build holds it. Members that ll calls only.
package com.google.android.gms.internal.mlkit_vision_barcode;

/**
 * One log event of the barcode library.
 */
public interface sk {
    /** Nonzero for a data event, zero for telemetry. */
    int zza();

    /** The event's payload encoded in the given format (see vk.zza()). */
    byte[] zze(int format, boolean b);
}
