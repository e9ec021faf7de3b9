/*
 * Maps climb category strings to slope badge drawables and turns icons into bitmap route markers.
 * It also checks whether a climb's index range fits inside a track's points. badge does the
 * mapping and chooses between the open and the locked icon from the pro flag. getIconRes calls
 * badge with hors false and the pro flag read from App.getContext().
 */
package im.xingzhe.map.util

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import androidx.core.graphics.drawable.toBitmap
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.lordevio.bean.preview.ClimbX
import kotlin.math.roundToInt

object MapIconHelper {

    @JvmStatic
    fun badge(slope: String?, hors: Boolean, isPro: Boolean): Int {
        // A null slope gives 0, which callers can read as "no icon". So does any category not
        // matched below.
        if (slope == null) return 0
        val raw = slope.trim().uppercase()
        // hors makes every category the descending variant. Otherwise only a leading D does, so
        // "D3" becomes key "3" and selects ic_workout_slope_d3.
        val down = hors || raw.startsWith("D")
        // "DH" and "DC" both become "HC". Any other value loses one leading D, so "DHC" also gives
        // "HC" while staying descending.
        val key = if (raw == "DH" || raw == "DC") "HC" else raw.removePrefix("D")
        val open = when (key) {
            "1" -> if (down) R.drawable.ic_workout_slope_d1 else R.drawable.ic_workout_slope_u1
            "2" -> if (down) R.drawable.ic_workout_slope_d2 else R.drawable.ic_workout_slope_u2
            "3" -> if (down) R.drawable.ic_workout_slope_d3 else R.drawable.ic_workout_slope_u3
            "4" -> if (down) R.drawable.ic_workout_slope_d4 else R.drawable.ic_workout_slope_u4
            "5" -> if (down) R.drawable.ic_workout_slope_d5 else R.drawable.ic_workout_slope_u5
            "HC" -> if (down) R.drawable.ic_workout_slope_ddc else R.drawable.ic_workout_slope_uhc
            else -> return 0
        }
        // Non-pro users get the same locked icon for every recognised category. Unrecognised ones
        // have already returned 0.
        return if (isPro) open else R.drawable.ic_track_map_slope_locked
    }

    @JvmStatic
    fun getIconRes(slope: String?): Int = badge(slope, false, App.getContext().isPro)

    @JvmStatic
    fun hasValidRange(climb: ClimbX?, pointCount: Int): Boolean {
        if (climb == null) return false
        val start = climb.start_index
        val end = climb.end_index
        // Both indices are inclusive. With pointCount 100, start 10 and end 99 pass, but end 100
        // fails. A pointCount of 0 or less always fails.
        return start != null && end != null && start >= 0 && end >= start && end < pointCount
    }

    fun routeMarker(context: Context, iconRes: Int): BitmapDrawable {
        // The marker is a square 18 dp on each side, so density 2.0 gives a 36 by 36 pixel bitmap.
        val markerSize = (18 * context.resources.displayMetrics.density).roundToInt()
        // Throws IllegalArgumentException when getDrawable returns null.
        val source = requireNotNull(context.getDrawable(iconRes))
        val bitmap = source.toBitmap(markerSize, markerSize)
        return BitmapDrawable(context.resources, bitmap)
    }
}
