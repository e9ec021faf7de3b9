/*
 * Builds a draft over a loaded profile setting and checks what buildSavePayload returns. With no
 * edit it returns null unless forced. After an edit to the power section, the given save time is
 * stamped on power and on the top level, but not on heart rate. markSaved then leaves the draft
 * not dirty.
 */
package im.xingzhe.xlink.home.selrirel.setting.draft

import co.lorvodex.xlink.core.model.data.Cycling
import co.lorvodex.xlink.core.model.data.HeartRate
import co.lorvodex.xlink.core.model.data.Power
import co.lorvodex.xlink.core.model.data.TrainingProfile
import co.lorvodex.xlink.core.model.data.UserProfileSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

/** What a user profile draft sends to the bike computer when the settings are saved. */
class UserProfileDraftSaveTest {

    /**
     * The heart rate, power and top-level updated_at all start at 10, so any 99 in a payload can
     * only come from the save time passed in.
     */
    private val loaded = UserProfileSetting(
        "m", null, null, "1",
        TrainingProfile(Cycling(HeartRate(190, 60, 170, "MAX", 0, 10L, emptyList()), Power(200, 0, 10L, emptyList()))),
        "sn", 10L,
    )

    /**
     * Each call builds a new draft over the same loaded setting, with a lambda that copies it.
     */
    private fun draft() = Draft(loaded, { it.copy() }, UserProfileSavePolicy)

    @Test
    fun unchangedDraftSendsNothingUnlessForced() {
        val draft = draft()
        // With no edit there is nothing to send, so no payload is built.
        assertNull(draft.buildSavePayload(99L))
        // Forcing still builds a payload, and its top-level updated_at is the 99 passed in.
        assertEquals(99L, draft.buildSavePayload(99L, force = true)!!.updated_at)
    }

    @Test
    fun onlyTheEditedTrainingSectionGetsTheSaveTime() {
        val draft = draft()
        draft.edit {
            val cycling = training_profile!!.cycling
            // Only ftp changes, from 200 to 250; the heart rate section is carried over as loaded.
            copy(training_profile = TrainingProfile(cycling.copy(power = cycling.power.copy(ftp = 250))))
        }
        val payload = draft.buildSavePayload(99L)!!
        assertEquals(250, payload.training_profile!!.cycling.power.ftp)
        assertEquals(99L, payload.training_profile!!.cycling.power.updated_at)
        // Heart rate was not edited, so it keeps its loaded 10.
        assertEquals(10L, payload.training_profile!!.cycling.heart_rate.updated_at)
        assertEquals(99L, payload.updated_at)
        draft.markSaved(payload)
        assertFalse(draft.isDirty())
    }
}
