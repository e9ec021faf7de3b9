package app.ble2;

import java.lang.ref.WeakReference;

/**
 * 静态变量弱引用.
 *
 */
public abstract class ContextHolder {
    /**
     * Holds null until replaced; the Context may be collected, so get() can return null.
     */
    public static WeakReference contextRef = new WeakReference(null);
}
