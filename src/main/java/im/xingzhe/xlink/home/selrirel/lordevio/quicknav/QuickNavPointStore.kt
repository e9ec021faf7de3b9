/*
 * Keeps two lists of navigation destinations per user, recents and favorites, stored as JSON
 * strings in AppPreferences under the uid. Each change reads the whole list, edits it in memory
 * and writes it back. Both lists are kept newest first and capped at 20 entries, and the oldest
 * entries are dropped from the end. Two points count as the same place when both coordinates
 * differ by less than 1e-6 or when their formatted key matches. That test drives duplicate removal
 * in addRecent and the membership checks in isFavorite and toggleFavorite.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import com.google.gson.reflect.TypeToken
import im.xingzhe.manager.AppPreferences
import im.xingzhe.util.ui.GsonUtils
import java.util.Locale
import kotlin.math.abs

object QuickNavPointStore {

    private const val maxRecentCount = 20
    private const val maxFavoriteCount = 20
    private const val coordinateEpsilon = 1e-6

    fun loadRecents(uid: String): List<QuickNavPoint> {
        return decodePoints(AppPreferences.getInstance().getQuickNavRecentDestinations(uid))
    }

    fun loadFavorites(uid: String): List<QuickNavPoint> {
        return decodePoints(AppPreferences.getInstance().getQuickNavFavoriteDestinations(uid))
    }

    fun clearRecents(uid: String) {
        saveRecents(uid, emptyList())
    }

    fun addRecent(uid: String, point: QuickNavPoint) {
        val recents = loadRecents(uid).toMutableList()
        // Removing an earlier match before inserting moves a revisited place to the front instead
        // of storing it twice.
        recents.removeAll { it.isSameAsPoint(point) }
        recents.add(0, point)
        trimTo(recents, maxRecentCount)
        saveRecents(uid, recents)
    }

    fun isFavorite(uid: String, point: QuickNavPoint?): Boolean {
        if (point == null) {
            return false
        }
        return loadFavorites(uid).any { it.isSameAsPoint(point) }
    }

    fun toggleFavorite(uid: String, point: QuickNavPoint): Boolean {
        val favorites = loadFavorites(uid).toMutableList()
        val existingIndex = favorites.indexOfFirst { it.isSameAsPoint(point) }
        // The return value gives the caller the new state: true means the point is now a favorite,
        // false means it was just removed.
        val added = existingIndex == -1
        if (added) {
            // New favorites go first, so when the cap is reached the oldest entry at the end is
            // the one dropped.
            favorites.add(0, point)
            trimTo(favorites, maxFavoriteCount)
        } else {
            favorites.removeAt(existingIndex)
        }
        saveFavorites(uid, favorites)
        return added
    }

    private fun saveRecents(uid: String, points: List<QuickNavPoint>) {
        AppPreferences.getInstance().setQuickNavRecentDestinations(uid, encodePoints(points))
    }

    private fun saveFavorites(uid: String, points: List<QuickNavPoint>) {
        AppPreferences.getInstance().setQuickNavFavoriteDestinations(uid, encodePoints(points))
    }

    private fun decodePoints(raw: String): List<QuickNavPoint> {
        // A blank string means nothing has been saved yet for this uid.
        if (raw.isBlank()) {
            return emptyList()
        }
        val type = object : TypeToken<List<QuickNavPoint>>() {}.type
        // Malformed stored data yields an empty list; entries without a name are dropped
        return runCatching {
            GsonUtils.getInstance()
                .fromJsonList<QuickNavPoint>(raw, type)
                .filter { it.name.isNotBlank() }
        }.getOrDefault(emptyList())
    }

    private fun encodePoints(points: List<QuickNavPoint>): String {
        return GsonUtils.getInstance().toJson(points)
    }

    private fun trimTo(points: MutableList<QuickNavPoint>, max: Int) {
        while (points.size > max) {
            // Entries are dropped from the tail, e.g. a list of 21 after an insert loses only its
            // last entry.
            points.removeAt(points.lastIndex)
        }
    }

    private fun QuickNavPoint.isSameAsPoint(point: QuickNavPoint): Boolean {
        return isSamePlace(this, point)
    }

    private fun isSamePlace(first: QuickNavPoint, second: QuickNavPoint): Boolean {
        // Names are not compared here, so two entries with different names at the same coordinates
        // count as one place.
        if (abs(first.earthLat - second.earthLat) < coordinateEpsilon &&
            abs(first.earthLon - second.earthLon) < coordinateEpsilon
        ) {
            return true
        }
        return toPointKey(first) == toPointKey(second)
    }

    private fun toPointKey(point: QuickNavPoint): String {
        // Locale.US keeps the decimal separator a dot whatever the device locale is.
        return String.format(Locale.US, "%.6f,%.6f,%s", point.earthLat, point.earthLon, point.name)
    }
}
