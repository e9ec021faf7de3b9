package ancs2

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattService
import app.ble.subscription.Subscription2
import androidx.startup.AppInitializer
import app.ble2.BleUuids
import co.lorvodex.xlink.core.model.data.ancs.AncsNotificationSnapshot
import co.lorvodex.xlink.core.startup.XLinkInitializer
import co.lorvodex.xlink.tools.XLink
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothGattServer
import java.util.UUID

/**
 * A bike computer shows the phone's notifications through the app's ANCS server (XLink.ancsManager):
 * once started it serves the ANCS service; a device that subscribed hears of a posted notification on the
 * notification source, asks the control point for its title and gets the attributes on the data source, split
 * to its MTU (23 by default: 20 bytes a packet). A request for an unknown notification is refused (ANCS's 0xA2,
 * invalid parameter).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AncsNotificationServerTest.RecordingGattServer::class])
class AncsNotificationServerTest {

    /** Robolectric's GATT server, which also keeps the notifications the app sends (the host has no radio). */
    @Implements(BluetoothGattServer::class)
    class RecordingGattServer : ShadowBluetoothGattServer() {
        @Implementation
        override fun addService(service: BluetoothGattService): Boolean {
            served = service
            opened = this
            return super.addService(service)
        }

        @Implementation
        override fun sendResponse(device: BluetoothDevice, requestId: Int, status: Int, offset: Int, value: ByteArray?): Boolean {
            statuses += status
            return super.sendResponse(device, requestId, status, offset, value)
        }

        @Implementation
        protected fun notifyCharacteristicChanged(
            device: BluetoothDevice, characteristic: BluetoothGattCharacteristic, confirm: Boolean, value: ByteArray,
        ): Int {
            sent += characteristic.uuid to value.copyOf()
            return 0
        }

        companion object {
            @Volatile
            var opened: RecordingGattServer? = null
            var served: BluetoothGattService? = null
            val statuses = mutableListOf<Int>()
            val sent = mutableListOf<Pair<UUID, ByteArray>>()
        }
    }

    private fun sentOn(uuid: UUID) = RecordingGattServer.sent.filter { it.first == uuid }.map { it.second }

    @Test
    fun deviceReadsPostedNotificationTitle() {
        // What the manifest's androidx-startup provider runs when the app starts.
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(XLinkInitializer::class.java)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        assertTrue(XLink.ancsManager.start())
        for (i in 0 until 100) {
            if (RecordingGattServer.opened != null) break
            Thread.sleep(20)
        }
        val server = RecordingGattServer.opened!!
        val service = RecordingGattServer.served!!
        val callback = server.gattServerCallback
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66")
        for (source in listOf(BleUuids.BLE_ANCS_NOTIFICATION_SOURCE, BleUuids.BLE_ANCS_DATA_SOURCE)) {
            val cccd = service.getCharacteristic(source).getDescriptor(Subscription2.CLIENT_CONFIG)
            callback.onDescriptorWriteRequest(device, 1, cccd, false, false, 0,
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
        }

        val title = "Ride with Anna at seven"
        XLink.ancsManager.postNotification(AncsNotificationSnapshot(
            "k1", "com.chat", "Chat", title, "", "see you", "20261215T070000", 4, 0))
        val source = sentOn(BleUuids.BLE_ANCS_NOTIFICATION_SOURCE).single()
        assertEquals(0, source[0].toInt()) // added
        assertEquals(4, source[2].toInt()) // category
        val uid = source.copyOfRange(4, 8)

        // Get Notification Attributes: the title (1), at most 32 bytes.
        val controlPoint = service.getCharacteristic(BleUuids.BLE_ANCS_CONTROL_POINT)
        callback.onCharacteristicWriteRequest(device, 2, controlPoint, false, true, 0,
            byteArrayOf(0) + uid + byteArrayOf(1, 32, 0))
        val packets = sentOn(BleUuids.BLE_ANCS_DATA_SOURCE)
        assertEquals(listOf(20, 11), packets.map { it.size })
        assertArrayEquals(byteArrayOf(0) + uid + byteArrayOf(1, title.length.toByte(), 0) + title.toByteArray(),
            packets[0] + packets[1])

        // An unknown notification: refused, nothing sent.
        callback.onCharacteristicWriteRequest(device, 3, controlPoint, false, true, 0,
            byteArrayOf(0, 99, 0, 0, 0, 1, 32, 0))
        assertEquals(2, sentOn(BleUuids.BLE_ANCS_DATA_SOURCE).size)
        assertEquals(listOf(BluetoothGatt.GATT_SUCCESS, 0xA2), RecordingGattServer.statuses)
        XLink.ancsManager.stop()
    }
}
