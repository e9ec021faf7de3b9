/*
 * Gives one shared SyncLogger through a SingletonHolder companion. Both log methods forward their
 * tag, message and optional throwable to XLogManager.sync.
 */
package im.xingzhe.util.debug

import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.util.logging.XLogManager

class SyncLogger {

    companion object : SingletonHolder<SyncLogger>(::SyncLogger)

    fun log(tag:String, msg:String) {
        XLogManager.sync(tag, msg)
    }

    fun log(tag:String, msg:String, e:Throwable) {
        XLogManager.sync(tag, msg, e)
    }

}
