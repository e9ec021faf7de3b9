/*
 * Holds an app-wide weak Context reference, empty until a caller replaces contextRef.
 */
package app.ble2;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * 静态变量弱引用.
 *
 */
public abstract class ContextHolder {
    public static WeakReference<Context> contextRef = new WeakReference<>(null);
}
