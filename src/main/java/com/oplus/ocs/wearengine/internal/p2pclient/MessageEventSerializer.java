/*
 * Single shared instance, exposed as a plain field through @JvmField, of a subclass of
 * AnyListenerManager typed to Object that adds no members.
 */
package com.oplus.ocs.wearengine.internal.p2pclient;

import com.oplus.ocs.wearengine.bean.MessageEventParcelable;
import com.oplus.ocs.wearengine.core.AnyListenerManager;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

final class MessageEventSerializer extends AnyListenerManager<Object> {

    @JvmField
    @NotNull
    public static final MessageEventSerializer INSTANCE = new MessageEventSerializer();

    private MessageEventSerializer() {

    }

}
