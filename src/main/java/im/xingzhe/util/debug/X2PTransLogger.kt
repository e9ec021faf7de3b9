/*
 * Logs device messages to one of two files in an external log/trans directory, chosen by tag, and
 * shares one instance through the companion holder.
 */
package im.xingzhe.util.debug

import im.xingzhe.lib.devices.core.ble.IDeviceLogger
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.util.FileUtil

import java.util.Locale

class X2PTransLogger : IDeviceLogger{

    val logPath = "${FileUtil.buildExternalDirectoryPath("log", "trans")}/trans_x2p.log"
    val logPathBbp = "${FileUtil.buildExternalDirectoryPath("log", "trans")}/trans_bbp.log"
    override fun log(tag: String, msg: String) {
        // Case-insensitive check: a tag containing both "x2p" and "bbp" goes only to the x2p log,
        // and tags with neither are dropped.
        if (tag.lowercase(Locale.getDefault()).contains("x2p")) {
            DebugLogger(logPath).d(tag, msg)
        } else if (tag.lowercase(Locale.getDefault()).contains("bbp")) {
            DebugLogger(logPathBbp).d(tag, msg)
        }
    }

    companion object : SingletonHolder<X2PTransLogger>(::X2PTransLogger)
}
