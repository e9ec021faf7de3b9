/*
 * Covers two checks. validateTrainingProfilePatch throws IllegalArgumentException for a bad edit
 * and can take the stored profile so that the merged result is judged.
 * TrainingProfileWriteBody.isConfirmedBy compares the posted fields with a fetched profile.
 * Out-of-range values and a patch with no cycling data fail the first check, and a fetched profile
 * without cycling data fails the second.
 */
package im.xingzhe.activity.account.usersetting

import im.xingzhe.model.json.Cycling
import im.xingzhe.model.json.HeartRateProfile
import im.xingzhe.model.json.HeartRateWriteBody
import im.xingzhe.model.json.PowerProfile
import im.xingzhe.model.json.PowerWriteBody
import im.xingzhe.model.json.TrainingProfileWriteBody
import im.xingzhe.model.json.UserTrainingProfile
import im.xingzhe.model.json.UserTrainingProfileData
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** The training-profile sync checks an edit before staging it and the cloud's copy after posting it. */
class TrainingProfileValidationTest {

    private fun profile(cycling: Cycling?) = UserTrainingProfile(UserTrainingProfileData(cycling))

    @Test
    fun patchIsCheckedAfterMergingOverTheStoredProfile() {
        val stored = profile(Cycling(heartrate = HeartRateProfile(method = "hr_r", hr_max = 150)))
        // With method hr_r and the stored hr_max of 150, a resting rate of 60 leaves a reserve of
        // 90 and passes.
        validateTrainingProfilePatch(profile(Cycling(heartrate = HeartRateProfile(hr_rest = 60))), stored)
        // The stored maximum of 150 is kept, so a resting rate of 160 leaves no reserve.
        assertThrows(IllegalArgumentException::class.java) {
            validateTrainingProfilePatch(profile(Cycling(heartrate = HeartRateProfile(hr_rest = 160))), stored)
        }
    }

    @Test
    fun invalidValuesAndPatchesWithoutCyclingAreRefused() {
        assertThrows(IllegalArgumentException::class.java) {
            validateTrainingProfilePatch(profile(Cycling(hr_alert = -1)))
        }
        assertThrows(IllegalArgumentException::class.java) {
            validateTrainingProfilePatch(profile(Cycling(power = PowerProfile(ftp = 0))))
        }
        assertThrows(IllegalArgumentException::class.java) {
            validateTrainingProfilePatch(profile(null))
        }
    }

    @Test
    fun cloudCopyConfirmsOnlyWhatTheBodySent() {
        val body = TrainingProfileWriteBody(
            heartrate = HeartRateWriteBody(method = "max_hr", hr_max = 190),
            power = PowerWriteBody(ftp = 250),
        )
        // The body's method "max_hr" is accepted against the cloud's "MAXHR", and the cloud's lthr
        // of 170, which the body never sent, plays no part.
        val cloud = Cycling(heartrate = HeartRateProfile(method = "MAXHR", hr_max = 190, lthr = 170), power = PowerProfile(ftp = 250))
        assertTrue(body.isConfirmedBy(profile(cloud)))
        // An ftp of 240 differs from the 250 sent, so this copy does not confirm the body.
        assertFalse(body.isConfirmedBy(profile(cloud.copy(power = PowerProfile(ftp = 240)))))
        assertFalse(body.isConfirmedBy(profile(null)))
    }
}
