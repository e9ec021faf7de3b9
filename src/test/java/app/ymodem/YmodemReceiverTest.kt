/*
 * Drives YmodemReceiver with a declared file name and size, then with raw bytes queued through
 * enqueueData. receiveFile then runs to completion inside runBlocking. Its four callbacks report
 * progress and ack, nak and final replies, and the tests count them. Each test checks the written
 * file against the expected blocks.
 */
package app.ymodem

import android.app.Application
import android.util.Pair
import app.ble2.Crc16
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** A file a device sends over YMODEM frames is written to its declared size. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class YmodemReceiverTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Builds a 128-byte YMODEM block: SOH (1), the sequence number, its complement, the data, then
     * CRC-16 with the high byte first. With badCrc the high CRC byte is inverted, so the check
     * fails.
     */
    private fun frame(seq: Int, data: ByteArray, badCrc: Boolean = false): ByteArray {
        val crc = Crc16.crc16(data, data.size).toInt() and 0xFFFF
        val crcHi = ((crc shr 8) xor (if (badCrc) 0xFF else 0)).toByte()
        return byteArrayOf(1, seq.toByte(), (seq xor 0xFF).toByte()) + data + byteArrayOf(crcHi, crc.toByte())
    }

    /**
     * Each block counts up from `fill`, so blocks with different fills are easy to tell apart in
     * the output.
     */
    private fun block(fill: Int) = ByteArray(128) { (fill + it).toByte() }

    /**
     * Counts how often the receiver called each reply callback.
     */
    private class Replies {
        var ack = 0
        var nak = 0
        var final = 0
    }

    private fun receive(receiver: YmodemReceiver, target: File, replies: Replies, progress: MutableList<Int>) =
        runBlocking {
            receiver.receiveFile(target.path, { progress.add(it) }, { replies.ack++ }, { replies.nak++ }, { replies.final++ })
        }

    @Test
    fun fileIsWrittenToItsDeclaredSize() {
        val receiver = YmodemReceiver {}
        receiver.parseFileHeader(Pair("log.fit", 200L))
        receiver.enqueueData(frame(1, block(0)) + frame(2, block(7)))
        val target = File(folder.root, "log.fit")
        val replies = Replies()
        val progress = mutableListOf<Int>()

        receive(receiver, target, replies, progress)

        // 200 declared bytes take all 128 of block 1 and 72 of block 2, and the rest of block 2 is
        // dropped.
        assertArrayEquals(block(0) + block(7).copyOf(72), target.readBytes())
        // Progress is 128 of 200 bytes, or 64 percent, after block 1, then 100 after block 2.
        assertEquals(listOf(64, 100), progress)
        assertEquals(2, replies.ack)
        assertEquals(1, replies.final)
    }

    @Test
    fun badFrameIsRefusedAndRepeatedFrameIsNotWrittenTwice() {
        val receiver = YmodemReceiver {}
        receiver.parseFileHeader(Pair("log.fit", 256L))
        // The corrupt copy draws the single nak. The good copy and its repeat are both acked,
        // which gives 3 acks, but the repeat's data is written only once.
        receiver.enqueueData(frame(1, block(0), badCrc = true))
        receiver.enqueueData(frame(1, block(0)))
        receiver.enqueueData(frame(1, block(0)))
        receiver.enqueueData(frame(2, block(3)))
        val target = File(folder.root, "log.fit")
        val replies = Replies()

        receive(receiver, target, replies, mutableListOf())

        assertArrayEquals(block(0) + block(3), target.readBytes())
        assertEquals(1, replies.nak)
        assertEquals(3, replies.ack)
    }

    @Test
    fun noisyControlByteIsRefusedAndTheFrameRetried() {
        val receiver = YmodemReceiver {}
        receiver.parseFileHeader(Pair("log.fit", 128L))
        // 0x55 is not a frame start, so it is refused with a nak before the frame that follows is
        // accepted.
        receiver.enqueueData(byteArrayOf(0x55))
        receiver.enqueueData(frame(1, block(0)))
        val target = File(folder.root, "log.fit")
        val replies = Replies()

        receive(receiver, target, replies, mutableListOf())

        assertArrayEquals(block(0), target.readBytes())
        assertEquals(1, replies.nak)
        assertEquals(1, replies.ack)
    }
}
