package com.oplus.ocs.wearengine.internal.p2pclient;

import com.oplus.ocs.wearengine.bean.MessageEventParcelable;
import com.oplus.ocs.wearengine.core.AnyListenerManager;

import kotlin.jvm.JvmField;

import annotations2.k;

final class MessageEventSerializer extends AnyListenerManager<Object> {

    /**
     * This is the single shared instance; the private constructor blocks creating others.
     */
    @JvmField
    @k
    public static final MessageEventSerializer INSTANCE = new MessageEventSerializer();

    private MessageEventSerializer() {

    }

}
