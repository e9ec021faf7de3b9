package byteutil

import codec.ByteDecoder

/** The unsigned byte at `offset`. */
fun ByteArray.readUint8(offset: Int): Int = ByteDecoder.readUint8(this, offset)

/** The unsigned little-endian two-byte field at `offset`. */
fun ByteArray.readUint16(offset: Int): Int = ByteDecoder.readUint16(this, offset)
