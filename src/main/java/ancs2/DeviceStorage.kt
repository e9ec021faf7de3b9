/*
 * Singleton that keeps device lists as JSON strings in a shared PrefsDeviceStorage, with one key
 * per tag, and imports a legacy MMKV file once. Every method does nothing while storage is null,
 * so storage must be set first. Save, load and clear are synchronized, but migration is not.
 */
package ancs2

import android.content.Context
import app.ble2.DeviceStorage as PrefsDeviceStorage
import app.ble2.LegacyDeviceStoreMigrator
import com.google.gson.JsonParser
import java.io.File
import java.io.IOException

object DeviceStorage {
    var storage: PrefsDeviceStorage? = null

    @Synchronized
    fun saveDevices(
        tag: String,
        json: String,
    ) {
        // The key is "stored_devices" plus the tag with no separator, so tag "A" gives
        // "stored_devicesA".
        storage?.putString2("stored_devices$tag", json)
    }

    @Synchronized
    fun loadDevices(tag: String): String? = storage?.preferences?.getString("stored_devices$tag", null)

    @Synchronized
    fun clearDevices(tag: String) {
        // Clearing writes an empty JSON array instead of removing the key, so loadDevices then
        // returns "[]", not null.
        saveDevices(tag, "[]")
    }

    @JvmStatic
    @Throws(IOException::class)
    fun migrateLegacyDevices(context: Context) {
        val legacy = storage ?: return
        if (legacy.preferences.getString("__xlink_mmkv_migrated_v1", null) == "1") return
        // The flag is set before parsing, so a failed import is still marked as done.
        legacy.putString2("__xlink_mmkv_migrated_v1", "1")

        // Import the legacy MMKV store once; every value must be a JSON array of objects with a string "address".
        val legacyFile = File(context.filesDir, "mmkv/xlink_device_storage")
        val imported = LegacyDeviceStoreMigrator.loadLegacyStore(legacyFile)
        if (imported.isNotEmpty()) {
            for (json in imported.values) {
                val element = JsonParser.parseString(json)
                val valid =
                    element.isJsonArray &&
                        element.asJsonArray.all { item ->
                            val address = if (item.isJsonObject) item.asJsonObject.get("address") else null
                            address != null && address.isJsonPrimitive && address.asJsonPrimitive.isString
                        }
                // One invalid value throws before anything is written, so the import is all or
                // nothing.
                require(valid) { "Invalid legacy device list JSON" }
            }
            val editor = legacy.preferences.edit()
            // Keys already in preferences are kept, and only new keys are copied.
            imported
                .filterKeys { !legacy.preferences.contains(it) }
                .forEach { (k, v) -> editor.putString(k, v) }
            editor.commit()
        }
    }
}
