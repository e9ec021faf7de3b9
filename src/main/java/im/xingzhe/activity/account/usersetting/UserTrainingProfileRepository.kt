/*
 * Keeps each account's training profile as JSON in the app's default shared preferences, mirrors
 * it to RemoteSharedPreference under a bridge key, and exposes it through a StateFlow. Public
 * suspend methods resolve the signed-in user id and the sessionid cookie, check them with
 * verifySession, and pass reads and writes to a lazily built TrainingProfileSyncEngine. The engine
 * calls back through syncCallbacks to read the cache, stage pending updates, publish profiles,
 * acknowledge sends and clear data. Every getter first calls refreshState, which rebuilds the
 * state only when the account or the stored JSON has changed. The prefs, cachedJson and
 * profileState are written while holding the one lock object.
 */
package im.xingzhe.activity.account.usersetting

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import im.xingzhe.App
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.lib.kt.getXossCoroutineScope
import im.xingzhe.manager.RemoteSharedPreference
import im.xingzhe.model.database.BiciCookie
import im.xingzhe.model.json.Cycling
import im.xingzhe.model.json.UserTrainingProfile
import im.xingzhe.model.json.UserTrainingProfileData
import im.xingzhe.mvvm.sportsetting.TrainingProfileLegacyAdapter
import im.xingzhe.net.retrofit.GenericResponse
import im.xingzhe.util.ui.GsonUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Account-scoped persistence and sync of the V2 training profile.
 */
class UserTrainingProfileRepository private constructor() {

    /**
     * Lazy, so the preferences file is opened on first use rather than when the singleton is
     * built.
     */
    private val prefs: SharedPreferences by lazy { createPrefs() }
    /**
     * Monitor for all cache, pending and state writes; it is reentrant, so stage calling publish,
     * or verifySession running inside the migration's synchronized block, does not deadlock.
     */
    private val lock = Any()
    private val profileState = MutableStateFlow(TrainingProfileState())

    /**
     * Last JSON seen for the current account; refreshState compares against it to decide whether
     * to re-parse.
     */
    private var cachedJson: String? = null

    private fun bridgeKey(userId: Long): String = "training_profile_v2_bridge:$userId"

    /**
     * For user 42 this gives "USERSETTING42"; pendingKey appends ":PENDING_V2" to it.
     */
    private fun profileKey(userId: Long): String = KEY_PREFIX_USERSETTING + userId

    /**
     * The bridge value wins whenever it is non-null, including the empty string that clear writes;
     * only a null bridge value falls back to the local prefs.
     */
    private fun readCachedJson(userId: Long): String? {
        val remoteCachedJson = RemoteSharedPreference
            .getInstance()
            .getString(bridgeKey(userId), null)
        if (remoteCachedJson == null) {
            return prefs.getString(profileKey(userId), null)
        }
        return remoteCachedJson
    }

    /**
     * Throws if the token for userId no longer equals session; otherwise it refreshes the state so
     * later cachedProfile reads belong to that account.
     */
    private fun verifySession(userId: Long, session: String) {
        if (!isSessionValid(userId, session)) {
            throw IllegalStateException("Signed-in account or session changed")
        }
        refreshState()
    }

    /**
     * Null when accountToken returns null: signed out, a different user, or a missing or empty
     * sessionid cookie.
     */
    private val currentSession: AccountSession?
        get() {
            refreshState()
            val userId = currentUserId()
            val session = syncCallbacks.accountToken(userId) ?: return null
            return AccountSession(userId, session)
        }

    /**
     * 0 stands for signed out; refreshState treats any id of 0 or less as having no profile.
     */
    private fun currentUserId(): Long {
        val context = App.getContext()
        return if (context.isUserSignin) context.getUserId_2() else 0L
    }

    private class AccountSession(
        val userId: Long,
        val session: String
    )

    private val gson: Gson
        get() = GsonUtils.getInstance().getGson()

