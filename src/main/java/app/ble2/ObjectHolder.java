package app.ble2;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ObjectHolder {
    /**
     * Starts null and is shared by all callers; each update is atomic.
     */
    public static final AtomicReference<Object> holder = new AtomicReference();
}
