/*
 * Turns a workout's thumbnail string into an image URL by adding a "!workoutThumb" path suffix and
 * an upload_time query value. The query value changes when the end time, last upload time or
 * upload status changes. Within five minutes after an upload, it changes on every call.
 */
package im.xingzhe.workout.list

import im.xingzhe.model.database.Workout
import im.xingzhe.util.Enums
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object TrackThumbnailUrl {
    fun build(
        value: String?,
        uploadStatus: Enums.UploadStatus,
        uploadTime: Long,
        endTime: Long,
        lastUpload: Long,
        nowMillis: Long,
    ): String? {
        // A null or blank value gives null. A string that does not parse as an HTTP(S) URL is
        // returned trimmed but otherwise unchanged.
        val thumbnail = value?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        val url = thumbnail.toHttpUrlOrNull() ?: return thumbnail

        // Within five minutes of an upload the current time is the version;
        // otherwise the end time and last upload time are used.
        val drawingAge = nowMillis - uploadTime
        // The window is inclusive, from 0 to 300000 ms. For example, uploadTime 1000 and nowMillis
        // 61000 give an age of 60000, so the version is nowMillis. A negative age uses the
        // end-time form.
        val version = if (uploadStatus == Enums.UploadStatus.Uploaded &&
            uploadTime > 0 && (0..5 * 60_000).contains(drawingAge)
        ) nowMillis else "$endTime-$lastUpload"

        // The suffix is added only if the path does not already end with it. setQueryParameter
        // replaces any existing upload_time, so the URL can be built again without piling up
        // parameters.
        return url.newBuilder()
            .encodedPath(
                if (url.encodedPath.endsWith("!workoutThumb")) url.encodedPath
                else "${url.encodedPath}!workoutThumb"
            )
            .setQueryParameter("upload_time", "$version-$uploadStatus")
            .build()
            .toString()
    }

    /**
     * Reads the clock at call time, so two calls within the upload window can return different
     * URLs.
     */
    fun forWorkout(workout: Workout): String? = build(
        workout.thumbnail,
        workout.uploadStatus,
        workout.uploadTime,
        workout.endTime,
        workout.lastUpload,
        System.currentTimeMillis(),
    )
}
