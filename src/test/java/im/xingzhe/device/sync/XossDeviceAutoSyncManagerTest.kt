package im.xingzhe.device.sync

import android.app.Application
import android.os.Looper
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.model.database.Device
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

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
}
