/*
 * Moves oldFile to the sandboxFile path using File.renameTo.
 */
package im.xingzhe.device.fgdevice.device

import java.io.File

internal fun renameFitFile(oldFile: File, sandboxFile: File) {
    oldFile.renameTo(sandboxFile)
}
