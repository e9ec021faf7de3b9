/*
 * Wires a BaseBleService over a Robolectric shadow GATT, with one characteristic wrapped in
 * BaseResponsiveCharacteristic for both writing a command and receiving its reply. executeRaw
 * starts the command, and as the polling shows, it sets responseContinuation while it waits. The
 * test then delivers the same notification twice. The reply callback must see a single reply, and
 * the device log must hold no line starting "Already resumed", so the second notification has to
 * find nothing waiting.
 */
package im.xingzhe.lib.devices.ble.ble.base

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.os.Looper
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.lib.devices.common.DeviceInfo
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothGatt

/** A command's reply arrives, then the device repeats the notification: the repeat is dropped. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class BaseResponsiveCharacteristicTest {

    @Test
    fun repeatedNotificationAfterReplyIsDropped() {
        val uuid = UUID.fromString("ADB425D4-B1C6-11ED-AFA1-0242AC120002")
        val info = DeviceInfo()
        info.address = "AA:BB:CC:DD:EE:0C"
        val logs = mutableListOf<String>()
        val device = object : BaseBleSensorDevice(info) {
            override fun log(content: String) { logs.add(content) }
        }
        val service = object : BaseBleService(device) {
            override fun targetUUID() = uuid
            override suspend fun initialization() {}
        }
        val characteristic = BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE, 0)
        service.rawService = BluetoothGattService(uuid, 0).apply { addCharacteristic(characteristic) }
        service.rawGatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(info.address))
        shadowOf(service.rawGatt).setGattCallback(object : BluetoothGattCallback() {})
        val cp = BaseBleCharacteristic.from(uuid, service)
        // The same characteristic is passed as both arguments, so the command and its reply use
        // one UUID.
        val responsive = BaseResponsiveCharacteristic(cp, cp)
        val replies = mutableListOf<Byte>()
        responsive.executeRaw(byteArrayOf(1, 1), { replies.add(it.cmd) })
        // Polls up to 100 times at 10 ms, about one second, until a reply is being awaited. A
        // notification sent before that point would find nothing to resume.
        for (i in 1..100) if (responsive.responseContinuation == null) Thread.sleep(10)

        characteristic.value = byteArrayOf(2, 2)
        // The second identical call stands for the device repeating the notification after the
        // reply has already been taken.
        service.onCharacteristicValueChange(service.rawGatt!!, characteristic)
        service.onCharacteristicValueChange(service.rawGatt!!, characteristic)
        // The sleep and the looper idle let the reply's delivery and any logging finish before the
        // lists are checked.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()

        // replies holds each reply's cmd byte, so a single 2 means the repeat never reached the
        // callback.
        assertEquals(listOf<Byte>(2), replies)
        assertEquals(listOf<String>(), logs.filter { it.startsWith("Already resumed") })
    }
}
