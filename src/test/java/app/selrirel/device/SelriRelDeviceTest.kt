package app.selrirel.device

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import app.ble2.BleUuids
import app.ble2.ContextHolder
import app.ble2.Crc16
import co.lorvodex.xlink.core.model.data.OperationType
import co.lorvodex.xlink.core.model.data.WorkoutStruct
import co.lorvodex.xlink.core.model.data.XLinkError
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.core.model.interfaces.ErrorCallback
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothGatt
import java.lang.ref.WeakReference

/**
 * A bike computer's lists are read from its files over the QuadeTia channel; a sync that the device
 * leaves unanswered fails through the caller's callback and the device's error flow, and keeps what
 * an earlier sync stored.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelriRelDeviceTest {

    @Test
    fun unansweredSyncReportsItsOperationAndKeepsTheLastValue() = runBlocking {
        val device = SelriRelDevice("C0:FF:EE:00:00:01", "NAV", DeviceType.XOSS_NAV_PRO.id)
        device._deviceStorageUsageFlow.value = Pair(100L, 200L)
        val errors = mutableListOf<XLinkError>()
        val emitted = async(start = CoroutineStart.UNDISPATCHED) { device.errorFlow.first() }

        assertNull(device.syncDeviceStorageUsage(ErrorCallback { errors.add(it) }))

        assertEquals(OperationType.SYNC_DEVICE_STORAGE_USAGE, errors.single().operation)
        assertEquals(errors.single(), emitted.await())
        assertEquals(Pair(100L, 200L), device.syncedDeviceStorageUsageFlow.value)
    }

    /** One QuadeTia block of 128 bytes as the device sends it: SOH, number, its complement, data, CRC high byte first. */
    private fun block(seq: Int, content: ByteArray): ByteArray {
        val data = content.copyOf(128)
        val crc = Crc16.crc16(data, data.size).toInt()
        return byteArrayOf(1, seq.toByte(), (seq xor 0xFF).toByte()) + data + byteArrayOf((crc shr 8).toByte(), crc.toByte())
    }

    @Test
    fun legacyWorkoutListIsReadOverTheFileChannel() = runBlocking {
        ContextHolder.contextRef = WeakReference(RuntimeEnvironment.getApplication())
        val address = "C0:FF:EE:00:00:02"
        val device = SelriRelDevice(address, "NAV", DeviceType.XOSS_NAV_PRO.id)
        val service = BluetoothGattService(BleUuids.uartService, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        fun characteristic(uuid: java.util.UUID, properties: Int) =
            BluetoothGattCharacteristic(uuid, properties, 0).also { service.addCharacteristic(it) }
        val cmd = characteristic(BleUuids.BLE_XOSS_CHAR_CMD_POINT, BluetoothGattCharacteristic.PROPERTY_WRITE)
        val sender = characteristic(BleUuids.BLE_XOSS_CHAR_SENDER, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)
        val receiver = characteristic(BleUuids.BLE_XOSS_CHAR_RECEIVER, BluetoothGattCharacteristic.PROPERTY_NOTIFY)
        val content = "123.fit 2048\n124.fit 0\n".toByteArray()
        fun notify(c: BluetoothGattCharacteristic, value: ByteArray) = device.onCharacteristicChanged(service.uuid, c.uuid, value)
        // The device: GET_FILE answered with POSTING, then the header and one data block on 'C', EOT after the data's ACK and after NAK.
        var acks = 0
        val gatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address))
        shadowOf(gatt).setGattCallback(object : BluetoothGattCallback() {
            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                device.gattCallback.onCharacteristicWrite(g, c, status)
                val first = c.value[0].toInt()
                when {
                    c === cmd && first == 5 -> notify(cmd, byteArrayOf(6, 0, 6))
                    c === sender && first == 'C'.code ->
                        notify(receiver, if (acks == 0) block(0, "filelist.txt ${content.size}".toByteArray()) else block(1, content))
                    c === sender && first == 6 -> if (++acks == 2) notify(receiver, byteArrayOf(4))
                    c === sender && first == 0x15 -> notify(receiver, byteArrayOf(4))
                }
            }
        })
        device.gatt = gatt
        device.xossService.captureServices(listOf(service))

        val workouts = device.syncWorkoutListLegacy()

        assertEquals(listOf(WorkoutStruct("123.fit", 2048), WorkoutStruct("124.fit", 0)), workouts)
        assertEquals(workouts, device.syncedWorkoutListLegacyFlow.value)
        assertEquals(3, acks)
    }
}
