/*
 * Keeps one advertisement per placement in private shared preferences as Gson JSON, with an
 * in-memory map in front of it. The first read of a placement fills the map, including misses, so
 * later reads skip preferences. Writes and removals update both preferences and the map. All three
 * entry points synchronize on the store instance.
 */
package im.xingzhe.dynamicad

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import im.xingzhe.App

class DynamicAdvertisementStore(
    context: Context = App.getContext(),
    private val gson: Gson = Gson()
) {
    private companion object {
        const val PREFERENCE_NAME = "dynamic_advertisements"
    }

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
    private val cache = mutableMapOf<DynamicAdPlacement, DynamicAdvertisement?>()

    @Synchronized
    operator fun get(placement: DynamicAdPlacement): DynamicAdvertisement? {
        // A placement mapped to null still counts as present, so a missing or unparsable entry is
        // read from preferences only once.
        if (placement in cache) return cache[placement]
        val value = preferences.getString(placement.preferenceKey(), null)
        val advertisement = value?.let {
            runCatching { gson.fromJson(it, DynamicAdvertisement::class.java) }.getOrNull()
        }
        cache[placement] = advertisement
        return advertisement
    }

    @Synchronized
    fun put(placement: DynamicAdPlacement, advertisement: DynamicAdvertisement) {
        preferences.edit().putString(
            placement.preferenceKey(),
            gson.toJson(advertisement)
        ).apply()
        cache[placement] = advertisement
    }

    @Synchronized
    fun remove(placement: DynamicAdPlacement) {
        preferences.edit().remove(placement.preferenceKey()).apply()
        // The placement is kept in the map as null rather than dropped, so the next get returns
        // null without reading preferences.
        cache[placement] = null
    }

    private fun DynamicAdPlacement.preferenceKey() = "active_v2_$linkKey"
}
