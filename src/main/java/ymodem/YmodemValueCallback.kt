package ymodem

import co.lorvodex.xlink.core.ble.characteristics.y.XossYmodem
import co.lorvodex.xlink.core.model.interfaces.ValueChangeCallback
import ymodem.coroutines.YmodemCancelException

internal class YmodemValueCallback(
    private val ymodem: XossYmodem,
) : ValueChangeCallback {

    /**
     * @param value 已改变的值
     */
    override fun onValueChanged(value: ByteArray) {
        // Values that arrive while no session is attached are dropped.
        val session = ymodem.session ?: return
        // Everything is queued once [finished] is set; before that only a lone 'C' (0x43) while [started].
        val shouldStore =
            session.finished || (session.started && value.size == 1 && value[0].toInt() == 0x43)
        // A false result from enqueueData means the queue is full, so the transfer job is
        // cancelled rather than losing bytes.
        if (!shouldStore || session.receiver.enqueueData(value)) return
        session.job.cancel(YmodemCancelException("YMODEM input queue full"))
    }
}
