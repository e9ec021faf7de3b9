package app.ble.scanner

import android.app.Application
import android.bluetooth.BluetoothAdapter
import co.lorvodex.xlink.core.XLinkCore
import co.lorvodex.xlink.core.model.data.XLinkError
import co.lorvodex.xlink.core.model.interfaces.ErrorCallback
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** The OTA frame runs XLinkCore.upgradeOta with the device, file and callbacks it holds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScanFileContinuationTest {

    @Test
    fun upgradeRunsForTheFramesDeviceAndFile() {
        // no screen is held for the DFU service, so the upgrade fails and says so through the error callback
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:FF:EE:00:00:17")
        val errors = mutableListOf<XLinkError>()
        val frame = ScanFileContinuation(XLinkCore.getInstance(), device, File("fw.zip"), null, ErrorCallback { errors.add(it) })

        assertFalse(runBlocking { frame.run() } as Boolean)
        assertEquals(listOf("fw.zip"), errors.map { it.fileName })
    }
}
