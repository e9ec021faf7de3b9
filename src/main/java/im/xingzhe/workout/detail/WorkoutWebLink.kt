/*
 * Recognises workout links on the tracker.example domain and opens the matching detail screen.
 * parse accepts only http or https on that host or its subdomains. It reads a positive workout id
 * from the path or the query, plus an optional positive owner id. open passes both ids as string
 * extras and returns false when parse rejects the URL.
 */
package im.xingzhe.workout.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.net.URI
import java.net.URLDecoder
import java.util.Locale
import kotlin.jvm.JvmStatic

object WorkoutWebLink {
    data class Target(val id: Long, val owner: Long?)

    @JvmStatic
    fun open(context: Context, rawUrl: String?): Boolean {
        val target = parse(rawUrl) ?: return false
        val intent = Intent(context, TrackDetailActivity::class.java).putExtra("wid", target.id.toString())
        target.owner?.let { intent.putExtra("user_id", it.toString()) }
        /**
         * Starting an activity from a context that is not an Activity needs
         * FLAG_ACTIVITY_NEW_TASK.
         */
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }

    @JvmStatic
    fun parse(rawUrl: String?): Target? { return try {
        var uri = URI(rawUrl.orEmpty())
        val host = uri.host?.lowercase(Locale.ROOT)
        if (uri.scheme !in listOf("http", "https") ||
            (host != "tracker.example" && host?.endsWith(".tracker.example") != true)) return null
        // The web app keeps its route in the fragment
        if (uri.path == "/h5/app/home/" && uri.fragment?.startsWith("/") == true) uri = URI(uri.fragment)
        // Items without "=" are dropped, and for a duplicate key toMap keeps the last value.
        val query = uri.rawQuery.orEmpty().split("&").mapNotNull { item ->
            val parts = item.split("=", limit = 2)
            if (parts.size == 2) URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts[1], "UTF-8") else null
        }.toMap()
        val path = uri.path.orEmpty().trimEnd('/')
        // For example, /workouts/42/ trims to /workouts/42 and yields 42, while
        // /workout/detail?wid=42 falls back to the query keys in order.
        val id = Regex("^/(?:workouts|workout|indoor/model)/(\\d+)$").matchEntire(path)
            ?.groupValues?.get(1) ?: if (path in listOf("/workouts/detail", "/workout/detail")) {
                query["wid"] ?: query["workout_id"] ?: query["workoutId"]
            } else null
        val workoutId = id?.toLongOrNull()?.takeIf { it > 0L } ?: return null
        val owner = (query["user_id"] ?: query["uid"] ?: query["userId"])?.toLongOrNull()?.takeIf { it > 0L }
        Target(workoutId, owner)
    } catch (_: Exception) { null } }
}
