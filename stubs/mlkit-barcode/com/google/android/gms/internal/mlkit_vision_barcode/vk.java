package com.google.android.gms.internal.mlkit_vision_barcode;

/**
 * The logger's options.
 */
public interface vk {
    /** The format the events are encoded in: 0 sends them as JSON, any other value as proto. */
    int zza();
}
