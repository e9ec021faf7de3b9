/*
 * Callback receiving one possibly null result of type R through onResult.
 */
package com.oplus.ocs.wearengine.core;

public interface ResultCallback<R> {

    void onResult(@org.jetbrains.annotations.Nullable R r);
}
