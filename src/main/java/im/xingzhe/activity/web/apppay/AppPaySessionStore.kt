/*
 * Persists at most one AppPaySession as Gson JSON in private SharedPreferences behind an in-memory
 * cache. Reads go to preferences only once, and save and clear set the cache first, so later reads
 * skip storage.
 */
package im.xingzhe.activity.web.apppay

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson

import im.xingzhe.App

class AppPaySessionStore(
    private val context: Context = App.getContext()
) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()
    private var cachedSession: AppPaySession? = null
    private var loaded = false

    @Synchronized
    fun save(session: AppPaySession) {
        cachedSession = session
        loaded = true
        // apply writes to storage asynchronously, so reads in the meantime get their value from
        // the cache.
        prefs.edit()
            .putString(KEY_SESSION, gson.toJson(session))
            .apply()
    }

    @Synchronized
    fun read(): AppPaySession? {
        if (loaded) {
            return cachedSession
        }
        loaded = true
        val raw = prefs.getString(KEY_SESSION, null) ?: return null
        // JSON that fails to parse becomes null, and because loaded is already true, reads keep
        // returning null until the next save.
        cachedSession = runCatching {
            gson.fromJson(raw, AppPaySession::class.java)
        }.getOrNull()
        return cachedSession
    }

    @Synchronized
    fun clear() {
        cachedSession = null
        loaded = true
        prefs.edit().remove(KEY_SESSION).apply()
    }

    private companion object {
        private const val PREFS_NAME = "app_pay_session_store_v2"
        const val KEY_SESSION = "app_pay_active_session_v2"
    }
}
