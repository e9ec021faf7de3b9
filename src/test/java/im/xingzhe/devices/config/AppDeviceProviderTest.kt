package im.xingzhe.devices.config

import com.orm.SugarContext
import im.xingzhe.App
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.base.DeviceContext
import im.xingzhe.model.WorkoutContentProvider
import im.xingzhe.model.database.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The devices that the device layer knows (DeviceContext, configured by DeviceFacade.init as App
 * does): a paired device is found by type and address, and forgetting a type removes that type's
 * devices only. Runs under the manifest's App.
 */
@RunWith(RobolectricTestRunner::class)
class AppDeviceProviderTest {

    @After
    fun closeDatabase() = SugarContext.terminate()

    @Test
    fun pairedDevicesAreFoundAndForgottenByType() {
        Robolectric.buildContentProvider(WorkoutContentProvider::class.java).create()
        DeviceFacade.init(App.getContext())
        val userId = App.getContext().userId_2
        Device.storeOrReplaceDevice(SmartDevice.TYPE_XOSS_NAV, "C0:FF:EE:00:00:41", "NAV", -60, null, 1, false, userId)
        Device.storeOrReplaceDevice(SmartDevice.TYPE_HEARTRATE_BELT, "C0:FF:EE:00:00:42", "HR", -70, null, 1, false, userId)

        assertEquals("C0:FF:EE:00:00:41", DeviceContext.getDeviceByType(SmartDevice.TYPE_XOSS_NAV)?.address)
        assertEquals(SmartDevice.TYPE_HEARTRATE_BELT, DeviceContext.getDeviceByAddress("C0:FF:EE:00:00:42")?.type)

        DeviceContext.getDeviceProvider().removeByType(SmartDevice.TYPE_XOSS_NAV)
        assertNull(DeviceContext.getDeviceByType(SmartDevice.TYPE_XOSS_NAV))
        assertEquals(1, DeviceContext.getDevicesByType(SmartDevice.TYPE_HEARTRATE_BELT).size)
    }
}
