/*
 * Feeds GPS fixes from the platform LocationManager into the app. init must run before activate or
 * terminate, because both pass the listener built there; otherwise the lateinit access throws, the
 * exception is caught, and in activate isRequesting stays false. Each fix is saved to preferences,
 * passed on for upload, then forwarded to the optional SystemLocationListener. terminate clears
 * isRequesting even if removing updates throws.
 */
package im.xingzhe.manager.provider

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import im.xingzhe.App
import im.xingzhe.calc.data.DisplayPoint
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.manager.AppPreferences

class SystemLocationProvider : BaseLocationProvider() {
    private lateinit var locationListener: LocationListener
    private var systemLocationListener: SystemLocationListener? = null
    /**
     * Resolved from the application context on first use and reused afterwards; the getter below
     * only reads it.
     */
    private val locationManagerLazy: LocationManager by lazy {
        fetchLocationManager()
    }

    private val locationManager: LocationManager
        get() {
            return locationManagerLazy
        }

    private fun fetchLocationManager(): LocationManager {
        return BaseApplication.get().getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    @SuppressLint("MissingPermission")
    override fun activate() {
        try {
            val locationManager = locationManager
            // Asks for GPS fixes at least 200 ms apart with a 0.02 m minimum move; isRequesting is
            // set only if this call does not throw.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 200L, 0.02f, locationListener)
            isRequesting = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun init() {
        locationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                Log.d("onLocationChanged: ", "lat == " + location.latitude + ", lng == " + location.longitude +",bearing ==  "+location.bearing+", ")
                // Saves the coordinates with both text fields empty.
                AppPreferences.getInstance().setCurLocationInfoWithMP(location.latitude, location.longitude, "", "")
                val point = DisplayPoint()
                point.altitude = location.altitude
                point.speed = location.speed.toDouble()
                // The fix goes out as a GeoPoint carrying accuracy and bearing, plus a
                // DisplayPoint holding only altitude and speed, widened from Float to Double.
                App.getContext().uploadMyLocationIfNeed(
                        GeoPoint(0, location.latitude, location.longitude, location.accuracy, location.bearing, location.altitude),
                        point,
                        null,
                        AppPreferences.getInstance().userStatus,
                        true, null)

                // Forwarded last, after saving and uploading; with no listener set, the fix goes
                // no further.
                if(null != systemLocationListener){
                    systemLocationListener!!.onLocationChanged(location)
                }
            }

            override fun onProviderDisabled(provider: String) {
                log("SystemLocationProvider", "  Location provider $provider Disabled")
            }

            override fun onProviderEnabled(provider: String) {
                log("SystemLocationProvider", "  Location provider $provider Enabled")
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                log("SystemLocationProvider", "  Location provider $provider onStatusChanged = $status")
            }
        }
        // Set only after the listener exists, so isInitialized reports true once activate has
        // something to register.
        isInitialize = true
    }

    override fun isInitialized(): Boolean {
        return isInitialize
    }

    override fun isUsable(providerUsableListener: ResultCallback) {
        val locationManager = locationManager
        // Answers synchronously through the callback with whether the GPS provider is enabled.
        providerUsableListener.onResult(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
    }

    override fun isWorking(): Boolean {
        return isRequesting
    }

    fun setSystemLocationChangedListener(l: SystemLocationListener) {
        systemLocationListener = l
    }

    override fun terminate() {
        try {
            val locationManager = locationManager
            locationManager.removeUpdates(locationListener)
        } catch (ignored: Exception) {
        }
        isRequesting = false
    }

    interface SystemLocationListener {
        fun onLocationChanged(location: Location)
    }
}
