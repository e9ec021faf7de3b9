/*
 * Decides when the Nav Pro promotion may appear and keeps its counters in AppPreferences.
 * onAutoSyncCompleted bumps a per-device connection count after each auto sync and reports whether
 * the threshold is met. tryShow reads that count together with the global impression count, last
 * impression day and mute flag. It asks GSeriesNavProAdPolicy for a verdict, then opens
 * GSeriesNavProAdDialog. isShowing lives in this process-wide object and blocks a second dialog
 * while one is open.
 */
package im.xingzhe.device.fgdevice.promotion

import android.app.Activity
import im.xingzhe.common.config.NavProPromotionConfig
import im.xingzhe.manager.AppPreferences
import java.util.Calendar
import java.util.Locale

object GSeriesNavProAdManager {

    private const val KEY_CONNECTION_COUNT_PREFIX = "g_nav_pro_ad_connection_count_"
    private const val KEY_IMPRESSION_COUNT = "g_nav_pro_ad_impression_count"
    private const val KEY_LAST_IMPRESSION_DAY = "g_nav_pro_ad_last_impression_day"
    private const val KEY_PERMANENTLY_DISABLED = "g_nav_pro_ad_permanently_disabled"

    private var isShowing = false

    fun onAutoSyncCompleted(deviceAddress: String): Boolean {
        if (!NavProPromotionConfig.isGSeriesDeviceHomePopupEnabled() || deviceAddress.isBlank()) {
            return false
        }

        val preferences = AppPreferences.getInstance()
        val countKey = connectionCountKey(deviceAddress)
        val nextCount = (preferences.getInt(countKey, 0) + 1).coerceAtMost(Int.MAX_VALUE)
        preferences.setValue(countKey, nextCount)
        // With MIN_CONNECTION_COUNT at 2, the first sync for an address returns false and the
        // second returns true.
        return nextCount >= GSeriesNavProAdPolicy.MIN_CONNECTION_COUNT
    }

    fun tryShow(
        activity: Activity,
        deviceAddress: String,
        deviceModel: String,
        onLearnMore: () -> Unit
    ): Boolean {
        if (!NavProPromotionConfig.isGSeriesDeviceHomePopupEnabled()) {
            return false
        }
        if (isShowing || activity.isFinishing || activity.isDestroyed || deviceAddress.isBlank()) {
            return false
        }

        val preferences = AppPreferences.getInstance()
        val today = currentDayKey()
        val state = GSeriesNavProAdState(
            connectionCount = preferences.getInt(connectionCountKey(deviceAddress), 0),
            impressionCount = preferences.getInt(KEY_IMPRESSION_COUNT, 0),
            lastImpressionDay = preferences.getInt(KEY_LAST_IMPRESSION_DAY, 0),
            permanentlyDisabled = preferences.getBoolean(KEY_PERMANENTLY_DISABLED, false)
        )
        if (!GSeriesNavProAdPolicy.canShow(state, today)) {
            return false
        }

        // Set before showing. The dismiss callback clears it, or the catch block does if show
        // throws.
        isShowing = true
        return try {
            GSeriesNavProAdDialog.show(activity, deviceModel, onLearnMore) { permanentlyDisabled ->
                if (permanentlyDisabled) {
                    preferences.setValue(KEY_PERMANENTLY_DISABLED, true)
                }
                isShowing = false
            }
            // Impressions are counted as soon as show returns, not on dismissal. The third
            // impression makes impressionCount 3, after which canShow refuses.
            preferences.setValue(KEY_IMPRESSION_COUNT, state.impressionCount + 1)
            preferences.setValue(KEY_LAST_IMPRESSION_DAY, today)
            true
        } catch (_: Exception) {
            isShowing = false
            false
        }
    }

    private fun connectionCountKey(deviceAddress: String): String {
        // Lowercasing with Locale.US makes the same address in any letter case share one counter.
        return KEY_CONNECTION_COUNT_PREFIX + deviceAddress.lowercase(Locale.US)
    }

    private fun currentDayKey(): Int {
        val calendar = Calendar.getInstance()
        // For example, day 32 of year 2025 gives 2025032. The key is unique per day because
        // DAY_OF_YEAR stays below 1000.
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)
    }
}
