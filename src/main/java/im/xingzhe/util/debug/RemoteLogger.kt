/*
 * Sends device log lines to a trans.log file in the directory built from log and trans while the
 * transfer-log setting is on, and to Logcat otherwise.
 */
package im.xingzhe.util.debug

import android.util.Log
import im.xingzhe.lib.devices.sprint.IDeviceLogger
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.manager.SharedManager
import im.xingzhe.util.FileUtils

class RemoteLogger: IDeviceLogger {

    companion object : SingletonHolder<TransLogger>(::TransLogger)

    val logPath = "${
        FileUtils.buildExternalDirectoryPath(
            "log",
            "trans"
        )
    }/trans.log"
    val logger = FileLogger(logPath)

    override fun log(tag: String, msg: String) {

        // The setting is read on every call, so switching it takes effect at once.
        if (SharedManager.getInstance().isTransLog) {
            logger.d(tag, msg)
        } else {
            Log.d(tag, msg)
        }
    }

}
