package com.garnefen.ota.utils

import android.util.Log

import kotlin.jvm.JvmStatic

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.LinkedList
import java.util.Queue

object HexUtil {

    @JvmStatic
    fun byte2short(b: ByteArray): Short {
        // b[0] is the high byte and b[1] the low one, e.g. {0x12, 0x34} gives 0x1234. Needs at
        // least two bytes; later bytes are ignored.
        var s: Short = 0
        var i = 0
        while (i < 2) {
            s = ((s.toInt() shl 8) or (b[i].toInt() and 0xff)).toShort()
            i++
        }
        return s
    }


    /**
     * Returns the short as two big-endian bytes.
     * If you only want the bytes in little endianness, just flip the byte array by traversing.
     */
    @JvmStatic
    fun fromShort(data: Short): ByteArray {
        return ByteBuffer.allocate(Short.SIZE_BYTES)
            .order(ByteOrder.BIG_ENDIAN)
            .putShort(data).array()
    }


    /**
     * Returns the integer as four big-endian bytes.
     */
    @JvmStatic
    fun getBytes(i: Int): ByteArray {
        // For example, 0x01020304 gives {0x01, 0x02, 0x03, 0x04}.
        val dst = ByteArray(4)
        dst[3] = (i and 0xff).toByte()// 最低位
        dst[2] = (i shr 8 and 0xff).toByte()// 次低位
        dst[1] = (i shr 16 and 0xff).toByte()// 次高位
        dst[0] = (i shr 24 and 0xff).toByte()// 最高位
        return dst
    }

    /**
     * Reads up to two bytes as a short.
     * @param concise when true the bytes are read in little-endian order, otherwise in big-endian order
     */
    @JvmStatic
    fun getShort(data: ByteArray?, concise: Boolean): Short {
        if (data == null) {
            throw IllegalArgumentException("byte array is null!")
        }
        if (data.size > 2) {
            throw IllegalArgumentException("byte array size > 2 !")
        }

        // An empty array yields 0. One byte yields that byte unsigned.
        var r: Short = 0

        if (concise) {
            // Walks from the last byte, so data[0] ends up lowest, e.g. {0x34, 0x12} gives 0x1234.
            for (i in data.size - 1 downTo 0) {
                r = (r.toInt() shl 8).toShort()
                r = (r.toInt() or (data[i].toInt() and 0xff)).toShort()
            }
            return r
        }

        val len = data.size
        for (i in 0 until len) {
            r = (r.toInt() shl 8).toShort()
            r = (r.toInt() or (data[i].toInt() and 0xff)).toShort()
        }

        return r
    }

    /**
     * Get hex byte array in little-endian for the integer.
     */
    @JvmStatic
    fun intToLittleEndian(length: Int): ByteArray {
        // For example, 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
        val bytes = ByteArray(4)
        bytes[0] = (length and 0xFF).toByte()
        bytes[1] = (length shr 8 and 0xFF).toByte()
        bytes[2] = (length shr 16 and 0xFF).toByte()
        bytes[3] = (length shr 24 and 0xFF).toByte()
        return bytes
    }

    /**
     * Get hex byte array in little-endian for the short integer.
     */
    @JvmStatic
    fun shortToLittleEndian(data: Short): ByteArray {
        // For example, 0x1234 gives {0x34, 0x12}.
        val bytes = ByteArray(2)
        bytes[0] = (data.toInt() and 0xFF).toByte()
        bytes[1] = ((data.toInt() shr 8) and 0xFF).toByte()
        return bytes
    }

    /**
     * Splits data into pieces of at most [mtu] bytes.
     */
    @JvmStatic
    fun splitByte(data: ByteArray, mtu: Int): Queue<ByteArray> {
        // This only logs. The split below uses mtu as given.
        if (mtu > 20) {
            Log.d("TAG", "Be careful: split count beyond 20! Ensure MTU higher than 23!")
        }
        val queue: Queue<ByteArray> = LinkedList()
        val slice: Int
        // The piece count is size divided by mtu, rounded up, e.g. 45 bytes at mtu 20 gives 3.
        // Empty data gives an empty queue, and mtu 0 throws ArithmeticException.
        slice = if (data.size % mtu == 0) {
            data.size / mtu
        } else {
            Math.round((data.size / mtu + 1).toFloat())
        }
        if (slice > 0) {
            for (i in 0 until slice) {
                val piece: ByteArray
                // The last piece holds the remainder, or a full mtu when size divides evenly, e.g.
                // 20, 20, 5.
                if (slice == 1 || i == slice - 1) {
                    val slicePieceCount: Int =
                        if (data.size % mtu == 0) {
                            mtu
                        } else {
                            data.size % mtu
                        }
                    val offset = i * mtu
                    piece = ByteArray(slicePieceCount)
                    System.arraycopy(data, offset, piece, 0, slicePieceCount)
                } else {
                    piece = ByteArray(mtu)
                    System.arraycopy(data, i * mtu, piece, 0, mtu)
                }
                queue.offer(piece)
            }
        }
        return queue
    }


    /**
     * Reads a little-endian short at [offset].
     */
    fun extractShortFromByteArray(data: ByteArray, offset: Int): Short {
        // data is a byte array, offset is the offset in the array
        val buffer = ByteBuffer.wrap(data, offset, 2)
        // Reads data[offset] as the low byte. offset + 2 must not exceed data.size, or wrap
        // throws.
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        return buffer.short
    }


    fun toLittleEndian(bigEndianBytes: ByteArray): ByteArray {
        // Reverses any length without checking the input's byte order.
        val length = bigEndianBytes.size
        val littleEndianBytes = ByteArray(length)
        for (i in 0 until length) {
            littleEndianBytes[i] = bigEndianBytes[length - i - 1]
        }
        return littleEndianBytes
    }

    @JvmStatic
    fun getBytes(short: Short, direction: Boolean): ByteArray {
        val b = ByteArray(2)
        var short = short

        // true gives big-endian (0x1234 gives {0x12, 0x34}); false gives little-endian ({0x34,
        // 0x12}).
        if (direction) {
            var i = b.size - 1
            while (i >= 0) { // 从右边向左边遍历字节数组
                b[i] = (short.toInt() and 0xff).toByte() // 取最后8位
                short = (short.toInt() shr 8).toShort() // 右移 8位
                i--
            }
            return b
        }

        var i = 0
        while (i < 2) {
            b[i] = (short.toInt() and 0xff).toByte() // 取最后8位
            short = (short.toInt() shr 8).toShort() // 右移 8位
            i++
        }
        return b
    }
}
