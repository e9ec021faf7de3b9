/*
 * Forwards live workout points to connected display devices while a sport is running, and tells
 * them when it ends. A broadcast receiver keeps two volatile flags up to date: whether a sport has
 * started and whether GPS is located. The display point listener reads both flags on its own
 * thread. Sending and finishing run on one io worker, so callers are not blocked and the actions
 * run in the order they were scheduled. start() registers both the receiver and the listener, and
 * stop() removes them.
 */
package im.xingzhe.util

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import im.xingzhe.calc.data.DisplayPoint
import im.xingzhe.calc.manager.RemoteServiceManager
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.kt.SingletonHolder
import rx.schedulers.Schedulers

class BleSportDispatcher {

    companion object : SingletonHolder<BleSportDispatcher>(::BleSportDispatcher)

    /**
     * Written by the broadcast receiver and read in onPointChanged; points are only sent while
     * this is true.
     */
    @Volatile
    private var sportStarted = false

    /**
     * Set from the SPORT_STATUE extra, and false when the extra is missing.
     */
    @Volatile
    private var gpsLocated = false

    /**
     * An RxJava Worker runs its actions one at a time in order, so a finish queued after sends
     * runs after them.
     */
    private val worker = Schedulers.io().createWorker()

    @SuppressLint("SetTextI18n")
    private val displayPointListener = object : RemoteServiceManager.DisplayPointChangedListener {

        // Querying this also tells RemoteServiceManager whether to dispatch in the background,
        // using the same result, so every call updates that request.
        override fun isNeedBackgroundDisplay(): Boolean {
            // keep dispatching in background while one of these display device types is connected
            val connectedSalk =
                DeviceHelper.isConnected(37) ||
                        DeviceHelper.isConnected(38) ||
                        DeviceHelper.isConnected(40)
            RemoteServiceManager.getInstance().requestDispatchInBackground(connectedSalk)
            return connectedSalk
        }

        override fun onPointChanged(point: DisplayPoint?) {
            if (point == null) {
                return
            }
            if (!sportStarted) {
                return
            }

            // sport type 8 or a GPS fix is reported as a good location state
            val goodGps = point.sportType == 8 || gpsLocated
            worker.schedule {
                sendWorkout(point, goodGps)
            }
        }

        // A failing send is logged and does not leave the scheduled action.
        private fun sendWorkout(point: DisplayPoint, goodGps: Boolean) {
            try {
                DisplaySportUtil.sendWorkoutToDisplayDevices(point, goodGps)
            } catch (e: Exception) {
                Log.w("BleSportDispatcher", "Failed to send workout display data", e)
            }
        }

    }

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context?, intent: Intent?) {
            // Only these three actions are handled; any other intent is ignored.
            if (intent != null && (intent.action == "im.xingzhe.action.COMMAND_SPORT_STARTED"
                        || intent.action == "im.xingzhe.action.COMMAND_SPORT_STOPED" || intent.action == "im.xingzhe.action.SPORT_STATUE")
            ) {
                if (intent.action == "im.xingzhe.action.COMMAND_SPORT_STARTED") {
                    sportStarted = true
                } else if (intent.action == "im.xingzhe.action.COMMAND_SPORT_STOPED") {
                    // A finish is only queued when a started sport stops, so repeated stop
                    // broadcasts send only one finish.
                    if (sportStarted) {
                        sportStarted = false

                        worker.schedule {
                            finishWorkout()
                        }
                    }
                } else {
                    // SPORT_STATUE
                    gpsLocated = intent.getBooleanExtra("GPS_LOCATE_STATE", false)
                }
            }
        }

        private fun finishWorkout() {
            try {
                DisplaySportUtil.sendFinishWorkoutToDisplayDevices()
            } catch (e: Exception) {
                Log.w("BleSportDispatcher", "Failed to finish workout display", e)
            }
        }
    }

    /**
     * On API 33 and above, the overload that takes a flags argument is used.
     */
    fun start() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("im.xingzhe.action.COMMAND_SPORT_STARTED")
        intentFilter.addAction("im.xingzhe.action.COMMAND_SPORT_STOPED")
        intentFilter.addAction("im.xingzhe.action.SPORT_STATUE")
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            BaseApplication.get().applicationContext.registerReceiver(
                broadcastReceiver,
                intentFilter, 4
            )
        } else {
            BaseApplication.get().applicationContext.registerReceiver(broadcastReceiver, intentFilter)
        }
        // Points that arrive before a start broadcast are still dropped by the sportStarted check.
        RemoteServiceManager.getInstance().registerDisplayPointChangedListener(displayPointListener)
    }

    /**
     * Exceptions from either unregister call are discarded, so stop() does not throw one to its
     * caller.
     */
    fun stop(){
        try {
            BaseApplication.get().applicationContext.unregisterReceiver(broadcastReceiver)
            RemoteServiceManager.getInstance().unregisterDisplayPointChangedListener(displayPointListener)
        }catch (e:Exception){

        }
    }

}
