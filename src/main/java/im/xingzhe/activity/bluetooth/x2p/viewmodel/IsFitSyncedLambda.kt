/*
 * Renames the receiver file to newFile through File.renameTo.
 */
package im.xingzhe.activity.bluetooth.x2p.viewmodel

import java.io.File

private suspend fun File.IsFitSyncedLambda(newFile: File) {
    renameTo(newFile)
}
