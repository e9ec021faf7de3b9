/*
 * Draws a workout track into a new bitmap. The points and colors are bound to a
 * WorkoutHiddenTrackCanvas with endpoints hidden and 32 dp viewport insets, laid out at the given
 * size, then drawn once onto an ARGB_8888 canvas.
 */
package im.xingzhe.workout.detail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas

import im.xingzhe.model.database.ITrackPoint

fun renderPublicWorkoutTrack(
    context: Context,
    points: List<ITrackPoint>,
    colors: List<Int>,
    width: Int,
    height: Int
): Bitmap {
    val canvas = WorkoutHiddenTrackCanvas(context).apply {
        showsEndpoints = false
        bind(points, colors)
        setViewportInsets(
            context.workoutDp(32),
            context.workoutDp(32),
            context.workoutDp(32)
        )
        // Each size is raised to at least 1 so the bitmap made from the canvas width and height
        // never gets a zero or negative size, which Bitmap.createBitmap rejects.
        layout(0, 0, width.coerceAtLeast(1), height.coerceAtLeast(1))
    }
    val bitmap = Bitmap.createBitmap(canvas.width, canvas.height, Bitmap.Config.ARGB_8888)
    canvas.draw(Canvas(bitmap))
    return bitmap
}
