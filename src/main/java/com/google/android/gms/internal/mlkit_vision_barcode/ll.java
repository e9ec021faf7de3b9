/*
 * Sends log events to the CCT backend through Android's datatransport runtime. The constructor
 * builds a transport factory and two lazily created transport providers. zza picks a provider by
 * the format code in options, converts the event with toEvent, and sends it. When the format is 0
 * and the destination lacks JSON encoding, events are dropped.
 */
package com.google.android.gms.internal.mlkit_vision_barcode;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportFactory;
import com.google.android.datatransport.cct.CCTDestination;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.firebase.components.Lazy;

import com.google.firebase.inject.Provider;

public final class ll implements tk {
    @Nullable
    private final Provider jsonTransportProvider;
    private final Provider defaultTransportProvider;
    private final vk options;

    public ll(Context context, vk options) {
        CCTDestination destination;
        TransportFactory transportFactory;
        this.options = options;
        destination = CCTDestination.INSTANCE;
        // The runtime must be initialized before getInstance is called, or no factory can be
        // created.
        TransportRuntime.initialize(context);
        transportFactory = TransportRuntime.getInstance().newFactory(destination);
        // Only available when the destination supports the JSON encoding.
        this.jsonTransportProvider = destination.getSupportedEncodings().contains(Encoding.of("json")) ? new Lazy(new il(transportFactory)) : null;
        this.defaultTransportProvider = new Lazy(new jl(transportFactory));
    }

    @VisibleForTesting
    static Event toEvent(vk options, sk logEvent) {
        // This same format code also decides which transport zza uses.
        int format = options.zza();
        // A nonzero zza() on the event sends it as data; zero sends it as telemetry.
        return logEvent.zza() != 0 ? Event.ofData(logEvent.zze(format, false)) : Event.ofTelemetry(logEvent.zze(format, false));
    }

    @Override
    public final void zza(sk logEvent) {
        // Format 0 goes to the JSON transport; any other value uses the default one.
        if (this.options.zza() == 0) {
            Provider provider = this.jsonTransportProvider;
            if (provider != null) {
                ((Transport) provider.get()).send(toEvent(this.options, logEvent));
                return;
            }
            // Without a JSON provider the event is discarded with no error.
            return;
        }
        ((Transport) this.defaultTransportProvider.get()).send(toEvent(this.options, logEvent));
    }
}
