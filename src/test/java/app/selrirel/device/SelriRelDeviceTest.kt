/*
 * Drives SelriRelDevice without a radio: a shadow BluetoothGatt forwards each phone write to a
 * scripted peer, whose answers are fed back through onCharacteristicChanged as notifications. Link
 * builds the UART service with its command, sender and receiver characteristics and hands it to
 * the device's xossService; block builds the 128-byte YMODEM blocks that the peer sends. The file
 * tests follow the YMODEM steps both ways, counting ACKs, NAKs and EOTs, while the other tests
 * feed control-point or device-information values and read the device's flows.
 */
package app.selrirel.device

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import app.ble.GattDevice
import app.ble2.BleUuids
import app.ble2.ContextHolder
import app.ble2.Crc16
import co.lorvodex.xlink.core.model.data.OperationType
import co.lorvodex.xlink.core.model.data.WorkoutStruct
import co.lorvodex.xlink.core.model.data.XLinkError
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.core.model.interfaces.ErrorCallback
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceMotionState
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkServiceDevice
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothGatt
import java.lang.ref.WeakReference

/**
 * A bike computer's files go both ways over the YMODEM channel and its storage usage is asked on
 * the control point; a sync that the device leaves unanswered fails through the caller's callback
 * and the device's error flow, and keeps what an earlier sync stored; its own state reports on the
 * control point set whether it is in motion.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelriRelDeviceTest {

    @Test
    fun unansweredSyncReportsItsOperationAndKeepsTheLastValue() = runBlocking {
        val device = SelriRelDevice("C0:FF:EE:00:00:01", "NAV", DeviceType.XOSS_NAV_PRO.id)
        // Stands for the value of an earlier sync, which the failed sync must leave in place.
        device._deviceStorageUsageFlow.value = Pair(100L, 200L)
        val errors = mutableListOf<XLinkError>()
        // Started undispatched, the collector is already waiting on errorFlow before the sync
        // runs, so the error emitted during the sync is caught.
        val emitted = async(start = CoroutineStart.UNDISPATCHED) { device.errorFlow.first() }

        // No gatt or service is set up, so the request goes unanswered and the sync returns null.
        assertNull(device.syncDeviceStorageUsage(ErrorCallback { errors.add(it) }))

        assertEquals(OperationType.SYNC_DEVICE_STORAGE_USAGE, errors.single().operation)
        assertEquals(errors.single(), emitted.await())
        assertEquals(Pair(100L, 200L), device.syncedDeviceStorageUsageFlow.value)
    }

    /** One YMODEM block of 128 bytes as the device sends it: SOH, number, its complement, data, CRC high byte first. */
    private fun block(seq: Int, content: ByteArray): ByteArray {
        // Pads the content with zeros to 128 bytes, or cuts it there; the CRC covers all 128
        // bytes.
        val data = content.copyOf(128)
        val crc = Crc16.crc16(data, data.size).toInt()
        // Three header bytes, 128 data bytes and two CRC bytes give 133 bytes; for seq 1 the
        // complement byte is 0xFE.
        return byteArrayOf(1, seq.toByte(), (seq xor 0xFF).toByte()) + data + byteArrayOf((crc shr 8).toByte(), crc.toByte())
    }

    private class Link(address: String) {
        val device = SelriRelDevice(address, "NAV", DeviceType.XOSS_NAV_PRO.id)
        val service = BluetoothGattService(BleUuids.uartService, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val cmd = characteristic(BleUuids.BLE_XOSS_CHAR_CMD_POINT, BluetoothGattCharacteristic.PROPERTY_WRITE)
        val sender = characteristic(BleUuids.BLE_XOSS_CHAR_SENDER, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)
        val receiver = characteristic(BleUuids.BLE_XOSS_CHAR_RECEIVER, BluetoothGattCharacteristic.PROPERTY_NOTIFY)
        val gatt: BluetoothGatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address))

        private fun characteristic(uuid: java.util.UUID, properties: Int) =
            BluetoothGattCharacteristic(uuid, properties, 0).also { service.addCharacteristic(it) }

        /**
         * Delivers a value as if the device had notified it on c.
         */
        fun notify(c: BluetoothGattCharacteristic, value: ByteArray) = device.onCharacteristicChanged(service.uuid, c.uuid, value)

        /** Connects the device to a peer that answers each write the phone makes. */
        fun connect(peer: (BluetoothGattCharacteristic, ByteArray) -> Unit) {
            shadowOf(gatt).setGattCallback(object : BluetoothGattCallback() {
                override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                    // Forwards the write completion to the device before the peer answers, so each
                    // answer follows the device's own handling of its write.
                    device.gattCallback.onCharacteristicWrite(g, c, status)
                    peer(c, c.value)
                }
            })
            device.gatt = gatt
            // Hands the service over so that the device finds its command, sender and receiver
            // characteristics.
            device.xossService.captureServices(listOf(service))
        }
    }

    @Test
    fun legacyWorkoutListIsReadOverTheFileChannel() = runBlocking {
        ContextHolder.contextRef = WeakReference(RuntimeEnvironment.getApplication())
        val link = Link("C0:FF:EE:00:00:02")
        val content = "123.fit 2048\n124.fit 0\n".toByteArray()
        // The device: GET_FILE answered with POSTING, then the header and one data block on 'C', EOT
        // after the data's ACK and after NAK.
        var acks = 0
        link.connect { c, value ->
            val first = value[0].toInt()
            when {
                c === link.cmd && first == 5 -> link.notify(link.cmd, byteArrayOf(6, 0, 6))
                // The first 'C' gets block 0, the header with name and size (23 here); the next
                // 'C' gets block 1 with the list.
                c === link.sender && first == 'C'.code -> link.notify(
                    link.receiver,
                    if (acks == 0) block(0, "filelist.txt ${content.size}".toByteArray()) else block(1, content)
                )
                // Trace: the header ACK makes acks 1, the data ACK makes 2 and triggers EOT, the
                // phone NAKs it and gets EOT again, and its final ACK makes 3, as checked below.
                c === link.sender && first == 6 -> if (++acks == 2) link.notify(link.receiver, byteArrayOf(4))
                c === link.sender && first == 0x15 -> link.notify(link.receiver, byteArrayOf(4))
            }
        }

        val workouts = link.device.syncWorkoutListLegacy()

        // Each line yields a name and a size; a zero size is kept.
        assertEquals(listOf(WorkoutStruct("123.fit", 2048), WorkoutStruct("124.fit", 0)), workouts)
        assertEquals(workouts, link.device.syncedWorkoutListLegacyFlow.value)
        assertEquals(3, acks)
    }

    @Test
    fun keyMapFileIsSentOverTheFileChannel() = runBlocking {
        ContextHolder.contextRef = WeakReference(RuntimeEnvironment.getApplication())
        val link = Link("C0:FF:EE:00:00:03")
        val local = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "mapping-local.json")
        local.writeText("{\"keys\":[1,2,3]}")
        // The device: POST_FILE answered with RECEIVING and 'C'; each whole block ACKed ('C' again after
        // the header); NAK on the first EOT, ACK on the second.
        val blocks = mutableListOf<ByteArray>()
        var pending = ByteArray(0)
        var eots = 0
        link.connect { c, value ->
            when {
                c === link.cmd && value[0].toInt() == 7 -> {
                    link.notify(link.cmd, byteArrayOf(8, 0, 8))
                    link.notify(link.receiver, byteArrayOf('C'.code.toByte()))
                }
                // 0x04 counts as EOT only between blocks, so a chunk of block data is never
                // mistaken for it.
                c === link.sender && pending.isEmpty() && value.contentEquals(byteArrayOf(4)) ->
                    link.notify(link.receiver, byteArrayOf(if (++eots == 1) 0x15 else 6))
                c === link.sender -> {
                    // Writes arrive in chunks; they are gathered until a whole block is in.
                    pending += value
                    // SOH (1) starts a 133-byte block; any other start is taken as a 1029-byte
                    // block, 1024 data bytes plus the same five bytes of framing.
                    val size = if (pending[0].toInt() == 1) 133 else 1029
                    if (pending.size == size) {
                        blocks += pending
                        pending = ByteArray(0)
                        link.notify(link.receiver, byteArrayOf(6))
                        // Only the header block is followed by 'C', which asks for the data
                        // blocks.
                        if (blocks.size == 1) link.notify(link.receiver, byteArrayOf('C'.code.toByte()))
                    }
                }
            }
        }

        assertTrue(link.device.sendFile("mapping.json", local.absolutePath))

        assertEquals(2, blocks.size)
        // Bytes 3 to 130 hold the header's data: name, space and size, zero-padded.
        assertEquals("mapping.json ${local.length()}", String(blocks[0], 3, 128, Charsets.ISO_8859_1).trimEnd('\u0000'))
        assertEquals(listOf(0, 1), blocks.map { it[1].toInt() })
        // The 16-byte file sits at the start of block 1's data.
        assertArrayEquals(local.readBytes(), blocks[1].copyOfRange(3, 3 + local.length().toInt()))
        // The first EOT was NAKed, so the sender had to repeat it.
        assertEquals(2, eots)
    }

    @Test
    fun storageUsageIsAskedOnTheControlPoint() = runBlocking {
        val link = Link("C0:FF:EE:00:00:04")
        // The device answers the capacity request (0x09) with its free and total KB as "free/total" (0x0A).
        link.connect { c, value ->
            if (c === link.cmd && value[0].toInt() == 9) {
                link.notify(link.cmd, byteArrayOf(0x0A) + "1024/4096".toByteArray() + byteArrayOf(0))
            }
        }

        // The parsed pair is both returned and kept in the synced flow.
        assertEquals(Pair(1024L, 4096L), link.device.syncDeviceStorageUsage())
        assertEquals(Pair(1024L, 4096L), link.device.syncedDeviceStorageUsageFlow.value)
    }

    @Test
    fun stateReportsSetTheMotionState() = runBlocking {
        val link = Link("C0:FF:EE:00:00:05")
        link.connect { _, _ -> }
        link.device.xossService.awaitNotify()

        // STATE_MOTION (0xAC) with status 1: riding; STATE_IDLE (0x04): stopped.
        link.notify(link.cmd, byteArrayOf(0xAC.toByte(), 1, 0xAD.toByte()))
        // The flow is read straight after notify, so the report is applied before notify returns.
        assertEquals(XBluetoothDeviceMotionState.IN_MOTION, link.device.deviceMotionStateFlow.value)
        link.notify(link.cmd, byteArrayOf(4, 0, 4))
        assertEquals(XBluetoothDeviceMotionState.MOTION_NONE, link.device.deviceMotionStateFlow.value)
    }

    @Test
    fun deviceInformationRevisionsReachTheirOwnVersions() = runBlocking {
        val bikeComputer = SelriRelDevice("C0:FF:EE:00:00:06", "NAV", DeviceType.XOSS_NAV_PRO.id)
        // Glasses are built with the bike computer's type id; only the class differs.
        val glasses = GlassDevice2("C0:FF:EE:00:00:07", "GLASS", DeviceType.XOSS_NAV_PRO.id)
        val dis = BluetoothGattService(BleUuids.BLE_DEVICE_INFORMATION_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        for (device in listOf<GattDevice>(bikeComputer, glasses)) {
            // Every service of the device is given the device information service.
            device.services.forEach { it.captureServices(listOf(dis)) }

            device.onCharacteristicChanged(dis.uuid, BleUuids.hardwareRevision, "HW 2.0".toByteArray())
            device.onCharacteristicChanged(dis.uuid, BleUuids.softwareRevision, "SW 1.3".toByteArray())

            val versions = device as IXLinkServiceDevice
            // Waits up to 5000 ms for the first non-null version, since it may be published after
            // onCharacteristicChanged returns.
            assertEquals("HW 2.0", withTimeout(5000) { versions.disHardwareVersion.first { it != null } })
            assertEquals("SW 1.3", withTimeout(5000) { versions.disSoftwareVersion.first { it != null } })
        }
    }
}
