/*
 * Shares one app-wide coroutine scope through an atomic reference, initially empty.
 */
package app.ble2;

import java.util.concurrent.atomic.AtomicReference;

import kotlinx.coroutines.CoroutineScope;

public abstract class ObjectHolder {
    public static final AtomicReference<CoroutineScope> scopeReference = new AtomicReference<>();
}
