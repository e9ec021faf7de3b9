/*
 * Launches the firmware upload screen through its start helper from a plain activity. The screen's
 * connection listener is then called directly with two disconnect events. The first is for a heart
 * rate device at another address and must leave the failure panel hidden. The second is for a
 * glasses device at the update's own address and must show the panel. The device helper builds the
 * records given to the listener.
 */
package im.xingzhe.device.sgdevcie.update

import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import im.xingzhe.R
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.model.database.Device
import im.xingzhe.model.firmware.FirmwareDetailEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.ShadowProcessUtil

/** The firmware upload to the glasses, started as the firmware download starts it once the file is in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessUtil::class])
class UpdateDeviceUpdateToDeviceActivityTest {

    /**
     * Builds a Device record with the given address and type and a fixed name.
     */
    private fun device(address: String, type: Int) = Device().apply { this.address = address; name = "DEV"; this.type = type }

    @Test
    fun onlyTheGlassesDisconnectingStopsTheirUpdate() {
        val download = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val firmware = FirmwareDetailEntity("1.0", "", "A1", "notes", "http://localhost:1/xlens.bin", "1.1", "XLENS", true,
            "SN", "XLENS A1 SN", "/tmp/xlens.bin", false)
        // The address given here is the one the second event repeats below.
        UpdateDeviceUpdateToDeviceActivity.start(download, "XLENS", "C0:FF:EE:00:00:37", firmware)
        val controller = Robolectric.buildActivity(UpdateDeviceUpdateToDeviceActivity::class.java,
            shadowOf(download).nextStartedActivity).setup()
        val update = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        val failed = update.findViewById<View>(R.id.ll_upload_fail)

        // a heart rate belt disconnects: the glasses' update goes on
        update.connectionListenerForXlens.onConnectionStateChanged(device("C0:FF:EE:00:00:02", SmartDevice.TYPE_HEARTRATE), 4, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // The panel stays GONE because the event was for another device.
        assertEquals(View.GONE, failed.visibility)

        // the glasses disconnect: their update stops and says it failed
        update.connectionListenerForXlens.onConnectionStateChanged(device("C0:FF:EE:00:00:37", SmartDevice.TYPE_GLASS_DEVICE), 4, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // The matching event makes the failure panel visible.
        assertEquals(View.VISIBLE, failed.visibility)
        // Takes the activity through pause, stop and destroy so it does not outlive the test.
        controller.pause().stop().destroy()
    }
}
