/*
 * Pins down effectiveModifiedSeconds, which picks the update time used to compare training-profile
 * copies.
 */
package im.xingzhe.model.json

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Which training-profile copy is newer rests on its update time in seconds. */
class UserTrainingProfileModifiedTest {

    @Test
    fun cyclingTimeComesFirstAndMillisecondsBecomeSeconds() {
        val profile = UserTrainingProfile(
            UserTrainingProfileData(Cycling(modified = 1_700_000_000_000L), modified = 5L),
            modified = 7L,
        )
        // The cycling time of 1_700_000_000_000 is taken over the data's 5 and the profile's 7,
        // and it is read as milliseconds: divided by 1000 it gives 1_700_000_000.
        assertEquals(1_700_000_000L, profile.effectiveModifiedSeconds())
        // Without a cycling time, the data's 5 is chosen over the profile's 7.
        assertEquals(5L, UserTrainingProfile(UserTrainingProfileData(Cycling(), modified = 5L), 7L).effectiveModifiedSeconds())
    }

    @Test
    fun noPositiveTimeGivesNone() {
        // The profile's own 9 is not used as a fallback: with cycling at 0 and no data time, the
        // result is null.
        assertNull(UserTrainingProfile(UserTrainingProfileData(Cycling(modified = 0L)), modified = 9L).effectiveModifiedSeconds())
        assertNull(UserTrainingProfile().effectiveModifiedSeconds())
    }
}
