// Stand-in for an internal class of the ML Kit barcode library (its logging transport), which the app's
// com/google/android/gms/internal/mlkit_vision_barcode/ll.java uses; no served ML Kit build holds it. Members that ll calls only.
package com.google.android.gms.internal.mlkit_vision_barcode;

/**
 * The logger's options.
 */
public interface vk {
    /** The format the events are encoded in: 0 sends them as JSON, any other value as proto. */
    int zza();
}
