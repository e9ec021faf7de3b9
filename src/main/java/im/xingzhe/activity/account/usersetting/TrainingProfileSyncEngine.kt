/*
 * Keeps a user's training profile in step between a local store and the cloud, with a single mutex
 * serialising all sync work. update stages a local edit; then flush compares each staged profile
 * with a fresh cloud fetch. A newer cloud copy wins and the staged edit is acknowledged; otherwise
 * a body built from the staged profile is posted and must be confirmed by a re-fetch. get runs the
 * same flush and then publishes the cloud copy merged with any edits staged meanwhile. Each step
 * re-checks the session token, so a sign-out or account switch aborts the sync with an exception.
 */
package im.xingzhe.activity.account.usersetting

import im.xingzhe.model.json.TrainingProfileWriteBody
import im.xingzhe.model.json.UserTrainingProfile
import im.xingzhe.model.json.effectiveModifiedSeconds
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class TrainingProfileSyncEngine(
    private val store: TrainingProfileStore,
    private val fetch: suspend (Long, String) -> UserTrainingProfile?,
    private val post: suspend (
        Long,
        String,
        UserTrainingProfile,
        TrainingProfileWriteBody,
    ) -> Unit,
) {
    interface TrainingProfileStore {
        fun accountToken(userId: Long): String?
        fun cached(userId: Long): UserTrainingProfile?
        fun pending(userId: Long): UserTrainingProfile?
        fun stage(userId: Long, profile: UserTrainingProfile)
        fun acknowledge(
            userId: Long,
            sent: UserTrainingProfile,
            confirmed: UserTrainingProfile? = null,
        )

        fun publish(userId: Long, profile: UserTrainingProfile)
        fun clear(userId: Long)
    }

    /**
     * Guards flush and publishing in get and update so two syncs never interleave store reads and
     * writes; staging in update happens before the lock is taken.
     */
    private val mutex = Mutex()

    // Uploads staged local changes until none remain, confirming each write against the cloud copy.
    private suspend fun flush(userId: Long, token: String) {
        val candidate = store.pending(userId) ?: return
        // fetch may return null, and isNewer is false for a null cloud copy, so a missing cloud
        // profile always takes the upload branch.
        var cloud = fetch(userId, token)
        var pending = candidate
        while (true) {
            // Runs at the top of every pass, so a session change between iterations stops the loop
            // before another write.
            checkSession(userId, token)
            when {
                cloud.isNewer(pending) -> {
                    // Re-reading pending after the acknowledge picks up edits staged since; cloud
                    // is non-null here because isNewer returned true.
                    store.acknowledge(userId, pending)
                    val local = store.pending(userId)
                    cloud = if (local == null) cloud!! else mergeTrainingProfile(cloud, local)
                    store.publish(userId, cloud)
                }

                else -> {
                    val sent = cloud.fillMissing(pending).let { retainedPending ->
                        val upload = mergeTrainingProfile(cloud, retainedPending)
                        upload to upload.uploadBody(retainedPending)
                    }
                    val (upload, body) = sent
                    // An empty body means nothing needs sending, so the staged edit is
                    // acknowledged and published without a post.
                    if (body.isEmpty()) {
                        store.acknowledge(userId, pending)
                        var latest = cloud
                        val retainedPending = store.pending(userId)
                        if (retainedPending != null) {
                            latest = mergeTrainingProfile(cloud, cloud.fillMissing(retainedPending))
                        }
                        // latest is null only when the cloud fetch returned null and nothing was
                        // still staged.
                        if (latest == null) store.clear(userId) else store.publish(userId, latest)
                    } else {
                        post(userId, token, upload, body)
                        checkSession(userId, token)
                        // A null re-fetch or an unconfirmed body throws before acknowledge, so the
                        // staged profile stays pending and the next flush retries it.
                        val confirmed = fetch(userId, token)
                            ?: error("Profile saved; confirmation is pending")
                        checkSession(userId, token)
                        check(body.isConfirmedBy(confirmed)) { "云端尚未确认运动设置" }
                        store.acknowledge(userId, pending, confirmed)
                        val latest = store.pending(userId)
                        cloud = if (latest != null) mergeTrainingProfile(confirmed, latest) else confirmed
                        store.publish(userId, cloud)
                    }
                }
            }
            // update stages outside the mutex, so an edit can arrive during a flush; the loop
            // keeps going until no staged profile remains.
            pending = store.pending(userId) ?: return
            cloud = fetch(userId, token)
        }
    }

    private fun tokenFor(userId: Long) = store.accountToken(userId) ?: error("Not signed in")

    private fun checkSession(userId: Long, token: String) {
        // Compares against the store's current token, so a token captured earlier becomes invalid
        // once the session changes.
        check(store.accountToken(userId) == token) {
            "Signed-in account or session changed"
        }
    }

    suspend fun get(userId: Long, token: String? = null): UserTrainingProfile? {
        val resolvedToken = token ?: tokenFor(userId)
        return mutex.withLock {
            checkSession(userId, resolvedToken)
            flush(userId, resolvedToken)
            var cloud = fetch(userId, resolvedToken)
            checkSession(userId, resolvedToken)
            val pending = store.pending(userId)
            cloud = when {
                // A staged edit older than the cloud copy is dropped; an undated one gets its gaps
                // filled from the cloud copy before merging.
                pending != null && cloud.isNewer(pending) -> {
                    store.acknowledge(userId, pending)
                    store.pending(userId)?.let { mergeTrainingProfile(cloud, it) } ?: cloud
                }

                pending != null -> mergeTrainingProfile(cloud, cloud.fillMissing(pending))
                else -> cloud
            }
            if (cloud == null) store.clear(userId) else store.publish(userId, cloud)
            cloud
        }
    }

    // True only when both sides carry a modification time and this one is strictly later.
    private fun UserTrainingProfile?.isNewer(other: UserTrainingProfile): Boolean {
        // For example, cloud 1700 and local 1600 gives true; equal times, or either side undated,
        // gives false.
        val modified = this?.effectiveModifiedSeconds() ?: return false
        val otherModified = other.effectiveModifiedSeconds() ?: return false
        return modified > otherModified
    }

    // Fills fields missing from an undated local profile when the cloud copy is dated.
    private fun UserTrainingProfile?.fillMissing(other: UserTrainingProfile) = when {
        this != null &&
            effectiveModifiedSeconds() != null &&
            other.effectiveModifiedSeconds() == null -> missingTrainingProfileFields(this, other)

        else -> other
    }

    suspend fun update(
        userId: Long,
        profile: UserTrainingProfile,
        token: String? = null,
    ): UserTrainingProfile {
        val resolvedToken = token ?: tokenFor(userId)
        checkSession(userId, resolvedToken)
        // Validation and staging run before the lock, so the edit is staged even if the later
        // flush throws.
        validateTrainingProfilePatch(profile, store.cached(userId))
        store.stage(userId, profile)
        return mutex.withLock {
            checkSession(userId, resolvedToken)
            flush(userId, resolvedToken)
            // The result comes from the store's cache as left by flush and its publish calls, not
            // from the profile that was passed in.
            checkNotNull(store.cached(userId)) { "Training profile unavailable after update" }
        }
    }
}