    /**
     * With user 42 and unchanged JSON it returns early without parsing or projecting again; after
     * a switch to user 7 it rebuilds the state from user 7's JSON. pendingUpload is true only when
     * a pending entry parses, and the legacy adapter receives defaults when there is no profile.
     */
    private fun refreshState() {
        synchronized(lock) {
            val userId = currentUserId()
            val json = if (userId > 0L) readCachedJson(userId) else null
            if (profileState.value.userId == userId && cachedJson == json) {
                return
            }
            val profile = if (userId > 0L) parseProfile(json) else null
            cachedJson = json
            profileState.value = TrainingProfileState(
                userId = userId,
                profile = profile,
                pendingUpload = userId > 0L && syncCallbacks.pending(userId) != null
            )
            TrainingProfileLegacyAdapter.project(profile ?: TrainingProfileDefaults.profile(0))
        }
    }

    /** Observe the profile for the active account only. */
    val state: StateFlow<TrainingProfileState>
        get() {
            // Refreshes before handing out the flow, so a collector starts from the current
            // account's value.
            refreshState()
            return profileState.asStateFlow()
        }

    val cachedProfile: UserTrainingProfile?
        get() {
            refreshState()
            return profileState.value.profile
        }

    /**
     * Without explicit coordinates it reads and mutates the currently signed-in
     * account only.
     */
    suspend fun getUserProfile(
        type: Int? = null,
        tag: String? = null,
        userId: Long? = null
    ): GenericResponse<UserTrainingProfile?> = withContext(Dispatchers.IO) {
        // A request for another user id goes straight to the session service with the signed-in
        // account's credentials, skipping migration, cache and engine; type and tag are forwarded
        // only on that path.
        val account = requireSession()
        verifySession(account.userId, account.session)
        if (userId != null && userId != account.userId) {
            return@withContext TrainingProfileSessionService.create(account.userId, account.session)
                .getUserProfile(type, tag, userId)
        }

        // Legacy alarms are staged before the engine read, so they become part of any pending
        // update.
        migratePendingLegacyAlarms(account.userId, account.session)
        success(syncEngine.get(account.userId, account.session))
    }

    suspend fun getUserProfileForAccount(
        userId: Long,
        session: String,
        type: Int? = null,
        tag: String? = null
    ): GenericResponse<UserTrainingProfile?> = withContext(Dispatchers.IO) {
        verifySession(userId, session)
        migratePendingLegacyAlarms(userId, session)
        success(syncEngine.get(userId, session))
    }

    suspend fun fetchRemoteProfileAndCache(
        type: Int? = null,
        tag: String? = null
    ): UserTrainingProfile? = withContext(Dispatchers.IO) {
        // Returns null when signed out instead of throwing as requireSession does.
        val account = currentSession ?: return@withContext null
        fetchRemoteProfileAndCacheForAccount(account.userId, account.session, type, tag)
    }

    suspend fun fetchRemoteProfileAndCacheForAccount(
        userId: Long,
        session: String,
        type: Int? = null,
        tag: String? = null
    ): UserTrainingProfile? = withContext(Dispatchers.IO) {
        // This check sits outside the try, so a changed session throws to the caller instead of
        // yielding null.
        verifySession(userId, session)
        try {
            migratePendingLegacyAlarms(userId, session)
            syncEngine.get(userId, session)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            if (isSessionValid(userId, session)) reportSyncFailure(error)
            null
        }
    }

    suspend fun getRemoteOrCachedProfileForSync(
        type: Int? = null,
        tag: String? = null
    ): UserTrainingProfile? = withContext(Dispatchers.IO) {
        val account = currentSession ?: return@withContext null
        getRemoteOrCachedProfileForSyncForAccount(account.userId, account.session, type, tag)
    }

    suspend fun getRemoteOrCachedProfileForSyncForAccount(
        userId: Long,
        session: String,
        type: Int? = null,
        tag: String? = null
    ): UserTrainingProfile? = withContext(Dispatchers.IO) {
        // Prefers the remote result; the check before the fallback throws if the account changed
        // during the fetch, so the cached profile returned belongs to the same session.
        val remote = fetchRemoteProfileAndCacheForAccount(userId, session, type, tag)
        verifySession(userId, session)
        remote ?: cachedProfile
    }

    /** Send a partial DTO as a training profile update. */
    suspend fun updateUserProfile(
        data: UserTrainingProfileData
    ): GenericResponse<Any?> {
        // The updated profile is discarded; a success response with null data is returned unless
        // the update throws.
        updateRemoteProfileAndCache(UserTrainingProfile(data))
        return success(null)
    }

