package app.ymodem

/**
 * One YMODEM frame as read by YmodemReceiver: the control byte ([signal], SOH for 128 data
 * bytes or STX for 1024), the sequence number and its one's complement, the data and the two CRC
 * bytes (high byte first).
 */
class YmodemPacket(
    val signal: Byte,
    val seqNo: Byte,
    val rseqNo: Byte,
    val dataSize: Int,
    val data: ByteArray,
    val crc: ByteArray,
)
