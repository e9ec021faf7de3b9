/*
 * Checks DeviceProfileTransactions.save, which reads the device and compares it with the loaded
 * profile, writes the prepared profile, then reads it back to confirm. Both kinds of refusal
 * surface as IllegalStateException.
 */
package im.xingzhe.device.profile

import co.lorvodex.xlink.core.model.data.User
import co.lorvodex.xlink.core.model.data.UserProfileSetting
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Saving a profile to the bike computer: checked against what was loaded, then read back. */
class DeviceProfileTransactionsTest {

    private val loaded = UserProfileSetting("m", null, null, "1", null, "sn", 10L)

    /**
     * Returns null when the block completes and the IllegalStateException when it throws; any
     * other exception still fails the test.
     */
    private fun failure(block: suspend () -> Unit): Throwable? =
        try { runBlocking { block() }; null } catch (e: IllegalStateException) { e }

    @Test
    fun thePreparedProfileIsWrittenWithTheNewestStampAndReadBack() = runBlocking {
        // The device stamp is 20 and the loaded stamp is 10, yet the save is not refused, so the
        // change check must ignore updated_at.
        var device = loaded.copy(updated_at = 20L)
        val saved = DeviceProfileTransactions.save(
            loaded,
            read = { device },
            write = { device = it; true },
            prepare = { loaded.copy(version = "2", updated_at = 15L) },
        )
        // The expected stamp 20 is the newer of the prepared 15 and the device's 20.
        assertEquals(loaded.copy(version = "2", updated_at = 20L), saved)
    }

    @Test
    fun aChangedDeviceIsRefusedBeforeWritingAndAWrongReadBackFails() {
        var written: UserProfileSetting? = null
        val changed = failure {
            DeviceProfileTransactions.save(loaded, { loaded.copy(version = "9") }, { written = it; true }, { loaded })
        }
        assertTrue(changed!!.message!!.contains("已变化"))
        assertNull(written)
        // the write is acknowledged but the device still holds the old user
        val user = User("wx", 7L, "rider")
        val notSaved = failure {
            // Write reports success but stores nothing, so the read-back still lacks the user.
            DeviceProfileTransactions.save(loaded, { loaded }, { true }, { loaded.copy(user = user) })
        }
        assertTrue(notSaved!!.message!!.contains("不一致"))
    }
}
