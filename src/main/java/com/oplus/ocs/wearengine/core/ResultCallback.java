package com.oplus.ocs.wearengine.core;

/**
 * Generic callback; R is the type of the value passed to onResult.
 */
public interface ResultCallback<R> {

    void onResult(@y9.l_2 R r);
}
