/*
 * Appends lines of text to the file at logPath, and each new instance first writes a separator
 * header with the current date and the stored user id, name and phone. Each line is written in its
 * own coroutine launched on xossCoroutineScope, so callers never wait for disk writes.
 */
package im.xingzhe.device.sgdevcie.utils

import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.manager.AppPreferences
import im.xingzhe.util.DateUtil
import java.io.File
import kotlinx.coroutines.launch

class LogRegister(
    val logPath: String
) {

    val logFile: File = File(logPath)

    init {
        val appPreferences = AppPreferences.getInstance()

        val userId = appPreferences.userId
        val username = appPreferences.username
        val userPhone = appPreferences.userPhone

        printLine(
            "-----------------------------\n\nDATE:${DateUtil.format(System.currentTimeMillis())} \nUserId:${userId}\nUserName:${username}\nUserPhone:${userPhone} "
        )
    }

    fun getFileAbsPath() = logFile.absolutePath

    fun printLine(log: String) {
        // launch returns at once; appendText adds a trailing newline and creates the file if it is
        // missing, but not its parent directories.
        xossCoroutineScope.launch {
            logFile.appendText("${log}\n")
        }
    }
}
