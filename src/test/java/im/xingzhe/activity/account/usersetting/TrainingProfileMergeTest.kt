/*
 * Exercises mergeTrainingProfile field by field. A patch that sets only lthr replaces that one
 * value inside the stored heart-rate block, while hr_max, ftp and hr_alert keep their stored
 * values, and modified comes from the patch. A patch with no profile data returns the stored
 * object itself.
 */
package im.xingzhe.activity.account.usersetting

import im.xingzhe.model.json.Cycling
import im.xingzhe.model.json.HeartRateProfile
import im.xingzhe.model.json.PowerProfile
import im.xingzhe.model.json.UserTrainingProfile
import im.xingzhe.model.json.UserTrainingProfileData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/** A training-profile edit is merged over the stored profile before it is saved. */
class TrainingProfileMergeTest {

    private val stored = UserTrainingProfile(
        UserTrainingProfileData(
            Cycling(heartrate = HeartRateProfile(lthr = 160, hr_max = 190), power = PowerProfile(ftp = 200), hr_alert = 170)
        ),
        modified = 1,
    )

    @Test
    fun editedValuesWinAndTheRestAreKept() {
        val patch = UserTrainingProfile(UserTrainingProfileData(Cycling(heartrate = HeartRateProfile(lthr = 170))), modified = 2)
        val cycling = mergeTrainingProfile(stored, patch).training_profile!!.cycling!!
        assertEquals(HeartRateProfile(lthr = 170, hr_max = 190), cycling.heartrate)
        assertEquals(200, cycling.power!!.ftp)
        assertEquals(170, cycling.hr_alert)
        assertEquals(2L, mergeTrainingProfile(stored, patch).modified)
    }

    @Test
    fun patchWithoutCyclingKeepsTheStoredProfile() {
        // assertSame checks identity, so the merge must hand back the stored instance rather than
        // an equal copy.
        assertSame(stored, mergeTrainingProfile(stored, UserTrainingProfile(modified = 3)))
    }
}
