/*
 * Runs TrainingProfileSyncEngine against in-memory fakes: a store backed by two maps and a session
 * token, a fetch that returns the current cloud copy, and a post that records each body and, while
 * serverApplies holds, replaces the cloud copy with the upload. The three tests pin the order the
 * engine must keep. The session check comes before staging and posting, the post comes before the
 * cloud copy is checked, and the staged edit is cleared only once that copy confirms it.
 */
package im.xingzhe.activity.account.usersetting

import im.xingzhe.model.json.Cycling
import im.xingzhe.model.json.TrainingProfileWriteBody
import im.xingzhe.model.json.UserTrainingProfile
import im.xingzhe.model.json.UserTrainingProfileData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

/** A training-profile edit is staged, posted, confirmed against the cloud copy and published. */
class TrainingProfileSyncEngineTest {

    private var token: String? = "session"
    private val cached = HashMap<Long, UserTrainingProfile>()
    private val pending = HashMap<Long, UserTrainingProfile>()
    private val posted = ArrayList<TrainingProfileWriteBody>()
    private var cloud = profile(Cycling(hr_alert = 170, speed_alert = 40))
    private var serverApplies = true

    private val store = object : TrainingProfileSyncEngine.TrainingProfileStore {
        override fun accountToken(userId: Long) = token
        override fun cached(userId: Long) = cached[userId]
        override fun pending(userId: Long) = pending[userId]
        override fun stage(userId: Long, profile: UserTrainingProfile) {
            // Staging merges over any earlier staged edit; pending[userId] is null for the first
            // one.
            pending[userId] = mergeTrainingProfile(pending[userId], profile)
        }
        override fun acknowledge(userId: Long, sent: UserTrainingProfile, confirmed: UserTrainingProfile?) {
            // The staged edit is dropped only when it equals what was sent, so an edit staged
            // after the post stays queued.
            if (pending[userId] == sent) pending.remove(userId)
        }
        override fun publish(userId: Long, profile: UserTrainingProfile) {
            cached[userId] = profile
        }
        override fun clear(userId: Long) {
            cached.remove(userId)
        }
    }

    private val engine = TrainingProfileSyncEngine(store, { _, _ -> cloud }) { _, _, upload, body ->
        posted += body
        if (serverApplies) cloud = upload
    }

    private fun profile(cycling: Cycling?) = UserTrainingProfile(UserTrainingProfileData(cycling))

    @Test
    fun editIsPostedConfirmedAndPublished() = runBlocking {
        val saved = engine.update(1, profile(Cycling(hr_alert = 150)), "session")
        assertEquals(150, saved.training_profile!!.cycling!!.hr_alert)
        assertEquals(40, saved.training_profile!!.cycling!!.speed_alert)
        // Only the edited field is sent, and the staged edit is done with.
        assertEquals(TrainingProfileWriteBody(hr_alert = 150), posted.single())
        assertNull(pending[1])
    }

    @Test
    fun unconfirmedEditStaysStaged() {
        // The post now leaves the cloud copy at hr_alert 170, so the fetched copy cannot confirm
        // the edit of 150.
        serverApplies = false
        assertThrows(IllegalStateException::class.java) {
            runBlocking { engine.update(1, profile(Cycling(hr_alert = 150)), "session") }
        }
        assertNotNull(pending[1])
    }

    @Test
    fun anotherSessionIsRefusedBeforeAnythingIsStaged() {
        // The stored token no longer matches the "session" passed to update.
        token = "other"
        assertThrows(IllegalStateException::class.java) {
            runBlocking { engine.update(1, profile(Cycling(hr_alert = 150)), "session") }
        }
        assertNull(pending[1])
        assertEquals(0, posted.size)
    }
}
