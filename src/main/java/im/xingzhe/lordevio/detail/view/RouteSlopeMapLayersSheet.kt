/*
 * Builds and shows a bottom sheet where the user picks a map type, a heatmap style, slope markers
 * and route colouring. The sheet is shown through DialogX as soon as the class is constructed. The
 * current choices live in mutable properties. Each tap updates the property, passes the new value
 * to the matching callback, and calls rebuildContent, which clears and recreates every view so
 * highlights follow the state. When hideMapLayers is true, only the route colouring section is
 * built.
 */
package im.xingzhe.lordevio.detail.view

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

import im.xingzhe.R
import im.xingzhe.chat.utils.IntentUtils
import im.xingzhe.common.config.Constants
import im.xingzhe.util.DialogXUtils

class RouteSlopeMapLayersSheet(
    private val context: Activity,
    private var mapType: Int,
    private var heatmap: RouteSlopeHeatmap?,
    private var gradeColouring: Boolean,
    private val gradeAvailable: Boolean,
    private var heatmapAccess: Boolean,
    private val onMapType: (Int) -> Unit,
    private val onHeatmap: (RouteSlopeHeatmap?) -> Unit,
    private val onGrade: (Boolean) -> Unit,
    private var slopeMarkers: Boolean,
    private val onSlopes: (Boolean) -> Unit,
    private val hideMapLayers: Boolean = false
) {
    /**
     * Used for the stroke around a selected tile and for its label text.
     */
    private val accentColor = Color.rgb(255, 175, 25)
    /**
     * Root view given to the dialog once; later rebuilds only replace its children, so the dialog
     * never needs rebinding.
     */
    private val container = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(20.dp, 20.dp, 20.dp, 24.dp)
    }
    /**
     * Assigned only after the first rebuildContent, but only click handlers read it, and clicks
     * happen after construction.
     */
    val dialog: BottomDialog

    init {
        // Fills the container before it is handed to the dialog, so the sheet opens with content.
        rebuildContent()
        dialog = DialogXUtils.showBottomFullCustomDialog(
            object : OnBindView<BottomDialog>(container) {
                // Nothing to bind here because the container is already filled.
                override fun onBind(dialog: BottomDialog, view: View) = Unit
            },
            context,
            stats = android.R.color.white
        )
    }

    private fun rebuildContent() {
        // Clearing first stops rebuilds from stacking duplicate rows, and it lets addSection treat
        // an empty container as the first section.
        container.removeAllViews()
        if (!hideMapLayers) {
            addSection(localize("地图类型", "地圖類型", "Map type")) {
                addMapTypeSection(it)
            }
            // Inflated against the container to get its layout params but not attached; it is
            // added explicitly below.
            val mapMarker =
                LayoutInflater.from(context)
                    .inflate(R.layout.map_layer_switch, container, false) as SwitchCompat
            mapMarker.setText(R.string.track_map_slope_markers)
            mapMarker.setTextSize(15f)
            mapMarker.minimumHeight = 48.dp
            mapMarker.isChecked = slopeMarkers
            // Toggling does not rebuild; the switch shows its own checked state.
            mapMarker.setOnCheckedChangeListener(this::onSlopeMarkersToggled)
            container.addView(mapMarker)
            container.addView(slopeLegend(context, heatmapAccess))
            addSection(localize("热力图", "熱力圖", "Heatmap"), badge = "PRO") {
                addHeatmapSection(it)
            }
        }
        addSection(localize("路书着色", "路書著色", "Route colouring")) {
            addRouteColouringSection(it)
        }
    }

    private fun addRouteColouringSection(parentView: LinearLayout) {
        // Default is highlighted exactly when grade colouring is off.
        addOption(parentView, localize("默认", "預設", "Default"), selected = !gradeColouring, gradeColour = false) {
            gradeColouring = false
            onGrade(false)
            rebuildContent()
        }
        addOption(
            parentView,
            localize("坡度", "坡度", "Grade"),
            selected = gradeColouring,
            enabled = gradeAvailable,
            badge = localize("限免", "限免", "Free"),
            gradeColour = true
        ) {
            // Grade toggles rather than sets. A second tap on a selected Grade tile switches back
            // to default colouring.
            if (gradeAvailable) {
                gradeColouring = !gradeColouring
                onGrade(gradeColouring)
                rebuildContent()
            }
        }
    }

    private fun addMapTypeSection(parentView: LinearLayout) {
        // Each tile stores a fixed code (4, 1 or 2). The tile whose code equals mapType gets the
        // highlight.
        addOption(parentView, localize("导航", "導航", "Navigation"), selected = mapType == 4, icon = R.drawable.route_slope_map_navi) {
            mapType = 4
            onMapType(mapType)
            rebuildContent()
        }
        addOption(parentView, localize("标准", "標準", "Standard"), selected = mapType == 1, icon = R.drawable.route_slope_map_standard) {
            mapType = 1
            onMapType(mapType)
            rebuildContent()
        }
        addOption(parentView, localize("卫星", "衛星", "Satellite"), selected = mapType == 2, icon = R.drawable.route_slope_map_satellite) {
            mapType = 2
            onMapType(mapType)
            rebuildContent()
        }
    }

    private fun onSlopeMarkersToggled(
        compoundButton: CompoundButton?,
        isChecked: Boolean
    ) {
        slopeMarkers = isChecked
        onSlopes(slopeMarkers)
    }

    private fun addHeatmapSection(parentView: LinearLayout) {
        // Adds one tile per enum constant in declaration order. The when has no else, so a new
        // constant must get a name here before this compiles.
        RouteSlopeHeatmap.values().forEach { style ->
            val name = when (style) {
                RouteSlopeHeatmap.ORANGE -> localize("霓焰橙", "霓焰橙", "Neon orange")
                RouteSlopeHeatmap.PURPLE -> localize("脉冲紫", "脈衝紫", "Pulse purple")
                RouteSlopeHeatmap.BLUE -> localize("流光蓝", "流光藍", "Aurora blue")
            }
            // Heatmap tiles have an icon, so addOption leaves them clickable even without access.
            // They only look dimmed, and a tap opens the upgrade page instead.
            addOption(parentView, name, selected = heatmap == style, icon = style.thumbnail, enabled = heatmapAccess) {
                if (!heatmapAccess) {
                    dialog.dismiss()
                    IntentUtils.gotoWebBrowser(
                        parentView.context,
                        Constants.MAP_GO_PRO,
                        "",
                        true,
                        "map_gopro"
                    )
                    return@addOption
                }
                // Tapping the selected style clears it. With ORANGE selected, tapping ORANGE gives
                // null and tapping BLUE gives BLUE.
                heatmap = if (heatmap == style) null else style
                onHeatmap(heatmap)
                rebuildContent()
            }
        }
    }

    /**
     * Adds a title row, with an optional badge, then a horizontally scrolling row that the content
     * lambda fills with tiles.
     */
    private fun addSection(
        title: String,
        badge: String? = null,
        content: (LinearLayout) -> Unit
    ) {
        val labels = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(createLabel(title, 17f, bold = true))
            badge?.let {
                // -2 and -1 are WRAP_CONTENT and MATCH_PARENT.
                addView(createBadge(it), LinearLayout.LayoutParams(-2, -2).apply {
                    leftMargin = 5.dp
                })
            }
        }
        container.addView(labels, LinearLayout.LayoutParams(-1, -2).apply {
            // Only a title added to an empty container gets no top margin. The switch and legend
            // count as children, so the sections after them get 22dp.
            if (container.childCount > 0) topMargin = 22.dp
        })

        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        // The row is filled before it is wrapped, so addOption sees the row's own child count when
        // it spaces tiles.
        content(row)
        container.addView(
            HorizontalScrollView(context).apply {
                isHorizontalScrollBarEnabled = false
                clipToPadding = false
                addView(row)
            },
            LinearLayout.LayoutParams(-1, -2).apply { topMargin = 6.dp }
        )
    }

    /**
     * Builds one tile: a framed preview, a two-line label and an optional badge. The tile is
     * appended to parentView.
     */
    private fun addOption(
        parentView: LinearLayout,
        title: String,
        selected: Boolean,
        icon: Int? = null,
        enabled: Boolean = true,
        badge: String? = null,
        gradeColour: Boolean? = null,
        onClick: () -> Unit
    ) {
        val context = parentView.context
        val option = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // Disabled tiles are drawn at 28% opacity but stay laid out.
            alpha = if (enabled) 1f else 0.28f
            contentDescription = title
            isSelected = selected
            isClickable = true
            isFocusable = true
            // Tiles with an icon stay enabled and receive clicks even when enabled is false. Tiles
            // without an icon are truly disabled.
            isEnabled = enabled || icon != null
            setOnClickListener {
                onClick()
            }
        }
        // A 70dp frame around a 60dp preview leaves a 5dp gap on each side for the selection
        // stroke.
        val preview = FrameLayout(context).apply {
            background = GradientDrawable().apply {
                cornerRadius = 10.dp.toFloat()
                setColor(Color.TRANSPARENT)
                if (selected) {
                    setStroke(2.dp, accentColor)
                }
            }
        }
        val mapPreview = if (icon != null) {
            ImageView(context).apply {
                setImageResource(icon)
                scaleType = ImageView.ScaleType.CENTER_CROP
                background = GradientDrawable().apply {
                    cornerRadius = 8.dp.toFloat()
                    setColor(Color.WHITE)
                }
                // Clips the cropped image to the rounded background.
                clipToOutline = true
            }
        } else {
            // Without an icon, a drawn tile is used; a null gradeColour counts as false.
            ColoringTile(context, gradeColour == true)
        }
        preview.addView(mapPreview, FrameLayout.LayoutParams(60.dp, 60.dp, Gravity.CENTER))
        option.addView(preview, LinearLayout.LayoutParams(70.dp, 70.dp))
        option.addView(
            createLabel(title, 12f, selected).apply {
                gravity = Gravity.CENTER
                setTextColor(if (selected) accentColor else Color.rgb(40, 40, 40))
                maxLines = 2
            },
            LinearLayout.LayoutParams(78.dp, -2).apply { topMargin = 2.dp }
        )
        badge?.let {
            option.addView(
                createBadge(it),
                LinearLayout.LayoutParams(-2, -2).apply { topMargin = 2.dp }
            )
        }
        val itemParams = LinearLayout.LayoutParams(78.dp, -2)
        // Tiles after the first get a 2dp gap on the left.
        if (parentView.childCount > 0) itemParams.leftMargin = 2.dp
        parentView.addView(option, itemParams)
    }

    private fun createLabel(text: String, size: Float, bold: Boolean = false): TextView {
        return TextView(context).apply {
            this.text = text
            textSize = size
            includeFontPadding = false
            setTextColor(Color.rgb(35, 35, 35))
            if (bold) setTypeface(typeface, Typeface.BOLD)
        }
    }

    private fun createBadge(text: String): TextView {
        return createLabel(text, 9f, bold = true).apply {
            setTextColor(Color.rgb(92, 58, 0))
            setPadding(4.dp, 1.dp, 4.dp, 1.dp)
            background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(Color.rgb(255, 236, 153), Color.rgb(247, 187, 47))
            ).apply { cornerRadius = 6.dp.toFloat() }
        }
    }

    /**
     * Chooses the text by the first configured locale. Any non-Chinese language gets English.
     * Chinese with country TW, HK or MO, or with the Hant script, gets traditional. Other Chinese,
     * such as zh-CN or plain zh, gets simplified.
     */
    private fun localize(simplified: String, traditional: String, english: String): String {
        val locale = context.resources.configuration.locales[0]
        if (locale.language != "zh") return english
        return if (locale.country == "TW" || locale.country == "HK" || locale.country == "MO" || locale.script == "Hant") {
            traditional
        } else {
            simplified
        }
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel. At density 2.625, 20.dp is 52.5 + 0.5,
     * which truncates to 53.
     */
    private val Int.dp: Int
        get() = (this * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Returns early when access is unchanged, to avoid a needless rebuild. Otherwise it rebuilds
     * so heatmap tiles change between dimmed and full opacity.
     */
    fun updateHeatmapAccess(access: Boolean) {
        if (heatmapAccess == access) return
        heatmapAccess = access
        rebuildContent()
    }

    /**
     * Preview drawn for the route colouring options. Grade shows a filled green profile on a
     * tinted background, and default shows a blue dot on white.
     */
    private class ColoringTile(
        context: Context,
        private val grade: Boolean
    ) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        init {
            background = GradientDrawable().apply {
                cornerRadius = 8 * resources.displayMetrics.density
                // The fill literal fits in an Int. The opaque literals below exceed Int range, so
                // they need toInt.
                setColor(if (grade) 0x1A36CB00 else Color.WHITE)
                setStroke(
                    (resources.displayMetrics.density + 0.5f).toInt(),
                    if (grade) 0xFF36CB00.toInt() else 0xFFE0E0E0.toInt()
                )
            }
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            paint.color = if (grade) 0xFF36CB00.toInt() else 0xFF11AEFA.toInt()
            if (!grade) {
                // The radius is a sixth of the width, so the dot spans a third of the tile.
                canvas.drawCircle(width / 2f, height / 2f, width / 6f, paint)
                return
            }
            // Points are fractions of the view size, so the shape scales with the tile. It closes
            // into a polygon with a flat base at 64% of the height and a jagged top edge.
            val trend = Path().apply {
                moveTo(width * 0.31f, height * 0.64f)
                lineTo(width * 0.31f, height * 0.51f)
                lineTo(width * 0.47f, height * 0.40f)
                lineTo(width * 0.57f, height * 0.46f)
                lineTo(width * 0.70f, height * 0.32f)
                lineTo(width * 0.70f, height * 0.64f)
                close()
            }
            canvas.drawPath(trend, paint)
        }
    }
}
