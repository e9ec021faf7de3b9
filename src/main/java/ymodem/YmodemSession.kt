/*
 * Per-transfer state read by YmodemValueCallback: the two flags decide which device notifications
 * reach receiver, and a full receive queue cancels job.
 */
package ymodem

import app.ymodem.YmodemReceiver
import app.ymodem.YmodemSender
import co.lorvodex.xlink.core.ble.characteristics.y.XossYmodem
import kotlinx.coroutines.Job

class YmodemSession(
    ymodem: XossYmodem,
    val job: Job,
) {

    @Volatile
    var started = false

    @Volatile
    var finished = false

    val sender = YmodemSender(ymodem.writer) { data -> ymodem.log(data) }

    val receiver = YmodemReceiver { data -> ymodem.log(data) }
}
