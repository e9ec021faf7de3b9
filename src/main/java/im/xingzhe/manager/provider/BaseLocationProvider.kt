/*
 * Holds the state shared by location providers: flags for whether updates are requested and
 * whether setup ran, plus a listener list that destroy empties; subclasses supply activate,
 * isUsable and terminate.
 */
package im.xingzhe.manager.provider

import android.location.Location

abstract class BaseLocationProvider : LocationProvider {
    var isRequesting = false
    var isInitialize = false
    var locationArrivalListeners = ArrayList<LocationArrivalListener>()

    override fun destroy() {
        locationArrivalListeners.clear()
    }

    internal fun log(vararg msg: String) {
        // Messages are not output
        msg.forEach { _ -> }
    }

    /**
     * Duplicates are allowed; removal drops only the first match.
     */
    fun registerLocationArrivalListener(listener: LocationArrivalListener) {
        locationArrivalListeners.add(listener)
    }

    fun unRegisterLocationArrivalListener(listener: LocationArrivalListener) {
        locationArrivalListeners.remove(listener)
    }

    abstract override fun activate()

    abstract override fun isUsable(providerUsableListener: ResultCallback)

    abstract override fun terminate()

    interface LocationArrivalListener {
        fun onArrival(location: Location)
    }
}
