package im.xingzhe.device.sgdevcie.utils

import android.app.Application
import app.ota.PhyDevice
import com.phy.otalib.ble.OtaCallback
import com.phy.otalib.model.ConnectState
import com.phy.otalib.model.OTAType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A light's firmware upgrade: once the light reports that it is ready, the upgrade takes the firmware file. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PhyOTAManagerTest {

    @Test
    fun anSbhLightThatIsReadyGoesOnToTheFirmwareFile() {
        val errors = mutableListOf<String>()
        val manager = PhyOTAManager(RuntimeEnvironment.getApplication(), errorCallback = { errors += it })
        // the firmware file is gone, so the upgrade that takes it reports that it could not be read
        manager.tempFilePath = "/nonexistent/cbl.hex"
        manager.phyDevice = PhyDevice("CBL", "C0:FF:EE:00:00:31", null).apply {
            connectState = ConnectState.CONNECTED
            otaType = OTAType.SBHAppDeviceReady
        }
        // the callback the manager gives the OTA library
        val callback = PhyOTAManager::class.java.getDeclaredField("OTACallback")
            .apply { isAccessible = true }.get(manager) as OtaCallback

        callback.onDeviceStateChange(ConnectState.CONNECTED.ordinal)

        assertEquals(listOf("更新失败，文件解析失败"), errors)
    }
}
