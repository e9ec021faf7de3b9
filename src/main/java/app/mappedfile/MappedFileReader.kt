package app.mappedfile

import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

/**
 * Helper class to read mapped files
 *
 * @param file the file to read from
 */
class MappedFileReader @Throws(IOException::class) internal constructor(file: File) : Closeable {
	private val file: RandomAccessFile = RandomAccessFile(file, "r")
	private val channel: FileChannel = this.file.channel
	private val buffer: MappedByteBuffer

	private var closed: Boolean = false

	init {
		// If mapping fails, the object is never returned and close() can never be called, so the
		// file is closed here before rethrowing.
		buffer = try {
			channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size())
		} catch (t: Throwable) {
			this.file.close()
			throw t
		}
	}

	/**
	 * Closes the file after reading
	 */
	override fun close() {
		if (closed) return

		// clear() only resets position and limit; the mapping itself is not released by this call.
		buffer.clear()
		try {
			channel.close()
		} finally {
			file.close()
			// Set in finally, so a failed channel close still marks the reader closed.
			closed = true
		}
	}
}
