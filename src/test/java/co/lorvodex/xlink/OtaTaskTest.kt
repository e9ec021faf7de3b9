/*
 * Runs the OtaTask singleton against a fake lens that records each write and answers right away.
 * runOta configures the task through setUpProxy, setUpOtaData and a status listener, then starts
 * it. It waits for the outcome while moving the Robolectric clock forward. The 250-byte image goes
 * out in three packets: 100, 100 and 50 payload bytes. Each packet has a 7-byte header and a
 * 2-byte CRC, which makes 109, 109 and 59 bytes. The tests decode those fields again from the
 * recorded writes.
 */
package co.lorvodex.xlink

import android.app.Application
import com.garnefen.ota.OtaTask
import com.garnefen.ota.bean.OtaBean
import com.garnefen.ota.interfaces.BleNotifyResponseProxy
import com.garnefen.ota.interfaces.BleRequestResponseProxy
import com.garnefen.ota.interfaces.OtaProxy
import com.garnefen.ota.interfaces.OtaStatusListener
import im.xingzhe.util.CRC16
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.Collections
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * A lens firmware update through OtaTask, as the firmware screens start it: the info command, then the file in
 * numbered, CRC-checked 0x02 packets over the proxy; the lens (a fake proxy here) answers through notifications.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OtaTaskTest {

    /**
     * The image is 250 bytes of a repeating pattern, so a misplaced or lost byte changes what is
     * reassembled.
     */
    private val firmware = ByteArray(250) { (it * 7).toByte() }
    private val writes: MutableList<ByteArray> = Collections.synchronizedList(mutableListOf())
    /**
     * The listener puts "success" or "failed <code>" here, and runOta takes the first one that
     * arrives.
     */
    private val outcome = LinkedBlockingQueue<String>()

    /** The lens: acknowledges each write and, once a packet arrives, answers what [answer] gives for it. */
    private inner class Lens(val answer: (ByteArray) -> ByteArray?) : OtaProxy {
        // Set by notify so that writeNoRsp can send the lens's replies back to the task.
        var notifier: BleNotifyResponseProxy? = null
        override fun write(mac: String, data: ByteArray, serviceUUId: String, chrUUId: String, rspProxy: BleRequestResponseProxy) = Unit
        // Each write is recorded and confirmed with REQUEST_SUCCESS. For a data packet (first byte
        // 0x02), the reply from `answer`, if there is one, is pushed as a notification on the same
        // service and characteristic.
        override fun writeNoRsp(mac: String, data: ByteArray, serviceUUId: String, chrUUId: String, rspProxy: BleRequestResponseProxy) {
            writes.add(data)
            rspProxy.onResponse(OtaTask.REQUEST_SUCCESS)
            if (data[0] == 0x02.toByte()) answer(data)?.let { notifier?.onNotify(serviceUUId, chrUUId, it) }
        }
        override fun clearRequest(mac: String) = Unit
        override fun notify(mac: String, serviceUUID: String, chrUUID: String, proxy: BleNotifyResponseProxy) {
            notifier = proxy
            proxy.onResponse(OtaTask.REQUEST_SUCCESS)
        }
        override fun unnotify(mac: String, serviceUUID: String, chrUUID: String, proxy: BleRequestResponseProxy) = Unit
    }

    private fun runOta(lens: Lens): String {
        val file = File.createTempFile("lens", ".bin").apply { deleteOnExit(); writeBytes(firmware) }
        OtaTask.getInstance().setUpProxy(lens).setUpOtaData(OtaBean("C0:11:22:33:44:55", 112, file.path))
            .setOtaStateChangeListener(object : OtaStatusListener {
                override fun onOtaStarted() = Unit
                override fun onOtaProgressChanged(progress: Int) = Unit
                override fun onOtaSuccess() { outcome.add("success") }
                override fun onOtaFailed(errorCode: Int, errorMessage: String) { outcome.add("failed $errorCode") }
            }).startOta()
        // Polls for the outcome at most 500 times, advancing the clock by 20 ms after each empty
        // poll. That gives the task up to 10 seconds of clock time to act on anything it delays.
        repeat(500) {
            outcome.poll(5, TimeUnit.MILLISECONDS)?.let { return it }
            ShadowSystemClock.advanceBy(Duration.ofMillis(20))
        }
        return "no outcome"
    }

    private fun packets() = writes.filter { it[0] == 0x02.toByte() }

    /**
     * Reads the packet index, which is stored little-endian in bytes 3 and 4.
     */
    private fun index(packet: ByteArray) = (packet[3].toInt() and 0xFF) or (packet[4].toInt() and 0xFF shl 8)

    @Test
    fun firmwareGoesOutInCheckedPacketsUntilTheLensConfirms() {
        // Only the 59-byte last packet is shorter than 109 bytes, so the lens sends its
        // confirmation 0x01 after the last packet and stays silent for the others.
        val result = runOta(Lens { packet -> if (packet.size < 109) byteArrayOf(0x01) else null })

        assertEquals("success", result)
        // The info command 0x01 carries the file size as 4 bytes, little-endian: 250, 0, 0, 0.
        assertArrayEquals(byteArrayOf(0x01, 250.toByte(), 0, 0, 0), writes[0].copyOf(5))
        val packets = packets()
        assertEquals(listOf(0, 1, 2), packets.map { index(it) })
        packets.forEach { p ->
            val crc = CRC16.getCrc16(p.copyOf(p.size - 2)).toInt()
            assertEquals(crc and 0xFF, p[p.size - 2].toInt() and 0xFF)
            assertEquals(crc shr 8 and 0xFF, p[p.size - 1].toInt() and 0xFF)
        }
        // The payloads run from byte 7 to just before the CRC, and joined together they give back
        // the image.
        assertArrayEquals(firmware, packets.map { it.copyOfRange(7, it.size - 2) }.reduce { a, b -> a + b })
    }

    @Test
    fun missedPacketIsSentAgainAndLensRefusalFailsTheUpdate() {
        var asked = false
        val result = runOta(Lens { packet ->
            when {
                // On the first packet 2, the lens asks for packets again from index 1 (0x03, then
                // 1 as little-endian). On the repeated packet 2 it answers 0x02.
                index(packet) == 2 && !asked -> { asked = true; byteArrayOf(0x03, 1, 0) }
                index(packet) == 2 -> byteArrayOf(0x02)
                else -> null
            }
        })

        assertEquals("failed ${OtaTask.CODE_OTA_FAILED}", result)
        // Packets 1 and 2 are sent again, and the 0x02 reply ends the update as failed.
        assertEquals(listOf(0, 1, 2, 1, 2), packets().map { index(it) })
    }

    @Test
    fun everyPacketCarriesTheNumberOfPacketsSent() {
        val result = runOta(Lens { packet -> if (packet.size < 109) byteArrayOf(0x01) else null })

        assertEquals("success", result)
        val packets = packets()
        packets.forEach { p ->
            assertEquals(packets.size, (p[1].toInt() and 0xFF) or (p[2].toInt() and 0xFF shl 8))
        }
    }
}
