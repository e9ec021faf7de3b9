/*
 * Builds one strip image of small feature icons for a workout list row: power, heart rate,
 * cadence, segment, device or location source, slope and 3D, each added only when the workout has
 * it. Icons are collected in that order, then drawn left to right into a single bitmap.
 */
package app.workout.icons

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import im.xingzhe.R
import im.xingzhe.map.util.MapIconHelper
import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.database.Workout
import im.xingzhe.util.DeviceIconResolver
import im.xingzhe.util.ShareImageHelper
import im.xingzhe.util.WorkoutDataUtils

fun Context.workoutFeatureIcons(
    workout: IWorkout,
    showPower: Boolean = WorkoutDataUtils.hasRecordedPower(workout)
): Drawable? {
    val icons = mutableListOf<Drawable>()

    fun addIcon(@DrawableRes resId: Int) {
        AppCompatResources.getDrawable(this, resId)?.let { icons.add(it) }
    }

    if (showPower) addIcon(R.drawable.ic_power)
    if (workout.heartSource != Workout.HEARTRATE_SOURCE_NONE) addIcon(R.drawable.ic_workout_list_hr)

    // A cadence source counts only when maxCadence is positive; sources 1 and 4 pick their own
    // icons, and any other non-zero source gets the generic one.
    val cadenceSource = if (workout.maxCadence > 0) workout.cadenceSource else 0
    if (cadenceSource != 0) {
        addIcon(
            when (cadenceSource.toInt()) {
                1 -> R.drawable.ic_workout_list_bici
                4 -> R.drawable.ic_workout_list_qi
                else -> R.drawable.ic_workout_list_cadence
            }
        )
    }

    if (workout.hasMatchedSegment()) addIcon(R.drawable.ic_workout_list_segment)

    // The let returns Unit whenever resolve gives non-null, so the generated fallback runs only
    // for a null result; a resolved 0 adds nothing.
    DeviceIconResolver.resolve(workout.manufacturer, workout.productId)?.let { iconRes ->
        if (iconRes != 0) addIcon(iconRes)
    } ?: ShareImageHelper.generateWorkoutFeatures(
        this,
        0,
        0,
        workout.locSource,
        false,
        false,
        null,
        16
    )?.let { icons.add(it) }

    workout.slopeGradeMax?.takeIf { it.isNotBlank() }?.let { slope ->
        val iconRes = MapIconHelper.getIconRes(slope)
        if (iconRes != 0) addIcon(iconRes)
    }

    if (workout.isThreedWorkout()) addIcon(R.drawable.ic_workout_list_3d)

    // Returning early avoids creating a zero-width bitmap, which Bitmap.createBitmap rejects.
    if (icons.isEmpty()) return null

    val density = resources.displayMetrics.density
    val iconSize = (16 * density).toInt().coerceAtLeast(1)
    val gap = (2 * density).toInt()
    // With density 2.0 and three icons: size 32, gap 4, width 3*32+2*4 = 104, and the icons start
    // at left offsets 0, 36 and 72.
    val width = iconSize * icons.size + gap * (icons.size - 1)
    val bitmap = Bitmap.createBitmap(width, iconSize, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    icons.forEachIndexed { index, drawable ->
        val left = index * (iconSize + gap)
        drawable.setBounds(left, 0, left + iconSize, iconSize)
        drawable.draw(canvas)
    }
    return BitmapDrawable(resources, bitmap)
}
