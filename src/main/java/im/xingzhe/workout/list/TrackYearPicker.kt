/*
 * Shows a bottom dialog for picking a year from the given list. It has a title bar with a close
 * icon and a scrollable grid with three years per row. The chosen year is drawn in the accent
 * colour, and the others use a light grey fill. Tapping a year dismisses the dialog first and then
 * passes the year to onPick. The close icon only dismisses. An empty list shows nothing and
 * returns null.
 */
package im.xingzhe.workout.list

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import im.xingzhe.R
import im.xingzhe.util.DialogXUtils
import im.xingzhe.workout.detail.workoutIcon

fun Activity.showTrackYearPicker(
    years: List<Int>, selectedYear: Int, onPick: (Int) -> Unit,
): BottomDialog? {
    // With no years there is nothing to pick, so no dialog is created.
    if (years.isEmpty()) return null
    val activity = this
    // The root column is built before the dialog, and its children are added in onBind, when the
    // dialog attaches its view.
    val root = trackColumn(activity).apply {
        setPadding(0, 0, 0, activity.trackDp(24))
        setBackgroundColor(Color.WHITE)
    }
    return DialogXUtils.showBottomFullCustomDialog(
        object : OnBindView<BottomDialog>(root) {
            override fun onBind(dialog: BottomDialog, view: View) {
                root.addView(
                    FrameLayout(activity).apply {
                        addView(
                            activity.trackText(
                                activity.getString(R.string.track_list_select_year),
                                18f,
                            ).apply {
                                // The title fills the whole 56dp bar and is centred, and the 48dp
                                // close icon sits over its end edge.
                                gravity = Gravity.CENTER
                                typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                            },
                            FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT,
                            ),
                        )
                        addView(
                            activity.workoutIcon(
                                R.drawable.ic_quick_nav_close,
                                activity.getString(R.string.track_detail_close),
                            ) {
                                // Closing this way never calls onPick.
                                dialog.dismiss()
                            },
                            FrameLayout.LayoutParams(
                                activity.trackDp(48),
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                Gravity.END,
                            ),
                        )
                    },
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        activity.trackDp(56),
                    ),
                )
                // The grid height is the row count, ceil(size / 3), capped at 5, times 48dp plus
                // 12dp gaps. For example, 7 years give 3 rows, or 3*48 + 2*12 = 168dp. 20 years
                // give 7 rows, capped to 5: 5*48 + 4*12 = 288dp, and the rest scrolls.
                root.addView(
                    ScrollView(activity).apply {
                        isVerticalScrollBarEnabled = false
                        addView(
                            trackColumn(activity).apply {
                                // chunked(3) splits 7 years into rows of 3, 3 and 1. Each row
                                // index is used only to add a top gap from the second row on.
                                years.chunked(3).forEachIndexed { rowIndex, rows ->
                                    addView(
                                        LinearLayout(activity).apply {
                                            // Every row always gets three equal-weight cells. A
                                            // short last row is padded with empty Views, so its
                                            // buttons keep a third of the width.
                                            repeat(3) { column ->
                                                addView(
                                                    rows.getOrNull(column)?.let { year ->
                                                        activity.trackAction(year.toString()) {
                                                            // The dialog is dismissed before the callback runs,
                                                            // so onPick runs after the picker has been told to
                                                            // close.
                                                            dialog.dismiss()
                                                            onPick(year)
                                                        }.apply {
                                                            textSize = 22f
                                                            typeface = activity.trackDisplayTypeface()
                                                            // The selected flag is set before the text colour,
                                                            // which reads it: white text on the accent fill,
                                                            // dark grey on light grey.
                                                            isSelected = year == selectedYear
                                                            setTextColor(if (isSelected) Color.WHITE else 0xFF333333.toInt())
                                                            background = GradientDrawable().apply {
                                                                setColor(
                                                                    if (year == selectedYear) activity.trackAccent
                                                                    else 0xFFF2F2F2.toInt()
                                                                )
                                                                cornerRadius =
                                                                    activity.trackDp(6).toFloat()
                                                            }
                                                        }
                                                    } ?: View(activity),
                                                    LinearLayout.LayoutParams(
                                                        0,
                                                        activity.trackDp(48),
                                                        1f
                                                    ).apply {
                                                        // Columns after the first get a 12dp start gap,
                                                        // matching the 12dp gaps assumed in the height
                                                        // formula.
                                                        if (column > 0) marginStart =
                                                            context.trackDp(12)
                                                    },
                                                )
                                            }
                                        },
                                        LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                        ).apply {
                                            // Rows after the first get a 12dp top gap; these are
                                            // the gaps counted in the scroll height.
                                            if (rowIndex > 0) topMargin = context.trackDp(12)
                                        },
                                    )
                                }
                            },
                        )
                    },
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        activity.trackDp(((years.size + 2) / 3).coerceAtMost(5) * 48 + (((years.size + 2) / 3).coerceAtMost(5) - 1) * 12),
                    ).apply {
                        // The grid gets 24dp side margins, while the title bar above spans the
                        // full width.
                        marginStart = activity.trackDp(24); marginEnd = activity.trackDp(24)
                    },
                )
            }
        },
        activity,
        stats = android.R.color.white,
    )
}
