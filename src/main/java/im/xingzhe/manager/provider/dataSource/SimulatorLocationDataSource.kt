/*
 * Simulates a moving GPS fix for testing or demos, with no real positioning hardware. start() runs
 * a timer task that, after 3 s and then about once a second, moves a stored coordinate pair a
 * small step and builds a Location from it with random altitude, speed, accuracy and bearing. Each
 * fix is sent to the registered listeners, saved to AppPreferences and handed to the app's
 * location upload call. The listener set is created lazily and guarded by the instance lock,
 * release() empties and drops it, and stop() must follow start() because the timer is only
 * assigned there.
 */
package im.xingzhe.manager.provider.dataSource

import android.location.Location
import com.amap.api.maps.LocationSource.OnLocationChangedListener
import im.xingzhe.App
import im.xingzhe.calc.data.DisplayPoint
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.manager.AppPreferences
import java.util.LinkedHashSet
import java.util.Timer
import java.util.TimerTask
import kotlin.random.Random

class SimulatorLocationDataSource : LocationDataSource() {
    /**
     * Insertion-ordered, so listeners are called in the order they registered; stays null until
     * the first registration and is set back to null by release().
     */
    private var mGpsChangedListenerSet: MutableSet<OnLocationChangedListener>? = null
    var location: Location? = null
        private set
    /**
     * Starting coordinates. Each tick changes latitude or longitude, so later fixes drift from
     * these values.
     */
    var latitude = 30.540245
    var longitude = 104.062588
    var altitude = 115.524073
    lateinit var timer: Timer


    @Synchronized
    fun registerGpsChangedListener(listener: OnLocationChangedListener) {
        if (mGpsChangedListenerSet == null) {
            mGpsChangedListenerSet = LinkedHashSet<OnLocationChangedListener>()
        }
        if (!mGpsChangedListenerSet!!.contains(listener)) {
            mGpsChangedListenerSet?.add(listener)
        }
    }

    @Synchronized
    fun unregisterGpsChangedListener(listener: OnLocationChangedListener?) {
        if (mGpsChangedListenerSet != null) {
            mGpsChangedListenerSet!!.remove(listener)
        }
    }

    fun updateLocation(location: Location?) {
        // Copies the set under the lock, so callbacks run outside it and can register or
        // unregister without disturbing the loop.
        val listeners = synchronized(this) { mGpsChangedListenerSet?.toList() }
        if (listeners != null) {
            for (listener in listeners) {
                listener.onLocationChanged(location)
            }
        }
    }

    override fun isWorking(): Boolean {
        return true
    }

    /**
     * Picks the axis for the next step. It starts false, so tick 1 takes longitude by -0.00005 and
     * tick 2 takes latitude by +0.00005, alternating after that.
     */
    var isTime = false

    @Synchronized
    override fun release() {
        super.release()
        if (mGpsChangedListenerSet != null) {
            mGpsChangedListenerSet?.clear()
            // A later registration creates a new set, so the source can be used again after
            // release.
            mGpsChangedListenerSet = null
        }
    }


    override fun start() {
        timer = Timer()
        // Timer.schedule with delay 3000 and period 1000 runs at fixed delay: first run 3 s after
        // start, then about 1 s after each previous run.
        timer.schedule(object : TimerTask() {
            override fun run() {
                // 模拟位置
                location = Location("").apply {
                    if (isTime) {
                        // 先纬度
                        this@SimulatorLocationDataSource.latitude += 0.00005
                    } else {
                        // 后经度
                        this@SimulatorLocationDataSource.longitude -= 0.00005
                    }
                    isTime = !isTime
                    // Inside apply, bare latitude and longitude mean the Location's own fields, so
                    // the source's fields need the qualified receiver.
                    latitude = this@SimulatorLocationDataSource.latitude
                    longitude = this@SimulatorLocationDataSource.longitude
                    // The base altitude never changes, so altitude varies without drifting, e.g.
                    // 115.524073 + 0.4 × 100 ≈ 155.5.
                    altitude = this@SimulatorLocationDataSource.altitude + Math.random() * 100
                    speed = (Math.random() * 10).toFloat()
                    accuracy = Random.nextDouble(0.0, 100.0).toFloat()
                    // Random.nextFloat() falls in [0, 1), so bearing stays under one degree.
                    bearing = Random.nextFloat()
                    time = System.currentTimeMillis()
                }

                location?.let {
                    updateLocation(it)
                    AppPreferences.getInstance().setCurLocationInfoWithMP(it.latitude, it.longitude, "", "")
                    val point = DisplayPoint()
                    point.altitude = it.altitude
                    point.speed = it.speed.toDouble()
                    App.getContext().uploadMyLocationIfNeed(
                        GeoPoint(
                            0,
                            it.latitude, it.longitude,
                            it.accuracy, it.bearing, it.altitude
                        ),
                        point, null, AppPreferences.getInstance().userStatus, false, null)
                }
            }
        }, 3000, 1000)
    }

    override fun stop() {
        // A cancelled Timer can't take new tasks, which is why start() builds a fresh one.
        timer.cancel()
        timer.purge()
    }
}
