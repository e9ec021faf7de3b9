/*
 * Checks XossDeviceAutoSyncManager's connection listener: tasks and timer tasks are added to a
 * manager, a Device is reported through listener.onConnectionStateChanged, and the main looper is
 * flushed so the work the manager posts runs before results are read. Recording logs each onSync
 * as address/name/type, so its list shows which tasks fired and how often.
 */
package im.xingzhe.device.sync

import android.os.Looper
import com.orm.SugarContext
import im.xingzhe.App
import im.xingzhe.device.sync.timertask.XossBatchR1ProTimerTask
import im.xingzhe.device.sync.timertask.XossXLabTimerTask
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.database.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The auto sync that App registers: a connected device runs the tasks meant for its type. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class XossDeviceAutoSyncManagerTest {

    /**
     * Reports target as its type; a target of 0 is the task that runs for every device type, as
     * the first test's assertions show.
     */
    private class Recording(private val target: Int) : XossDeviceAutoSyncTask {
        val synced = mutableListOf<String>()
        override fun onSync(address: String, name: String, deviceType: Int) { synced += "$address/$name/$deviceType" }
        override fun targetType() = target
    }

    /**
     * All devices share address and name, so logged entries differ only by type; this.type is
     * needed because the parameter shadows the property.
     */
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
        // The task for another type is never called, not even with an empty or mismatched entry.
        assertEquals(emptyList<String>(), other.synced)
    }

    @Test
    fun aConnectedBatchR1ProStartsTheR1ProTimedSyncNotTheXLabOne() {
        val xLab = XossXLabTimerTask()
        val r1Pro = XossBatchR1ProTimerTask()
        val manager = XossDeviceAutoSyncManager().addTimerTask(xLab, r1Pro)
        // The address's auto sync flag and a saved Device row for it are both in place before the
        // connection is reported.
        AppPreferences.getInstance().setThisDeviceAutoSync("AA:BB", true)
        SugarContext.init(App.getContext())
        device(SmartDevice.TYPE_BATCH_ROAD).save()

        manager.listener.onConnectionStateChanged(device(SmartDevice.TYPE_BATCH_ROAD), 8, 0)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(setOf("AA:BB"), r1Pro.timers.keys)
        assertTrue(xLab.timers.isEmpty())
        // Stops the R1 Pro timer for the address so it does not stay scheduled after the test.
        r1Pro.stopTimerTask("AA:BB", "NAV")
    }
}
