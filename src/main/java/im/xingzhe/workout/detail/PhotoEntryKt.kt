/*
 * Builds the layout params and white rounded background for a 56 dp square photo entry pinned near
 * the top-start corner of a FrameLayout, with every size converted from dp through workoutDp.
 */
package im.xingzhe.workout.detail

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

fun photoEntryPosition(activity: FragmentActivity): FrameLayout.LayoutParams = FrameLayout.LayoutParams(
    activity.workoutDp(56),
    activity.workoutDp(56),
    Gravity.TOP or Gravity.START,
).apply {
    leftMargin = activity.workoutDp(16)
    // Places the entry 16 dp in from the start edge and 318 dp down from the top.
    topMargin = activity.workoutDp(318)
}

fun photoEntrySurface(activity: FragmentActivity): GradientDrawable = GradientDrawable().apply {
    setColor(0xFFFFFFFF.toInt())
    cornerRadius = activity.workoutDp(10).toFloat()
    setStroke(activity.workoutDp(2), Color.WHITE)
}
