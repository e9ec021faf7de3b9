/*
 * Checks LegacyTrainingProfileMapper in both directions. fromCloud overlays the cloud cycling
 * values onto a device's LegacySportValues. applyEdits writes the fields that differ between the
 * original and edited device values back into the cloud profile, with a timestamp. applyToSg and
 * fromSg convert to and from an SG UserProfile. When nothing changes, the same instance comes
 * back, which the tests check with assertSame.
 */
package im.xingzhe.device.profile

import im.xingzhe.lib.devices.sgsettingentity.userprofile.UserProfile
import im.xingzhe.model.json.Cycling
import im.xingzhe.model.json.HeartRateProfile
import im.xingzhe.model.json.UserTrainingProfile
import im.xingzhe.model.json.UserTrainingProfileData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

/** Training values move between the cloud profile and a device's own fields and units. */
class LegacyTrainingProfileMapperTest {

    /**
     * There is no power profile and hr_max is 0, so neither FTP nor maximum heart rate has a
     * usable cloud value.
     */
    private val cloud = UserTrainingProfile(
        UserTrainingProfileData(Cycling(heartrate = HeartRateProfile(lthr = 165, hr_max = 0), hr_alert = 175, speed_alert = 45))
    )

    @Test
    fun cloudValuesReplaceOnlyWhatTheDeviceReportsAndOnlyWhenPositive() {
        val device = LegacySportValues(ftp = 210, maxHr = 188, lthr = 150, hrAlert = null, speedAlertKmh = 40)
        // no power profile: FTP kept; hr_max 0: max HR kept; an absent device field stays absent
        assertEquals(
            LegacySportValues(ftp = 210, maxHr = 188, lthr = 165, hrAlert = null, speedAlertKmh = 45),
            LegacyTrainingProfileMapper.fromCloud(device, cloud)
        )
        // An empty cloud profile gives back the very same device object, not a copy.
        assertSame(device, LegacyTrainingProfileMapper.fromCloud(device, UserTrainingProfile()))
    }

    @Test
    fun deviceEditsAreWrittenOverTheCloudProfileAndStampIt() {
        val origin = LegacySportValues(200, 188, 165, 175, 45)
        // No field differs from origin, so the cloud object itself is returned.
        assertSame(cloud, LegacyTrainingProfileMapper.applyEdits(cloud, origin, origin.copy(), 99L))
        // an FTP edit without a power profile starts from the defaults; a cleared alert keeps the cloud's
        val cycling = LegacyTrainingProfileMapper.applyEdits(cloud, origin, origin.copy(ftp = 230, hrAlert = null), 99L)
            .training_profile!!.cycling!!
        assertEquals(230, cycling.power!!.ftp)
        assertEquals(99L, cycling.power!!.updated_at)
        assertEquals(175, cycling.hr_alert)
        assertEquals(99L, cycling.modified)
        assertEquals(cloud.training_profile!!.cycling!!.heartrate, cycling.heartrate)
    }

    @Test
    fun anLthrEditKeepsTheCloudMaxHeartRate() {
        val server = UserTrainingProfile(UserTrainingProfileData(Cycling(heartrate = HeartRateProfile(lthr = 165, hr_max = 190))))
        val origin = LegacySportValues(200, 188, 165, 175, 45)
        val heartrate = LegacyTrainingProfileMapper.applyEdits(server, origin, origin.copy(lthr = 170), 99L)
            .training_profile!!.cycling!!.heartrate!!
        // The device maxHr of 188 was not edited, so the cloud value of 190 survives the LTHR
        // change.
        assertEquals(190, heartrate.hr_max)
        assertEquals(170, heartrate.lthr)
    }

    @Test
    fun theSgSpeedAlertTravelsInCentimetresPerSecond() {
        val profile = UserProfile(null, null, null, null, null, null, null, null, null, null)
        LegacyTrainingProfileMapper.applyToSg(profile, LegacySportValues(250, null, null, 170, 30))
        // 30 km/h × 100000 / 3600 = 833.33 cm/s, stored as 833.
        assertEquals(833, profile.ALASPEED)
        assertNull(profile.MAXHR)
        // Reading back 833 × 3600 / 100000 = 29.99 gives 30, so the way back rounds rather than
        // truncates.
        assertEquals(LegacySportValues(250, null, null, 170, 30), LegacyTrainingProfileMapper.fromSg(profile))
    }
}
