/*
 * Wraps three XossDevice file operations (delete, fetch and send) in listeners that turn device
 * command-status and progress events into calls on a caller's callback. Each function builds a
 * SprintListener, stores it in the shared tempListener and registers it, and only then issues the
 * device command. Each listener ignores events whose command code is not its own: 13 for delete, 5
 * for fetch, 7 for send. It removes itself once it reports a result.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.xoss

import im.xingzhe.lib.devices.sprint.Command
import im.xingzhe.lib.devices.sprint.SprintListener
import im.xingzhe.lib.devices.sprint.XossDevice
import java.io.File

/**
 * Shared by deleteFile, getFile and sendFile. Each call replaces it, and each callback unregisters
 * its own listener.
 */
var tempListener: SprintListener? = null
/**
 * Status 0 on command 13 means success, and any other status means failure. Both outcomes
 * unregister the listener.
 */
fun XossDevice.deleteFile(fileDeleteCallBack: FileDeleteCallBack) {
    tempListener = object : SprintListener {
        override fun onCmdStatus(command: Command?, status: Int, data: ByteArray?) {
            command ?: return
            if (command.cmd.toInt() == 13) {
                if (status == 0) {
                    fileDeleteCallBack?.let {
                        d("File delete success : " + it.fileName)
                        it.onFileDeleteSuccess()
                        // Unregisters this object itself rather than tempListener. That way, a
                        // later call that has already replaced tempListener keeps its own listener
                        // registered.
                        this@deleteFile.unregisterXossDeviceListener(this)
                    }
                } else {
                    fileDeleteCallBack?.let {
                        d("File delete failed : " + it.fileName)
                        it.onFileDeleteFailed()
                        this@deleteFile.unregisterXossDeviceListener(this)
                    }
                }
            }
        }

        override fun onProgressUpdate(command: Command?, percent: Float) {

        }

        override fun onFileReceived(path: String) {
        }
    }

    // Registered before delete is sent, so a status that arrives right away still reaches the
    // listener.
    registerXossDeviceListener(tempListener)
    delete(fileDeleteCallBack.fileName)
}

fun XossDevice.getFile(fileGetCallBack: FileGetCallBack) {
    tempListener = object : SprintListener {
        override fun onCmdStatus(command: Command?, status: Int, data: ByteArray?) {
            command ?: return
            if (command.cmd.toInt() == 5) {
                when (status) {
                    // Status 0 is deliberately not treated as success here. Success is reported
                    // only from onFileReceived, so the listener stays registered until the file
                    // itself arrives.
                    0 -> {

                    }
                    -4 -> {
                        fileGetCallBack?.let {
                            d("File got failed : " + it.fileName)
                            it.onFileGetFailed()
                            this@getFile.unregisterXossDeviceListener(this)
                        }
                    }
                    else -> {
                        fileGetCallBack?.let {
                            d("File got failed : " + it.fileName)
                            it.onFileGetFailed()
                            this@getFile.unregisterXossDeviceListener(this)
                        }
                    }

                }
            }
        }

        override fun onProgressUpdate(command: Command?, percent: Float) {
            command ?: return
            if (command.cmd.toInt() == 5) {
                // The percent value is forwarded exactly as received, with no scaling or range
                // check.
                fileGetCallBack.onProgress(percent)
            }
        }

        override fun onFileReceived(path: String) {
            // Matching uses the file name only, trimmed on both sides. For example, path /x/ab.fit
            // matches a fileName of " ab.fit". A file with any other name is ignored, and the
            // listener stays registered.
            if (File(path).name.trim() == fileGetCallBack?.fileName?.trim()) {
                fileGetCallBack?.let {
                    d("File got success : " + it.fileName)
                    it.onFileGetSuccess(File(path))
                    this@getFile.unregisterXossDeviceListener(this)
                }
            }
        }
    }

    registerXossDeviceListener(tempListener)
    getFile(fileGetCallBack.fileName)
}

/**
 * The outcome comes from command 7's status: 0 is success and anything else is failure. Progress
 * is forwarded only for command 7.
 */
fun XossDevice.sendFile(fileSendCallBack: FileSendCallBack) {
    tempListener = object : SprintListener {
        override fun onCmdStatus(command: Command?, status: Int, data: ByteArray?) {
            command ?: return
            if (command.cmd.toInt() == 7) {
                if (status == 0) {
                    fileSendCallBack?.let {
                        d("File send success : " + it.file)
                        it.onFileSendSuccess()
                        this@sendFile.unregisterXossDeviceListener(this)
                    }
                } else {
                    fileSendCallBack?.let {
                        d("File send failed : " + it.file)
                        it.onFileSendFailed()
                        this@sendFile.unregisterXossDeviceListener(this)
                    }
                }
            }
        }

        override fun onProgressUpdate(command: Command?, percent: Float) {
            command ?: return
            if (command.cmd.toInt() == 7) {
                fileSendCallBack.onProgress(percent)
            }
        }

        override fun onFileReceived(path: String) {
        }
    }
    registerXossDeviceListener(tempListener)
    // absolutePath resolves a relative File against the process working directory before the path
    // is handed to the device.
    sendFile(fileSendCallBack.file.absolutePath)
}
