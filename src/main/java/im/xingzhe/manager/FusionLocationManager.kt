/*
 * Wraps a shared AMap location client, passes each fix to registered listeners and stores or
 * uploads it. start and startOnce build the client on demand in ensureLocationClient, which sets
 * the callback and a 5-second high-accuracy option. On a fix with error code 0, the callback
 * builds a GeoPoint and an android Location, calls every listener in turn, then runs
 * uploadLocation. uploadLocation saves the location to preferences at once and does the province
 * lookup and upload on an IO worker. startOnce sets singleShot, so the callback calls stop after
 * the first non-null result; stop also clears every listener.
 */
package im.xingzhe.manager

import android.location.Location
import android.util.Log

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption

import im.xingzhe.App
import im.xingzhe.calc.data.DisplayPoint
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.lib.kt.model.geo.LocCountry
import im.xingzhe.model.database.Province

import rx.schedulers.Schedulers

class FusionLocationManager {
    private val tag: String = FusionLocationManager::class.java.simpleName
    /**
     * stop sets this to null, but it leaves mLocationOption in place.
     */
    var mlocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null

    /**
     * stop clears this list, so listeners must register again after every stop.
     */
    val onFusionLocationChangeListeners: MutableList<LocationListener2> = mutableListOf()
    /**
     * A single IO worker, so the scheduled province lookups and uploads never block the location
     * callback.
     */
    private val worker = Schedulers.io().createWorker()

    private fun uploadLocation(point: IGeoPoint, location: AMapLocation) {
        AppPreferences.getInstance().setCurLocationInfoWithMP(point.latitude, point.longitude, location.city, location.province)
        // Shadows the parameter with a copy whose accuracy and bearing are Floats.
        val point = GeoPoint(point.type, point.latitude,point.longitude,
                point.accuracy.toFloat(), point.bearing.toFloat(), point.altitude )
        val province = location.province
        val status = AppPreferences.getInstance().getUserStatus()
        val displayPoint = DisplayPoint()
        displayPoint.altitude = point.altitude
        displayPoint.speed = location.speed.toDouble()
        worker.schedule {
            try {
                // Only an id above 0 is saved. Either way the upload below still runs.
                val provinceId = Province.getProvinceIdByName(province)
                if (provinceId > 0) {
                    AppPreferences.getInstance().setValue("last_province_id", provinceId)
                    Log.d(tag, "save provice id $provinceId & name is $province")
                } else {
                    Log.d(tag, "provice id  not found & name is $province")
                }
                App.getContext().uploadMyLocationIfNeed(point, displayPoint, null, status, false, null)
            } catch (e: Exception) {
                Log.e(tag, "save location failed", e)
            }
        }
    }

    private fun ensureLocationClient() {
        if (mlocationClient == null) {
            mlocationClient = AMapLocationClient(App.getContext())
            mLocationOption = AMapLocationClientOption()
        }

        // Covers a client that already exists without an option, so the apply block below always
        // has an option to set.
        if (mLocationOption == null) {
            mLocationOption = AMapLocationClientOption()
        }

        mlocationClient?.apply {
            // startClient calls this only when the client is null, so each new client gets exactly
            // one callback.
            setLocationListener { amapLocation ->
                Log.d(tag, "on call back")
                if (amapLocation != null) {
                    Log.d("locationcallback", "call back lat = ${amapLocation.latitude} , lon = ${amapLocation.longitude}");
                    if (amapLocation?.errorCode == 0) {
                        //定位成功回调信息，设置相关消息
                        val latitude: Double = amapLocation.latitude
                        val longitude: Double = amapLocation.longitude
                        val accuracy: Float = amapLocation.accuracy
                        val bearing: Float = amapLocation.bearing
                        val altitude: Double = amapLocation.altitude
                        // Inside Taiwan or Hong Kong the raw coordinates are kept with type 0.
                        // Elsewhere a type 1 point is passed through toEarth.
                        var point: IGeoPoint? = if (LocCountry.inTW_HK(amapLocation.latitude, amapLocation.longitude)) {
                            GeoPoint(0, latitude, longitude, accuracy, bearing, altitude)
                        } else {
                            GeoPoint(1, latitude, longitude, accuracy, bearing, altitude).toEarth()
                        }
                        val location = Location("amap")
                        Log.d("locationType","type is ${point?.type}")
                        if (point != null) {
                            location.latitude = point.latitude
                            location.longitude = point.longitude
                            // Latitude and longitude come from the point, which may have been
                            // converted, while altitude and accuracy come straight from the AMap
                            // fix.
                            location.altitude = altitude
                            location.accuracy = accuracy
                            location.time = amapLocation.time
                            // Replaces the "amap" provider name given to the constructor with the
                            // one the fix reports.
                            location.provider = amapLocation.provider
                            onFusionLocationChangeListeners.forEach {
                                Log.d(tag, "${it.javaClass.name} OnFusionLocationChangeListener callback ")
                                it.onLocationReceived(point, location)
                            }
                            // Runs after every listener has been called.
                            uploadLocation(point, amapLocation)
                        }
                        Log.d(tag, "amaplocation get : lat = ${amapLocation.latitude} lng = ${amapLocation.longitude}")
                    } else {
                        Log.e(tag, "location Error, ErrCode:"
                                + amapLocation.errorCode + ", errInfo:"
                                + amapLocation.errorInfo)
                    }
                    // Runs after both success and error codes, but not when amapLocation is null.
                    // This stop() is the manager's, so it also clears the listeners.
                    if (singleShot) {
                        stop()
                        singleShot = false
                    }
                } else {
                    Log.e(tag, "amapLocation is null")
                }
            }

            mLocationOption?.apply {
                locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                // The interval is in milliseconds.
                interval = 5000
                isNeedAddress = true
                isMockEnable = true
                isLocationCacheEnable = false
                setLocationOption(this)
            }
        }
    }

    private fun startClient() {
        // An existing client is restarted with its current callback. Otherwise a new client is
        // built first.
        if (mlocationClient != null) mlocationClient?.startLocation()
        else {
            ensureLocationClient()
            mlocationClient?.startLocation()
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice is called twice per fix.
     */
    fun addListener(onDeviceBondStateChangeListener: LocationListener2) {
        onFusionLocationChangeListeners.add(onDeviceBondStateChangeListener)
    }

    companion object : SingletonHolder<FusionLocationManager>(::FusionLocationManager)

    /**
     * Counts the characters after '.' in Double.toString. For 1.25 the string is "1.25", dotIndex
     * is 1, and the result is 4 - 1 - 1 = 2.
     */
    fun countDecimalPlaces(value: Double): Int {
        val str = value.toString()
        val dotIndex = str.indexOf('.')

        return if (dotIndex == -1) {
            0
        } else {
            str.length - dotIndex - 1
        }
    }

    fun removeListener(onDeviceBondStateChangeListener: LocationListener2) {
        onFusionLocationChangeListeners.remove(onDeviceBondStateChangeListener)
    }

    private var singleShot = false

    fun start() {
        startClient()
    }

    /**
     * If the client is already running, the flag still takes effect, so the next callback stops
     * it.
     */
    fun startOnce() {
        singleShot = true
        startClient()
    }

    fun stop() {

        onFusionLocationChangeListeners.clear()
        // Stops and destroys the client, so the next start builds a fresh client and callback.
        mlocationClient?.stopLocation()
        mlocationClient?.onDestroy()
        mlocationClient = null
    }

}
