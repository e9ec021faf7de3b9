/*
 * Starts a delete and a file fetch on one XossSGDevice, then sends two command-status
 * notifications through its notifier. The main looper is idled after each one, so callbacks posted
 * there run in turn. Each callback appends a word to seen, so the expected list shows which
 * pending request each status reached and with what outcome.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.xoss

import android.app.Application
import android.os.Looper
import im.xingzhe.lib.devices.ble.device.XossSGDevice
import im.xingzhe.lib.devices.common.DeviceInfo
import im.xingzhe.lib.devices.sprint.Commands
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A delete and a file fetch are both in flight on one device; each hears its own result. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XossDeviceExtTest {

    @Test
    fun deleteThenGetEachGetTheirResult() {
        val info = DeviceInfo()
        info.address = "AA:BB:CC:DD:EE:0B"
        info.type = 28
        val device = XossSGDevice(RuntimeEnvironment.getApplication(), info)
        val seen = mutableListOf<String>()
        device.deleteFile(object : FileDeleteCallBack {
            override fun onFileDeleteFailed() { seen.add("delete failed") }
            override fun onFileDeleteSuccess() { seen.add("deleted") }
            override fun getFileName() = "a.fit"
        })
        device.getFile(object : FileGetCallBack {
            override fun onFileGetFailed() { seen.add("get failed") }
            override fun onFileGetSuccess(file: File) { seen.add("got") }
            override fun onProgress(progress: Float) {}
            override fun getFileName() = "b.fit"
        })

        // Per the assertion, id 13 with status 0 must end only the delete, as a success, and the
        // fetch must still be waiting afterwards.
        device.notifier.notifyCmdStatus(Commands.create(13, null), 0, null)
        shadowOf(Looper.getMainLooper()).idle()
        // Id 5 with status 1 then ends the fetch as a failure. Had it reached the delete callback
        // instead, seen would differ.
        device.notifier.notifyCmdStatus(Commands.create(5, null), 1, null)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("deleted", "get failed"), seen)
    }
}
