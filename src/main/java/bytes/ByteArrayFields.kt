package bytes

import codec.ByteDecoder

/** The unsigned byte at `index` (a one-byte field: version, length, type, state). */
fun ByteArray.getIntAt(index: Int): Int = ByteDecoder.readUint8(this, index)

/** The unsigned little-endian two-byte field at `index`. */
fun ByteArray.getShortAt(index: Int): Int = ByteDecoder.readUint16(this, index)

/** The unsigned little-endian four-byte field at `index`. */
fun ByteArray.getLongAt(index: Int): Long = ByteDecoder.readUint32(this, index)
