/*
 * Sends Bluetooth transfer logs to XLogManager.trans. This works through the shared instance, or
 * through a per-device logger that forDevice returns after registering the address, name and
 * optional type.
 */
package im.xingzhe.util.debug

import im.xingzhe.lib.devices.core.ble.IDeviceLogger
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.util.logging.XLogManager

/**
 * 传输日志
 */
class TransLogger : IDeviceLogger{

    companion object : SingletonHolder<TransLogger>(::TransLogger) {
        /**
         * 注册蓝牙设备并返回对应的日志记录器
         */
        @JvmStatic
        @JvmOverloads
        fun forDevice(address:String, name:String?, deviceType: Int? = null): IDeviceLogger {
            XLogManager.registerDevice(address, name, deviceType)
            // The !! on tag and msg makes a null argument throw NullPointerException.
            return IDeviceLogger { tag, msg -> XLogManager.trans(tag!!, msg!!) }
        }
    }

    override fun log(tag: String, msg: String) {
        XLogManager.trans(tag, msg)
    }

}