    suspend fun updateRemoteProfileAndCache(
        profile: UserTrainingProfile
    ): UserTrainingProfile? = withContext(Dispatchers.IO) {
        val account = requireSession()
        updateRemoteProfileAndCache(profile, account.userId, account.session)
    }

    suspend fun updateRemoteProfileAndCache(
        patch: UserTrainingProfile,
        userId: Long,
        session: String
    ): UserTrainingProfile? = withContext(Dispatchers.IO) {
        verifySession(userId, session)
        // A patch without a cycling block is rejected before any diff is computed.
        if (patch.training_profile?.cycling == null) {
            throw IllegalArgumentException("training_profile.cycling is required")
        }
        val current = cachedProfile
        // Only the difference between the cached profile (null when nothing is cached) and the
        // patch is sent.
        val payload = trainingProfileChanges(current, patch)
        try {
            syncEngine.update(userId, payload, session)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            if (isSessionValid(userId, session)) reportSyncFailure(error)
            throw error
        }
    }

    suspend fun resetTrainingProfile(): UserTrainingProfile? =
        withContext(Dispatchers.IO) {
            val account = requireSession()
            resetTrainingProfile(account.userId, account.session)
        }

    suspend fun resetTrainingProfile(
        userId: Long,
        session: String
    ): UserTrainingProfile? = withContext(Dispatchers.IO) {
        verifySession(userId, session)
        try {
            // Defaults are stamped with the current time in whole seconds, for example 12_345_678
            // ms gives 12_345.
            syncEngine.update(userId, TrainingProfileDefaults.profile(System.currentTimeMillis() / 1000L), session)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            if (isSessionValid(userId, session)) reportSyncFailure(error)
            throw error
        }
    }

    /** Read the current complete profile, apply one mutation, and persist the delta. */
    suspend fun mutateProfile(
        mutate: (UserTrainingProfile) -> UserTrainingProfile
    ): UserTrainingProfile = withContext(Dispatchers.IO) {
        val account = requireSession()
        verifySession(account.userId, account.session)
        // Falls back from the cache, to a remote-or-cached read, to a new profile with only a
        // Cycling block.
        val current = cachedProfile ?: getRemoteOrCachedProfileForSyncForAccount(account.userId, account.session)
            ?: UserTrainingProfile(
                UserTrainingProfileData(
                    Cycling(3)
                )
            )
        // The fallback read may have suspended, so the session is checked again before the
        // mutation is applied.
        verifySession(account.userId, account.session)
        val edited = mutate(current)
        // The engine receives only the fields that the mutation changed relative to current.
        val payload = trainingProfileChanges(current, edited)
        try {
            syncEngine.update(account.userId, payload, account.session)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            if (isSessionValid(account.userId, account.session)) reportSyncFailure(error)
            throw error
        }
    }

    fun refresh() {
        // Fire-and-forget on the shared scope; the catch handles errors that escape the fetch,
        // such as verifySession throwing before the inner try.
        getXossCoroutineScope().launch(Dispatchers.IO) {
            val account = currentSession ?: return@launch
            try {
                fetchRemoteProfileAndCacheForAccount(account.userId, account.session)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                if (isSessionValid(account.userId, account.session)) reportSyncFailure(error)
            }
        }
    }

    private fun requireSession(): AccountSession =
        currentSession ?: throw IllegalStateException("Not signed in")

    /**
     * Exact comparison with a freshly computed token, so any sign-out or cookie change makes it
     * false.
     */
    private fun isSessionValid(userId: Long, session: String): Boolean =
        syncCallbacks.accountToken(userId) == session

    /**
     * Both lambdas turn an unsuccessful response into IllegalStateException carrying the server
     * message or, failing that, the code; the update lambda ignores its third argument.
     */
    private fun createSyncEngine(): TrainingProfileSyncEngine = TrainingProfileSyncEngine(
        syncCallbacks,
        { userId, session ->
            val response = TrainingProfileSessionService.create(userId, session).getUserProfile()
            if (!response.isSuccess) {
                throw IllegalStateException(
                    response.msg ?: "Cannot fetch training profile (${response.code})"
                )
            }
            response.getData()
        },
        { userId, session, _, payload ->
            val response = TrainingProfileSessionService.create(userId, session).updateUserProfile(payload)
            if (!response.isSuccess) {
                throw IllegalStateException(
                    response.msg ?: "Cannot save training profile (${response.code})"
                )
            }
        }
    )

