/*
 * Tracks which honor medals and segment achievements a user has been shown, and fetches them from
 * the honor service. Each public call switches to the IO dispatcher and checks that the account is
 * still current before and after network work, so results for a replaced account are dropped.
 * Visibility is stored in per-user preferences: markVisible records medals with their notification
 * id, and flush later sends those ids in one batch and resets them to 0. All preference edits run
 * under one lock shared by every instance.
 */
package im.xingzhe.honor

import android.content.Context
import android.content.SharedPreferences
import im.xingzhe.App
import im.xingzhe.model.database.Medal
import im.xingzhe.model.database.PopwindowBean
import im.xingzhe.net.retrofit.XossRetrofitApiClient
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import okio.BufferedSource
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException

class HonorRepository(context: Context, private val account: HonorAccount) {
    /**
     * Only the application context is kept, so the repository does not hold on to an activity.
     */
    private val context = context.applicationContext
    private val service: HonorApi by lazy {
        // Every request made through this service first runs checkSession, so calls fail with
        // IOException once the account is no longer current.
        XossRetrofitApiClient.getInstance().createGuarded(HonorApi::class.java) { checkSession() }
    }
    private val prefs: SharedPreferences by lazy {
        // Each user id gets its own preferences file; the static wasSegmentVisible helpers build
        // the same name.
        this.context.getSharedPreferences("honors_seen_${account.userId}", Context.MODE_PRIVATE)
    }

    private fun checkSession() {
        if (!account.isCurrent) throw IOException("Honor account changed")
    }

    /**
     * Reads the body as UTF-8 JSON and always closes it; a blank body becomes an empty object only
     * when allowEmpty is set.
     */
    private fun parseBody(body: ResponseBody, allowEmpty: Boolean): JSONObject = body.use {
        val source: BufferedSource = it.source()
        // Reject bodies larger than 512 KiB
        if (source.request(524289L)) throw IOException("Honor response is too large")
        val text = source.readUtf8()
        val json = if (allowEmpty && text.isBlank()) JSONObject() else JSONObject(text)
        // A code field that is missing passes; one that is present but not numeric reads as -1 and
        // is rejected.
        if (json.has("code") && json.optInt("code", -1) !in listOf(0, 200)) {
            throw IOException("Honor service returned a business error")
        }
        json
    }

    suspend fun flush(): Unit = withContext(Dispatchers.IO) { flushHonors(this@HonorRepository) }

    suspend fun pending(): List<HonorMedal> = withContext(Dispatchers.IO) {
        checkSession(); if (App.getContext().getUserId_2() != account.userId) throw IOException("No validated honor account"); val now = System.currentTimeMillis()
        try { HonorParser.pending(parseBody(service.pending(), false), now, account.userId) }
        catch (e: Exception) {
            // Fall back to the legacy endpoint when the current one is not available
            val http = e as? HttpException ?: e.cause as? HttpException
            // Only a 404, direct or wrapped as the cause, falls through to the legacy endpoint;
            // any other failure is rethrown.
            if (http?.code() != 404) throw e
            HonorParser.legacyPending(parseBody(service.legacyPending(), false), now)
        }.also { checkSession() }
    }

    suspend fun seenIds(): Set<String> = withContext(Dispatchers.IO) {
        // Returns medal ids and "notification:" keys together, whether confirmed (0) or still
        // pending.
        checkSession(); prefs.all.keys.filterNot { it.startsWith(segmentPrefix) }.toSet()
    }

    suspend fun medalDetail(medalId: Long, level: Int): Medal? = withContext(Dispatchers.IO) {
        checkSession(); val json = service.medalDetail(medalId, level); val data = parseBody(json, false).optJSONObject("data")
        checkSession(); data?.let { Medal(it) }
    }

    suspend fun settlement(workoutId: Long): WorkoutHonors = withContext(Dispatchers.IO) {
        checkSession(); if (App.getContext().getUserId_2() != account.userId) throw IOException("No validated honor account")
        // A null result from honorRequest yields an empty WorkoutHonors rather than an error.
        val honors = honorRequest { HonorParser.settlement(parseBody(service.settlement(workoutId), false), workoutId) } ?: WorkoutHonors(emptyList())
        val local = PopwindowBean.getPopType("segment").mapNotNull { bean ->
            val inner = runCatching { JSONObject(bean.pop_msg_detail) }.getOrNull() ?: return@mapNotNull null
            HonorParser.segment(inner, bean.pop_id, workoutId)
        }
        // distinctBy keeps the first entry per routeId, so a server segment wins over a local
        // popup with the same route.
        checkSession(); honors.copy(segments = (honors.segments + local).distinctBy { it.routeId })
    }

