package im.xingzhe.device.sync

import android.app.Application
import android.os.Looper
import im.xingzhe.device.sync.timertask.XossBatchR1ProTimerTask
import im.xingzhe.device.sync.timertask.XossXLabTimerTask
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.model.database.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Timer

/** The auto sync that App registers: a connected device runs the tasks meant for its type. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XossDeviceAutoSyncManagerTest {

    private class Recording(private val target: Int) : XossDeviceAutoSyncTask {
        val synced = mutableListOf<String>()
        override fun onSync(address: String, name: String, deviceType: Int) { synced += "$address/$name/$deviceType" }
        override fun targetType() = target
    }

    private fun device(type: Int) = Device().apply { address = "AA:BB"; name = "NAV"; this.type = type }

    @Test
    fun aConnectedAutoConnectDeviceRunsTheTasksForAllTypesAndItsOwn() {
        val all = Recording(0)
        val nav = Recording(SmartDevice.TYPE_XOSS_NAV)
        val other = Recording(SmartDevice.TYPE_XOSS_G)
        val manager = XossDeviceAutoSyncManager().addTask(all, nav, other)

        manager.listener.onConnectionStateChanged(device(SmartDevice.TYPE_XOSS_NAV), 8, 0)
        // a device type that is not auto-connected starts no task
        manager.listener.onConnectionStateChanged(device(SmartDevice.TYPE_BICI), 8, 0)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("AA:BB/NAV/28"), all.synced)
        assertEquals(listOf("AA:BB/NAV/28"), nav.synced)
        assertEquals(emptyList<String>(), other.synced)
    }

    @Test
    fun aBatchR1ProThatDisconnectsStopsItsOwnTimedSync() {
        val xLab = XossXLabTimerTask()
        val r1Pro = XossBatchR1ProTimerTask()
        val manager = XossDeviceAutoSyncManager().addTimerTask(xLab, r1Pro)
        // the R1 Pro's timed sync is running
        r1Pro.timers["AA:BB"] = Timer(true)

        manager.listener.onConnectionStateChanged(device(SmartDevice.TYPE_BATCH_ROAD), 4, 0)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(r1Pro.timers.isEmpty())
    }
}
