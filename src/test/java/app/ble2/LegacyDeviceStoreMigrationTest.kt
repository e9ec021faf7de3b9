/*
 * Builds a legacy MMKV file by hand and checks that migrateLegacyDevices copies its device lists
 * into the store once, taking the last entry of each key and leaving keys the store already holds.
 */
package app.ble2

import android.app.Application
import ancs2.DeviceStorage as LegacyDevices
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.ref.WeakReference

/** The devices that older versions kept in their MMKV file move into the preferences store once, at start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LegacyDeviceStoreMigrationTest {

    /**
     * write(Int) keeps only the low 8 bits, so every block must be under 256 bytes.
     */
    private fun ByteArrayOutputStream.block(bytes: ByteArray) = apply { write(bytes.size); write(bytes) }

    /**
     * The value block is wrapped in one more block: for the last A entry the lengths are 22 then
     * 21.
     */
    private fun ByteArrayOutputStream.entry(key: String, json: String) =
        block(key.toByteArray()).block(ByteArrayOutputStream().block(json.toByteArray()).toByteArray())

    @Test
    fun theLastEntryOfAKeyIsImportedOnceAndStoredDevicesWin() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.contextRef = WeakReference(app)
        val store = DeviceStorage("xlink_device_storage")
        LegacyDevices.storage = store
        store.putString2("stored_devicesB", "[]")

        val body = ByteArrayOutputStream().apply { write(0) }
            .entry("stored_devicesA", """[{"address":"old"}]""")
            .entry("stored_devicesB", """[{"address":"B"}]""")
            .entry("stored_devicesA", """[{"address":"AA:BB"}]""")
            .toByteArray()
        File(app.filesDir, "mmkv").mkdirs()
        val file = File(app.filesDir, "mmkv/xlink_device_storage")
        // Only the header's low byte is set; the body is 1 + 37 + 35 + 39 = 112 bytes.
        file.writeBytes(byteArrayOf(body.size.toByte(), 0, 0, 0) + body)

        LegacyDevices.migrateLegacyDevices(app)
        assertEquals("""[{"address":"AA:BB"}]""", LegacyDevices.loadDevices("A"))
        assertEquals("[]", LegacyDevices.loadDevices("B"))

        LegacyDevices.clearDevices("A")
        // A second run after clearing A does not import it again.
        LegacyDevices.migrateLegacyDevices(app)
        assertEquals("[]", LegacyDevices.loadDevices("A"))
    }
}
