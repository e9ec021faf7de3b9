package app.mappedfile

import java.nio.ByteBuffer

/**
 * A buffer of exactly one frame: [size] bytes, filled through [buffer] until its position
 * reaches [size], then flipped and read.
 */
class FrameBuffer(val size: Int) {
    val buffer: ByteBuffer = ByteBuffer.allocate(size)
}