    /**
     * Lazy so that createSyncEngine runs after syncCallbacks, which is declared below, has been
     * initialised.
     */
    private val syncEngine: TrainingProfileSyncEngine by lazy { createSyncEngine() }

    private val syncCallbacks = object : TrainingProfileSyncEngine.TrainingProfileStore {
        // Yields the cookie only when userId is positive, equals the signed-in id, and matches the
        // signed-in user's uid; an empty cookie is treated as absent.
        override fun accountToken(userId: Long): String? {
            val context = App.getContext()
            if (userId <= 0 || currentUserId() != userId) return null
            context.getSigninUser()?.takeIf { it.uid.toLong() == userId } ?: return null
            val session = BiciCookie.getByName("sessionid")?.value.takeIf {
                it != null && it.isNotEmpty()
            }
            return session
        }

        override fun cached(userId: Long): UserTrainingProfile? = parseProfile(readCachedJson(userId))
        override fun pending(userId: Long): UserTrainingProfile? = readPending(pendingKey(userId))

        // The local write is committed synchronously and checked before the bridge is updated; the
        // flow and legacy adapter change only when userId is still the signed-in account.
        override fun publish(userId: Long, profile: UserTrainingProfile) {
            synchronized(lock) {
                val json = gson.toJson(profile)
                check(prefs.edit().putString(profileKey(userId), json).commit()) {
                    "Cannot cache profile"
                }
                RemoteSharedPreference.getInstance().setValue(bridgeKey(userId), json)
                if (currentUserId() == userId) {
                    cachedJson = json
                    profileState.value = TrainingProfileState(userId, profile, pending(userId) != null)
                    TrainingProfileLegacyAdapter.project(profile)
                }
            }
        }

        override fun stage(userId: Long, profile: UserTrainingProfile) {
            synchronized(lock) {
                // The new profile is applied over any pending update and saved before publishing.
                // A failed or interrupted send therefore leaves the whole combined update queued.
                val staged = mergeTrainingProfile(pending(userId), profile)
                check(prefs.edit().putString(pendingKey(userId), gson.toJson(staged)).commit()) {
                    "Cannot persist profile update"
                }
                // Publishing happens inside the same lock hold as the pending write, so no other
                // thread sees the pending entry without the published profile.
                publish(userId, mergeTrainingProfile(cached(userId), staged))
            }
        }

        // No pending entry means nothing to do; a pending entry equal to sent is removed; one
        // changed since the send is rebased onto confirmed and rewritten only if the rebase
        // differs; with no confirmation it is left as is.
        override fun acknowledge(userId: Long, sent: UserTrainingProfile, confirmed: UserTrainingProfile?) {
            synchronized(lock) {
                val current = pending(userId) ?: return
                when {
                    current == sent -> {
                        check(prefs.edit().remove(pendingKey(userId)).commit()) {
                            "Cannot acknowledge profile update"
                        }
                    }
                    confirmed != null -> {
                        val rebased = rebaseAfterOwnConfirmation(current, sent, confirmed)
                        if (rebased != current) {
                            check(prefs.edit().putString(pendingKey(userId), gson.toJson(rebased)).commit()) {
                                "Cannot rebase profile update"
                            }
                        }
                    }
                }
            }
        }

        // Unlike the other writes this uses asynchronous apply, and the pending entry is kept; the
        // empty bridge value is later read back and parsed to null.
        override fun clear(userId: Long) {
            synchronized(lock) {
                prefs.edit().remove(profileKey(userId)).apply()
                RemoteSharedPreference.getInstance().setValue(bridgeKey(userId), "")
                if (currentUserId() == userId) {
                    cachedJson = ""
                    profileState.value = TrainingProfileState(userId, null, pending(userId) != null)
                    TrainingProfileLegacyAdapter.project(TrainingProfileDefaults.profile(0))
                }
            }
        }
    }

