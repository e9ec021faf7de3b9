/*
 * Builds the slope map-layer popup: a white scroll view stacking the caller's tile view over a
 * padded column that holds a marker switch and a legend. The switch reads and writes a boolean
 * preference under the caller's key and runs onChange after each toggle. The legend shows two
 * grade rows for pro users and a single locked row otherwise. Java callers see these functions on
 * the SlopeLayerKt class.
 */
@file:JvmName("SlopeLayerKt")

package im.xingzhe.lordevio.detail.view

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import im.xingzhe.App
import im.xingzhe.R
import kotlin.math.roundToInt

private fun addLegendRow(
    target: LinearLayout,
    context: Context,
    iconSize: Int,
    iconRes: Int,
    textRes: Int
) {
    // Each row is a single TextView with its icon as a start compound drawable; minimum height is
    // 4/3 of the icon, e.g. a 66 px icon gives 88 px and 22 px padding.
    TextView(context).apply {
        setText(textRes)
        textSize = 13f
        setTextColor(Color.rgb(85, 85, 85))
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = iconSize + iconSize / 3
        // Bounds must be set first because this call sizes drawables by their existing bounds;
        // requireNotNull throws if the resource cannot load.
        setCompoundDrawablesRelative(
            requireNotNull(context.getDrawable(iconRes)).also { it.setBounds(0, 0, iconSize, iconSize) },
            null,
            null,
            null
        )
        compoundDrawablePadding = iconSize / 3
        target.addView(this)
    }
}

/** Slope map-layer popup: the tiles, a marker switch persisted to preferences, and the legend. */
fun slopeLayerPopup(
    tiles: View,
    preferences: SharedPreferences,
    key: String,
    onChange: Runnable
): View {
    val context = tiles.context
    val density = context.resources.displayMetrics.density
    val controls = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding((16 * density).roundToInt(), 0, (16 * density).roundToInt(), (16 * density).roundToInt())
        addView(
            (LayoutInflater.from(context).inflate(R.layout.map_layer_switch, this, false) as SwitchCompat).apply {
                setText(R.string.track_map_slope_markers)
                textSize = 15f
                minimumHeight = (48 * density).roundToInt()
                // A missing key reads as enabled.
                isChecked = preferences.getBoolean(key, true)
                // The listener is set after isChecked, so the initial state neither writes the
                // preference nor fires onChange.
                setOnCheckedChangeListener { _, checked ->
                    preferences.edit().putBoolean(key, checked).apply()
                    onChange.run()
                }
            }
        )
        addView(slopeLegend(context, App.getContext().isPro))
    }
    return ScrollView(context).apply {
        setBackgroundColor(Color.WHITE)
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // tiles gains this layout as its parent, so it must not already be attached elsewhere.
            addView(tiles)
            addView(controls)
        })
    }
}

fun slopeLegend(context: Context, pro: Boolean) = LinearLayout(context).apply {
    orientation = LinearLayout.VERTICAL
    val iconSize = (22 * resources.displayMetrics.density).roundToInt()
    if (pro) {
        addLegendRow(this, context, iconSize, R.drawable.ic_workout_slope_uhc, R.string.track_pin_slope_grade_hint)
        addLegendRow(this, context, iconSize, R.drawable.ic_workout_slope_ddc, R.string.track_pin_descent_hint)
    } else {
        addLegendRow(this, context, iconSize, R.drawable.ic_track_map_slope_locked, R.string.track_pin_slope_hint)
    }
}
