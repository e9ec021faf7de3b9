/*
 * Runs at app startup under the androidx.startup Initializer contract. It keeps the given context
 * in ContextHolder as a weak reference, gives the ancs2 DeviceStorage a backing store, runs its
 * legacy-device migration, and returns the XLinkCore instance.
 */
package co.lorvodex.xlink.core.startup

import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import app.ble2.ContextHolder
import app.ble2.DeviceStorage as PrefsDeviceStorage
import ancs2.DeviceStorage
import co.lorvodex.xlink.core.XLinkCore
import java.lang.ref.WeakReference

class XLinkInitializer :  Initializer<XLinkCore> {
    override fun create(context: Context): XLinkCore {
        XLinkCore.getInstance()

        // Keep the global context and set up device storage
        ContextHolder.contextRef = WeakReference(context)
        // Store setup and migration run under one lock on DeviceStorage, so other code locking the
        // same object never sees one without the other.
        synchronized(DeviceStorage) {
            try {
                // A store that is already set is kept; the prefs-backed instance is used only when
                // none exists.
                DeviceStorage.storage = DeviceStorage.storage ?: PrefsDeviceStorage.getInstance()
            } catch (e: Exception) {
                Log.w("DeviceStore", "sp init failed", e)
            }
            // Each step has its own try, so a failed store setup still lets the migration run;
            // both failures are only logged.
            try {
                DeviceStorage.migrateLegacyDevices(context)
            } catch (e: Exception) {
                Log.w("DeviceStore", "Legacy device migration skipped", e)
            }
        }

        return XLinkCore.getInstance()
    }

    /**
     * No other Initializers need to run before XLinkInitializer,
     * so we return an empty list.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

}