    /**
     * The page that the medal's detail links to ("jumper"); null without a level or a link.
     */
    suspend fun medalDetailUrl(medal: HonorMedal): String? =
        medal.level?.let { medalDetail(medal.medalId, it)?.eventUrl }?.takeIf { it.isNotBlank() }

    /**
     * Sends the notification ids of the medals marked visible and not yet confirmed (stored value
     * above 0, see markVisible) in one batch, then stores them as confirmed (0).
     */
    private suspend fun flushHonors(repository: HonorRepository) {
        checkSession()
        // The snapshot is taken under the lock so it cannot interleave with markVisible's edits.
        val pending = synchronized(lock) {
            prefs.all.filter { (key, value) -> !key.startsWith(segmentPrefix) && value is Long && value > 0L }
        }
        if (pending.isEmpty()) return
        val body = service.acknowledge(mapOf("ids" to pending.values.toList()))
            ?: throw IOException("Honor confirmation failed")
        parseBody(body, true)
        checkSession()
        synchronized(lock) {
            val editor = prefs.edit()
            // A key written again meanwhile keeps its newer value.
            pending.forEach { (key, value) -> if (prefs.getLong(key, 0L) == value) editor.putLong(key, 0L) }
            if (!editor.commit()) throw IOException("Could not persist honor confirmations")
        }
    }

    suspend fun markVisible(
        medals: List<HonorMedal>,
        segments: List<HonorSegment>,
        segmentWorkoutId: Long
    ) = withContext(Dispatchers.IO) {
        checkSession()
        synchronized(lock) {
            val editor = prefs.edit()
            medals.forEach { medal ->
                val oldKey = medal.notificationId?.let { "notification:$it" }
                // A medal already stored under its id or its notification key is skipped, so an
                // existing value is never overwritten.
                if (prefs.contains(medal.id) || (oldKey != null && prefs.contains(oldKey))) return@forEach
                // A medal without a notification id is stored as 0, which flush treats as
                // confirmed and never sends.
                editor.putLong(medal.id, medal.notificationId ?: 0L)
                // Example: id "m1" with notification 42 stores m1=42 and notification:42=0, so a
                // later copy of the medal under another id is skipped.
                if (oldKey != null && oldKey != medal.id) editor.putLong(oldKey, 0)
            }
            segments.forEach { segment ->
                if (segment.id > 0) editor.putLong("$segmentPrefix${segment.id}", 0)
                // The workout and route key (for example "segment:7:3") is what the second
                // wasSegmentVisible overload looks up.
                editor.putLong("$segmentPrefix$segmentWorkoutId:${segment.routeId}", 0)
            }
            if (!editor.commit()) throw IOException("Could not persist visible honors")
        }
    }

    companion object {
        /**
         * Being in the companion, the lock is shared by every repository instance, whatever the
         * user.
         */
        private val lock = Any()
        private const val segmentPrefix = "segment:"
        @JvmStatic
        fun wasSegmentVisible(context: Context, userId: Long, record: PopwindowBean): Boolean {
            if (userId <= 0) return false
            val prefs = context.getSharedPreferences("honors_seen_$userId", Context.MODE_PRIVATE)
            if (prefs.contains(segmentPrefix + record.pop_id)) return true
            val json = runCatching { JSONObject(record.pop_msg_detail) }.getOrNull() ?: return false
            // Without a stored pop_id key, falls back to the workout and route ids read from the
            // popup detail JSON.
            return wasSegmentVisible(context, userId, json.optLong("workout_id"), json.optLong("dorrorix_id"))
        }
        @JvmStatic
        fun wasSegmentVisible(context: Context, userId: Long, workoutId: Long, routeId: Long): Boolean {
            // Non-positive ids, including the 0 that optLong returns for missing fields, always
            // count as not visible.
            if (userId <= 0 || workoutId <= 0 || routeId <= 0) return false
            return context.getSharedPreferences("honors_seen_$userId", Context.MODE_PRIVATE)
                .contains("$segmentPrefix$workoutId:$routeId")
        }
    }
}
