package quadetia

import app.quadetia.QuadeTiaReceiver
import app.quadetia.QuadeTiaSender
import co.lorvodex.xlink.core.ble.characteristics.y.XossQuadetia
import kotlinx.coroutines.Job

class QuadetiaSession(
    quadetia: XossQuadetia,
    val job: Job,
) {

    /**
     * These flags are volatile because QuadetiaValueCallback reads them without a lock.
     */
    @Volatile
    var started = false

    @Volatile
    var finished = false

    val sender = QuadeTiaSender(quadetia.writer) { data -> quadetia.log(data) }

    val receiver = QuadeTiaReceiver { data -> quadetia.log(data) }
}
