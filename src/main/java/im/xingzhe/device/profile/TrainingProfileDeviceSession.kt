/*
 * Ties training-profile and body-measurement operations to the account signed in when capture()
 * ran. capture() snapshots the user id, sign-in flag, session cookie and sign-in state version.
 * Each public operation calls requireActive() before and after its work, so a result produced
 * across an account switch ends in an exception. Measurement saves are serialized through a shared
 * mutex and reuse one ProfileGuideRepository until deviceSaveCompleted() clears it.
 */
package im.xingzhe.device.profile

import im.xingzhe.App
import im.xingzhe.activity.account.usersetting.UserTrainingProfileRepository
import im.xingzhe.auth.DeviceBodyMeasurements
import im.xingzhe.auth.ProfileGuideRepository
import im.xingzhe.model.database.BiciCookie
import im.xingzhe.model.database.User
import im.xingzhe.model.json.UserTrainingProfile
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class TrainingProfileDeviceSession private constructor(
    val userId: Long,
    private val signedIn: Boolean,
    private val token: String?,
    private val version: Long
) {
    /**
     * Created by the first saveMeasurements call that has changes, reused by later calls, and
     * reset to null by deviceSaveCompleted.
     */
    @Volatile
    private var bodyRepository: ProfileGuideRepository? = null

    internal val hasPendingMeasurements: Boolean
        get() = bodyRepository?.hasConfirmedMeasurements == true

    internal fun deviceSaveCompleted() {
        bodyRepository = null
    }

    fun accountProfile(): User? {
        requireActive()
        val user = App.getContext().signinUser
        // Returns null rather than throwing when signed out or when the current uid differs from
        // the captured id.
        return if (signedIn && user != null && user.uid.toLong() == userId) user else null
    }

    // Throws if the signed-in account has changed since this session was captured.
    fun requireActive() {
        val context = App.getContext()
        // Any difference counts as a change, even a new cookie or a bumped version for the same
        // user.
        if (context.userId_2 != userId ||
            context.isUserSignin != signedIn ||
            cookie() != token ||
            context.signinStateVersion != version
        ) {
            throw TrainingProfileAccountChangedException()
        }
    }

    suspend fun latestProfile(): UserTrainingProfile? {
        requireActive()
        if (!signedIn || token.isNullOrEmpty()) return null
        // The check after the call discards a profile fetched while the account changed.
        return UserTrainingProfileRepository.getInstance().getRemoteOrCachedProfileForSyncForAccount(
            userId,
            token
        ).also { requireActive() }
    }

    suspend fun updateProfile(profile: UserTrainingProfile): UserTrainingProfile {
        requireActive()
        if (!signedIn || token.isNullOrEmpty()) {
            throw IllegalStateException("请先登录")
        }
        // A null result becomes an exception, so callers always receive a profile.
        return (UserTrainingProfileRepository.getInstance().updateRemoteProfileAndCache(
            profile,
            userId,
            token
        ) ?: throw IllegalStateException("training profile not confirmed")).also { requireActive() }
    }

    internal suspend fun saveMeasurements(
        before: DeviceBodyMeasurements,
        after: DeviceBodyMeasurements
    ): Boolean = accountWrites.withLock {
        requireActive()
        // With identical before and after and no pending repository, nothing is saved and false is
        // returned.
        if (before == after && bodyRepository == null) return@withLock false
        val repository = bodyRepository ?: ProfileGuideRepository().also { bodyRepository = it }
        requireActive()
        repository.saveMeasurements(before, after).also { requireActive() }
    }

    companion object {
        /**
         * Shared by all sessions, so saves from different sessions never overlap.
         */
        private val accountWrites = Mutex()

        fun capture(): TrainingProfileDeviceSession {
            val context = App.getContext()
            val version = context.signinStateVersion
            val userId = context.userId_2
            return TrainingProfileDeviceSession(
                userId,
                userId != 0L,
                cookie(),
                version
            )
        }

        private fun cookie(): String? = BiciCookie.getByName("sessionid")?.value
    }
}
