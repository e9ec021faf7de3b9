/*
 * Adapts a system location provider into a switchable location data source. start() initializes
 * the provider once, registers this object for arrivals and activates requests. stop() only
 * terminates them, while release() also destroys the provider. Arrivals reach this object but are
 * ignored, so consumers get locations through setLocationChangedListener.
 */
package im.xingzhe.manager.provider.dataSource

import android.annotation.SuppressLint
import android.location.Location
import android.util.Log
import im.xingzhe.manager.provider.BaseLocationProvider
import im.xingzhe.manager.provider.ResultCallback
import im.xingzhe.manager.provider.SystemLocationProvider

class SystemLocationDataSource : LocationDataSource(), BaseLocationProvider.LocationArrivalListener, ISwitchableDataSource {

    private val systemLocationProvider  = SystemLocationProvider()
    private val TAG = "SystemLocationDataSource"

    override fun getPriority(): Int = 9

    /**
     * The check is asynchronous: the result comes back through the provider's callback together
     * with this source.
     */
    override fun iValid(validListener: ValidListener) {
        systemLocationProvider.isUsable (object :ResultCallback{
            override fun onResult(isValid: Boolean) {
                validListener.result(this@SystemLocationDataSource, isValid)
            }
        })
    }

    override fun isWorking(): Boolean = systemLocationProvider.isRequesting


    @SuppressLint("LongLogTag")
    override fun start() {
        // Guards against repeated init when the source is started again after stop().
        if (!systemLocationProvider.isInitialize){
            systemLocationProvider.init()
        }
        // Registers before activate(), so the first arrival already has a listener.
        systemLocationProvider.registerLocationArrivalListener(this)
        systemLocationProvider.activate()
        Log.i(TAG, " started")
    }

    override fun onArrival(location: Location) {
        // do nothing;
    }

    @SuppressLint("LongLogTag")
    override fun stop() {
        systemLocationProvider.terminate()
        Log.i(TAG, " stopped")
    }

    @SuppressLint("LongLogTag")
    override fun release() {
        // Requests are stopped before the provider is destroyed.
        systemLocationProvider.terminate()
        systemLocationProvider.destroy()
        Log.i(TAG, " released")
    }

    fun setLocationChangedListener(listener: SystemLocationProvider.SystemLocationListener){
        systemLocationProvider.setSystemLocationChangedListener(listener)
    }

}
