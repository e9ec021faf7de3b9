/*
 * Keeps a per-user training profile in sync between the server and a cached JSON copy in shared
 * preferences. Suspend fetch methods run on the IO dispatcher and return null when signed out,
 * offline or when the request fails or throws. Remote reads write the cache only for the signed-in
 * user: a successful response with data replaces the cached entry, and one without data removes
 * it. The callback variants run on the IO dispatcher and pass the result or the caught exception
 * to the caller on the main thread.
 */
package im.xingzhe.activity.account.usersetting

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.NetworkUtils
import im.xingzhe.App
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.json.UserTrainingProfile
import im.xingzhe.net.retrofit.GenericResponse
import im.xingzhe.util.ui.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserTrainingProfileManager private constructor() {

    /**
     * Lazy, so the preferences file is only opened on first cache access.
     */
    private val preferencesLazy = lazy { createPreferences() }

    private val gson get() = GsonUtils.getInstance().gson

    private val preferences get() = preferencesLazy.value

    private val repository get() = UserTrainingProfileRepository.getInstance()

    private fun loadCachedProfile(): UserTrainingProfile? {
        // A missing entry or JSON that fails to parse both yield null.
        val json = preferences.getString(storageKey, null) ?: return null
        return runCatching { gson.fromJson(json, UserTrainingProfile::class.java) }.getOrNull()
    }

    private fun createPreferences(): SharedPreferences {
        return App.getContext().getSharedPreferences(
            App.getContext().packageName + "_preferences",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Recomputed on every access, so after an account switch reads and writes go to the new user's
     * entry.
     */
    val storageKey: String
        get() = KEY_PREFIX_USERSETTING + App.getContext().getUserId_2()

    /**
     * 获取用户的训练数据，优先获取服务器的数据，如果获取失败则返回本地缓存数据
     */
    suspend fun getUserTrainingProfile(): UserTrainingProfile? {
        val remoteOrCachedProfile = getRemoteOrCachedProfileForSync()

        return remoteOrCachedProfile
    }

    fun saveUserTrainingProfileLocal(profile: UserTrainingProfile) {
        saveProfileToCache(profile)
    }

    /**
     * Fetch remote profile and update local cache first.
     * Falls back to cache when offline or the request fails.
     */
    suspend fun getRemoteOrCachedProfileForSync(userId: Int? = null, my: String? = null): UserTrainingProfile? {
        // Any null from the remote path falls back to the cache. If the server succeeds with no
        // data, the entry has already been removed, so the cache read also returns null.
        return fetchRemoteProfileAndCache(userId, my) ?: getCachedProfile()
    }

    suspend fun getCachedProfile(): UserTrainingProfile? = withContext(Dispatchers.IO) {
        if (!App.getContext().isUserSignin) {
            return@withContext null
        }

        loadCachedProfile()
    }

    suspend fun fetchRemoteProfile(
        userId: Int? = null,
        my: String? = null
    ): UserTrainingProfile? = withContext(Dispatchers.IO) {
        // The same guard as the caching fetch, but this method never touches the cache, so it is
        // fine for looking up other users.
        if (!App.getContext().isUserSignin || !NetworkUtils.isConnected()) {
            return@withContext null
        }

        runCatching { repository.getUserProfile(userId = userId?.toLong()) }
            .getOrNull()
            ?.takeIf { it.isSuccess }
            ?.data
    }

    suspend fun fetchRemoteProfileAndCache(
        userId: Int? = null,
        my: String? = null
    ): UserTrainingProfile? = withContext(Dispatchers.IO) {
        if (!App.getContext().isUserSignin || !NetworkUtils.isConnected()) {
            return@withContext null
        }

        runCatching { repository.getUserProfile(userId = userId?.toLong()) }
            .getOrNull()
            ?.takeIf { it.isSuccess }
            ?.let { response ->
                if (isCurrentUser(userId)) {
                    // Only the signed-in user's entry is updated, so fetching another user's
                    // profile cannot overwrite it.
                    response.data?.let { saveProfileToCache(it) } ?: clearLocalCache()
                }
                response.data
            }
    }

    fun saveProfileToCache(profile: UserTrainingProfile) {
        preferences.edit().putString(storageKey, gson.toJson(profile)).apply()
    }

    fun clearLocalCache() {
        preferences.edit().remove(storageKey).apply()
    }

    /**
     * A null id means the signed-in user. The ids are compared as strings, so for example 42
     * matches a stored id of 42 whatever its numeric type.
     */
    private fun isCurrentUser(userId: Int?): Boolean =
        userId == null || userId.toString() == App.getContext().getUserId_2().toString()

    suspend fun updateRemoteProfileAndCache(profile: UserTrainingProfile): UserTrainingProfile? = withContext(Dispatchers.IO) {
        if (!App.getContext().isUserSignin) {
            return@withContext null
        }

        return@withContext runCatching { repository.success(repository.updateRemoteProfileAndCache(profile)) }
            .getOrNull()
            ?.takeIf { it.isSuccess }
            ?.let { response ->
                val savedProfile = response.data ?: profile
                saveProfileToCache(savedProfile)
                savedProfile
            }
    }

    fun updateUserTrainingProfile(body: UserTrainingProfile, onComplete: (Result<GenericResponse<UserTrainingProfile?>>) -> Unit) {
        // There is no sign-in check here. A thrown exception becomes a failed Result, and the
        // cache is written only on success.
        xossCoroutineScope.launch(Dispatchers.IO) {
            val result = runCatching {
                val response = repository.success(repository.updateRemoteProfileAndCache(body))
                if (response.isSuccess) {
                    val savedProfile = response.data ?: body
                    saveProfileToCache(savedProfile)
                }
                response
            }
            withContext(Dispatchers.Main) {
                onComplete(result)
            }
        }
    }

    fun refreshUserTrainingProfileFromServer(userId: Int? = null, mine: String? = null, onComplete: (Result<GenericResponse<UserTrainingProfile?>>) -> Unit = {}) {
        xossCoroutineScope.launch(Dispatchers.IO) {
            val result = runCatching {
                val response = repository.getUserProfile(userId = userId?.toLong())
                // Unlike the suspend fetch, there is no sign-in or network guard here. An
                // unsuccessful response is still passed to the callback, but the cache is left
                // unchanged.
                if (response.isSuccess && isCurrentUser(userId)) {
                    val data = response.data
                    data?.let { saveProfileToCache(it) } ?: clearLocalCache()
                }
                response
            }
            withContext(Dispatchers.Main) {
                onComplete(result)
            }
        }
    }

    companion object : SingletonHolder<UserTrainingProfileManager>(::UserTrainingProfileManager) {
        /**
         * Prefix for the per-user key, so user 42 is stored under USERSETTING42.
         */
        const val KEY_PREFIX_USERSETTING = "USERSETTING"
    }
}