    /**
     * Legacy alarm values are per-user integer keys; negative values count as absent, so heart -1
     * with speed 25 migrates only speed.
     */
    private suspend fun migratePendingLegacyAlarms(userId: Long, session: String) {
        verifySession(userId, session)
        val legacy = App.getContext().getSharedPreferences("pending_sport_alarms", Context.MODE_PRIVATE)
        val heartKey = "$userId:heart"
        val speedKey = "$userId:speed"
        val heartRate = if (legacy.contains(heartKey)) legacy.getInt(heartKey, 0).takeIf { it >= 0 } else null
        val speed = if (legacy.contains(speedKey)) legacy.getInt(speedKey, 0).takeIf { it >= 0 } else null
        if (heartRate == null && speed == null) return

        // The server profile is checked first so that an alert already set remotely is not
        // overwritten: each value moves only when the remote cycling block lacks that field.
        val response = TrainingProfileSessionService.create(userId, session).getUserProfile()
        verifySession(userId, session)
        if (!response.isSuccess) {
            throw IllegalStateException(
                response.msg ?: "Cannot inspect v2 profile before legacy migration"
            )
        }
        val currentCycling = response.getData()?.training_profile?.cycling
        val migratedHeartRate = heartRate.takeIf { currentCycling?.hr_alert == null }
        val migratedSpeed = speed.takeIf { currentCycling?.speed_alert == null }
        val migrated = UserTrainingProfile(
            UserTrainingProfileData(
                Cycling(hr_alert = migratedHeartRate, speed_alert = migratedSpeed)
            )
        )

        // Re-checks the session under the lock before staging; the legacy keys are removed even
        // when nothing was migrated, for example when the server already had both alerts.
        synchronized(lock) {
            verifySession(userId, session)
            if (
                migrated.training_profile?.cycling?.hr_alert != null ||
                migrated.training_profile?.cycling?.speed_alert != null
            ) {
                // Any existing pending update is merged with the migrated values before staging,
                // so the queued edits are carried along.
                syncCallbacks.stage(userId, syncCallbacks.pending(userId)?.let {
                    mergeTrainingProfile(migrated, it)
                } ?: migrated)
            }
            legacy.edit().remove(heartKey).remove(speedKey).commit()
        }
    }

    private fun pendingKey(userId: Long): String = "${profileKey(userId)}:PENDING_V2"

    private fun readPending(key: String): UserTrainingProfile? {
        val json = prefs.getString(key, null)
        return parseProfile(json)
    }

    /**
     * Accepts either the full wrapper or a bare data object; a wrapper without training_profile
     * falls back to a data parse that needs cycling, and malformed JSON gives null.
     */
    private fun parseProfile(json: String?): UserTrainingProfile? {
        if (json == null || json.isEmpty()) return null
        return runCatching {
            gson.fromJson(json, UserTrainingProfile::class.java)
                ?.takeIf { it.training_profile != null }
                ?: gson.fromJson(json, UserTrainingProfileData::class.java)
                    ?.takeIf { it.cycling != null }
                    ?.let { UserTrainingProfile(it) }
        }.getOrNull()
    }

    /**
     * The package name plus "_preferences" is the file name Android uses for the app's default
     * shared preferences.
     */
    private fun createPrefs(): SharedPreferences =
        App.getContext().getSharedPreferences(
            App.getContext().getPackageName() + "_preferences",
            Context.MODE_PRIVATE
        )

    private fun reportSyncFailure(error: Exception) {
        // Refreshes first so the error is attached to the current account's state rather than a
        // stale one.
        synchronized(lock) {
            refreshState()
            profileState.value = profileState.value.copy(error = error.message)
        }
        Log.w("TrainingProfile", "Training profile sync failed; pending update retained", error)
    }

    /**
     * Builds a local successful response with code 0 and message "ok".
     */
    internal fun <T> success(data: T): GenericResponse<T> = SuccessResponse(data)

    private class SuccessResponse<T>(
        private val value: T
    ) : GenericResponse<T>() {
        override fun getCode(): Int = 0
        override fun getData(): T = value
        override fun getMsg(): String = "ok"
    }

    /**
     * SingletonHolder supplies getInstance for the single repository instance.
     */
    companion object : SingletonHolder<UserTrainingProfileRepository>(::UserTrainingProfileRepository) {
        const val KEY_PREFIX_USERSETTING = "USERSETTING"

        /**
         * Static for Java callers; the read goes through cachedProfile, so it refreshes the state
         * first.
         */
        @JvmStatic
        fun cachedCurrentCycling(): Cycling? =
            getInstance().cachedProfile?.training_profile?.cycling
    }

}
