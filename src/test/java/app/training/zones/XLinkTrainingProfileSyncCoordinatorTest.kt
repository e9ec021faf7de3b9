/*
 * Checks XLinkTrainingProfileSyncCoordinator.resolve, which takes the device's current setting,
 * the server's profile and a third device setting, and returns which side won the power section,
 * the resolved profile for each side and whether to push to the device or the server. The two
 * builders change only the FTP and the power timestamp, so each test turns on which power edit is
 * newer. In both tests the third argument holds FTP 200 at time 1000.
 */
package app.training.zones

import co.lorvodex.xlink.core.model.data.Cycling as DeviceCycling
import co.lorvodex.xlink.core.model.data.HeartRate
import co.lorvodex.xlink.core.model.data.Power
import co.lorvodex.xlink.core.model.data.TrainingProfile
import co.lorvodex.xlink.core.model.data.UserProfile
import co.lorvodex.xlink.core.model.data.UserProfileSetting
import im.xingzhe.model.json.Cycling
import im.xingzhe.model.json.HeartRateProfile
import im.xingzhe.model.json.PowerProfile
import im.xingzhe.model.json.UserTrainingProfile
import im.xingzhe.model.json.UserTrainingProfileData
import im.xingzhe.xlink.home.selrirel.setting.sync.ProfileWinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The device's training profile against the server's: the side changed last wins and is pushed to the other. */
class XLinkTrainingProfileSyncCoordinatorTest {

    /**
     * The heart-rate section and the setting's own timestamp stay at 1000. FTP is written both
     * into the user profile and into the power section, next to the speed value 833.
     */
    private fun device(ftp: Int, powerAt: Long) = UserProfileSetting(
        null, null, UserProfile(ftp, 833, 170, 160, 190, null, null, null, null, null), null,
        TrainingProfile(DeviceCycling(HeartRate(190, 60, 160, "MAX", 0, 1000L, emptyList()), Power(ftp, 0, powerAt, emptyList()))),
        null, 1000L
    )

    /**
     * The server's heart rate is stamped 1000, and the cycling `modified` time follows the power
     * time `at`.
     */
    private fun server(ftp: Int, at: Long) = UserTrainingProfile(UserTrainingProfileData(Cycling(
        power = PowerProfile(ftp = ftp, updated_at = at),
        heartrate = HeartRateProfile(lthr = 160, hr_max = 190, updated_at = 1000L),
        modified = at
    )))

    @Test
    fun anFtpEditOnTheDeviceAfterTheServerGoesToTheServer() {
        // The device's 250 at 2000 is newer than the server's 200 at 1000, so the device wins.
        val plan = XLinkTrainingProfileSyncCoordinator.resolve(device(250, 2000L), server(200, 1000L), device(200, 1000L))

        assertEquals(ProfileWinner.DEVICE, plan.powerWinner)
        val cycling = plan.resolvedServerProfile!!.training_profile!!.cycling!!
        assertEquals(250, cycling.power!!.ftp)
        // The cycling section takes the winning power time, 2000, as its update time.
        assertEquals(2000L, cycling.updated_at)
        assertEquals(30, cycling.speed_alert) // ALASPEED 833 -> km/h
        assertTrue(plan.shouldPushServer)
        assertFalse(plan.shouldPushDevice)
    }

    @Test
    fun anUntouchedDeviceTakesTheNewerServerFtp() {
        // The device still matches the third argument (200 at 1000), and the server's 230 at 3000
        // is newer.
        val plan = XLinkTrainingProfileSyncCoordinator.resolve(device(200, 1000L), server(230, 3000L), device(200, 1000L))

        assertEquals(ProfileWinner.SERVER, plan.powerWinner)
        val resolved = plan.resolvedDeviceProfile
        assertEquals(230, resolved.training_profile!!.cycling.power.ftp)
        // Both FTP copies on the device are replaced, while the speed value is left unconverted at
        // 833.
        assertEquals(230, resolved.user_profile!!.FTP)
        assertEquals(833, resolved.user_profile!!.ALASPEED)
        assertEquals(3000L, resolved.updated_at)
        assertTrue(plan.shouldPushDevice)
        assertFalse(plan.shouldPushServer)
    }
}
