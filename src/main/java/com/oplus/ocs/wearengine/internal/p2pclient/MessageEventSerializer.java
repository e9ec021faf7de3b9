package com.oplus.ocs.wearengine.internal.p2pclient;

import com.oplus.ocs.wearengine.bean.MessageEventParcelable;
import com.oplus.ocs.wearengine.core.AnyListenerManager;

import d9.f;

import annotations2.k;

final class MessageEventSerializer extends AnyListenerManager<MessageEventParcelable> {

    /**
     * This is the single shared instance; the private constructor blocks creating others.
     */
    @f
    @k
    public static final MessageEventSerializer INSTANCE = new MessageEventSerializer();

    private MessageEventSerializer() {

    }

}
