package quadetia.coroutines

import co.lorvodex.xlink.core.ble.characteristics.y.XossQuadetia
import quadetia.QuadetiaSession

/**
 * Binds one session so the wait can be passed as a no-argument callback.
 */
class SessionStartLambda(
    private val quadetia: XossQuadetia,
    private val session: QuadetiaSession,
) {
    suspend operator fun invoke(): Boolean {
        return quadetia.awaitResponse(session)
    }
}
