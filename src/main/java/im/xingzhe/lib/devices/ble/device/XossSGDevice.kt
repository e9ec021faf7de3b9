/*
 * Xoss SG device built on XossDevice that leaves device-state checks to higher layers and places
 * received files in per-model, per-serial sandbox folders. Sender timeouts and aborts first send
 * command 31 to the device, then fall through to the base handling. The delete, get and send
 * overrides call ensureIdleStatus, which here only logs, before delegating.
 * transferReceivedFileByName picks a folder from the file's type, or from its name for JSON files.
 * It returns null for unknown names or any path that resolves outside that folder.
 */
package im.xingzhe.lib.devices.ble.device

import android.content.Context
import android.util.Log

import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.ble.XOSSSGFileHelper
import im.xingzhe.lib.devices.core.exception.AbortedException
import im.xingzhe.lib.devices.core.exception.TimeoutException
import im.xingzhe.lib.devices.sprint.Command
import im.xingzhe.lib.devices.sprint.Commands
import im.xingzhe.lib.devices.sprint.XossDevice

import java.io.File

open class XossSGDevice @JvmOverloads constructor(
    context: Context,
    localDevice: SmartDevice,
    backupToDirPath: String? = null
) : XossDevice(context, localDevice, backupToDirPath) {

    override fun handleExceptionForSender(
        cmd: Command?,
        throwable: Throwable?
    ) {
        // Only TimeoutException and AbortedException trigger the extra command; every throwable
        // still reaches the parent handler afterwards.
        if (throwable is TimeoutException || throwable is AbortedException) {
            // 超时或中断时通知设备
            sendCmd(Commands.create(31, null))
        }
        super.handleExceptionForSender(cmd, throwable)
    }

    ///------------------------------------overrides-------------------------------------------------
    override fun _checkDeviceStatusAfterSend(): Boolean {
        // Reports success without reading any device state.
        return true
    }

    override fun _delete(fileName: String?) {
        ensureIdleStatus()
        super._delete(fileName)
    }

    override fun _getFile(fileName: String?) {
        ensureIdleStatus()
        super._getFile(fileName)
    }

    override fun _sendFile(fileToSend: File?) {
        ensureIdleStatus()
        super._sendFile(fileToSend)
    }

    /**
     * Auto-connection is allowed in every state.
     */
    override fun shouldAutoConnection(): Boolean {
        return true
    }

    override fun onServicesDiscovering() {
        super.onServicesDiscovering()
    }

    /**
     * Because this only logs, the file operations above go ahead without checking or waiting on
     * device state.
     */
    override fun ensureIdleStatus() {
        // 我们在ViewModel层去处理当前的状态
        Log.d(
            "XossSGDevice",
            "跳过底层设备状态检查，依赖上层 ViewModel 的状态管理"
        )
    }

    override fun transferReceivedFileByName(
        fileName: String
    ): File? {
        // result variables
        val fn = fileName
        // The root folder depends on model and serial, so the same file name lands in different
        // places for different devices.
        val deviceModelPath: String =
            XOSSSGFileHelper.getSandBoxWorkRootDir(this.model, this.serial)

        // A name with no recognised type gives null before any folder is chosen.
        val fileType: XOSSSGFileHelper.FILETYPE = XOSSSGFileHelper.FILETYPE.from(fn) ?: return null
        val fileArea: XOSSSGFileHelper.FILE // 文件在目录树中的归属
        val folderPath: String? // 父目录[文件夹]的路径
        val resultFile: File?
        when (fileType) {
            XOSSSGFileHelper.FILETYPE.FIT -> {
                fileArea = XOSSSGFileHelper.FILE.WORKOUT
                folderPath = XOSSSGFileHelper.getFileFolderPath(deviceModelPath, fileArea)
                resultFile = File(folderPath, fn)
            }

            XOSSSGFileHelper.FILETYPE.JSON -> {
                // JSON files are split further by name, and a JSON name with no matching area also
                // gives null.
                fileArea = XOSSSGFileHelper.FILE.from(fn) ?: return null
                folderPath = XOSSSGFileHelper.getFileFolderPath(deviceModelPath, fileArea)
                resultFile = File(folderPath, fn)
            }

            XOSSSGFileHelper.FILETYPE.TXT -> {
                fileArea = XOSSSGFileHelper.FILE.WORKOUT_TXT
                folderPath = XOSSSGFileHelper.getFileFolderPath(deviceModelPath, fileArea)
                resultFile = File(folderPath, fn)
            }

            XOSSSGFileHelper.FILETYPE.MAP -> {
                fileArea = XOSSSGFileHelper.FILE.MAPS
                folderPath = XOSSSGFileHelper.getFileFolderPath(deviceModelPath, fileArea)
                resultFile = File(folderPath, fn)
            }

            XOSSSGFileHelper.FILETYPE.ROUTE -> {
                fileArea = XOSSSGFileHelper.FILE.ROUTE_BOOKS
                folderPath = XOSSSGFileHelper.getFileFolderPath(deviceModelPath, fileArea)
                resultFile = File(folderPath, fn)
            }

            XOSSSGFileHelper.FILETYPE.GNSS -> {
                fileArea = XOSSSGFileHelper.FILE.GNSS
                folderPath = XOSSSGFileHelper.getFileFolderPath(deviceModelPath, fileArea)
                resultFile = File(folderPath, fn)
            }

            XOSSSGFileHelper.FILETYPE.LOG -> {
                fileArea = XOSSSGFileHelper.FILE.LOG
                folderPath = XOSSSGFileHelper.getFileFolderPath(deviceModelPath, fileArea)
                resultFile = File(folderPath, fn)
            }

            else -> return null
        }
        // The final check rejects names that escape the folder. With folder /data/sg/workout and
        // name ../x.fit, the canonical path /data/sg/x.fit does not start with /data/sg/workout/,
        // so null is returned.
        return resultFile?.takeIf { isInsideFolder(folderPath, it) }
    }

    private fun isInsideFolder(folderPath: String?, file: File): Boolean {
        // Trailing separators are stripped and exactly one is added back, so /a/work matches
        // /a/work/f.fit but not /a/workout/f.fit.
        val base = File(folderPath ?: "").canonicalPath.trimEnd(File.separatorChar)
        return file.canonicalPath.startsWith(base + File.separator)
    }

    override fun isSendDynamicSizeYModems(fileToSend: File): Boolean {
        // Files larger than 200 bytes use the dynamic-size YMODEM path. A file of exactly 200
        // bytes does not.
        return fileToSend.length() > 200L
    }

    /**
     * Requests the workout area's file by its fixed name through getFile.
     */
    override fun getFileList() {
        getFile(XOSSSGFileHelper.FILE.WORKOUT.fileName)
    }
}
