/*
 * Turns navigation-service events into NaviBigData snapshots and pushes each one to connected
 * display devices through DisplayNaviUtil. One callback object is created per instance, registered
 * with NavServiceManager in start() and removed in stop(), so both calls must go to the same
 * instance. Each event builds a fresh NaviBigData, sets a navigation state and then sets every
 * other field explicitly, either to a value, to zero or to null. The only update that is dropped
 * instead of sent is a step distance of exactly -1.0 in onNavUpdate.
 */
package im.xingzhe.util

import app.quatefen.NaviBigData
import im.xingzhe.activity.bluetooth.display.data.QuateFenIndicator
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.nav.NavServiceManager
import im.xingzhe.nav.json.RouteStep
import im.xingzhe.service.INavigationServiceCallback

class BleNaviDispatcher {

    /**
     * Log tag shared by every callback below.
     */
    val TAG = "BleNaviDispatcher"

    /**
     * The companion builds the instance through the constructor reference; use it for both start()
     * and stop() so the callback that is unregistered is the one that was registered.
     */
    companion object : SingletonHolder<BleNaviDispatcher>(::BleNaviDispatcher)

    /**
     * Created once with the instance, so registration and unregistration refer to the same object.
     */
    private val callback: INavigationServiceCallback.Stub = object :
        INavigationServiceCallback.Stub() {
        /**
         * With a route step, distance and duration are truncated by toLong (for example 123.9
         * becomes 123). With a null step, the newly constructed NaviBigData is sent without any
         * field being set.
         */
        override fun onYawBack(routeStep: RouteStep?) {
            AppLog.debugTagged(TAG,"onYawBack")
            // Errors while reading the step or sending are logged, so they do not leave this
            // callback.
            try {
                val naviBigData = NaviBigData()
                if (routeStep != null) {
                    naviBigData.naviState =
                        QuateFenIndicator.NaviStateTypeDef.BackToNavigation.type
                    naviBigData.nextStepDistance = routeStep.distance.value.toLong()
                    naviBigData.nextStepDuration = routeStep.duration.value.toLong()
                    naviBigData.remainingDistance = null
                    naviBigData.estmatedTimeOfArrival = null
                    naviBigData.remainingVerticalDistance = null
                    naviBigData.remainingHorizontalDistance = null
                    naviBigData.climbDuration = null
                    naviBigData.slopeLevel = null
                    naviBigData.manuver = null
                    naviBigData.streetName = null
                }
                DisplayNaviUtil.sendBigQuateFenToDisplayDevices(naviBigData)
            } catch (e: Exception) {
                AppLog.debugTagged(TAG, "onYawBack send error: $e")
            }
        }

        /**
         * Start sends zeros rather than nulls for the numeric fields, so devices get a full
         * in-navigation record before the first update.
         */
        override fun onNavStart() {
            AppLog.debugTagged(TAG,"onNavStart")
            val naviBigData = NaviBigData()
            naviBigData.naviState = QuateFenIndicator.NaviStateTypeDef.InNavigation.type
            naviBigData.nextStepDistance = 0L
            naviBigData.nextStepDuration = 0L
            naviBigData.remainingDistance = 0L
            naviBigData.estmatedTimeOfArrival = 0L
            naviBigData.remainingVerticalDistance = 0L
            naviBigData.remainingHorizontalDistance = 0L
            naviBigData.climbDuration = 0L
            naviBigData.slopeLevel = 0
            naviBigData.manuver = 0
            naviBigData.streetName = null
            DisplayNaviUtil.sendBigQuateFenToDisplayDevices(naviBigData)
        }

        /**
         * The route step is ignored. Only the OnYaw state is sent, and every other field is null.
         */
        override fun onNavYaw(routeStep: RouteStep?) {
            try {
                AppLog.debugTagged(TAG,"onNavUpdate")
                val naviBigData = NaviBigData()
                naviBigData.naviState = QuateFenIndicator.NaviStateTypeDef.OnYaw.type
                naviBigData.nextStepDistance = null
                naviBigData.nextStepDuration = null
                naviBigData.remainingDistance = null
                naviBigData.estmatedTimeOfArrival = null
                naviBigData.remainingVerticalDistance = null
                naviBigData.remainingHorizontalDistance = null
                naviBigData.climbDuration = null
                naviBigData.slopeLevel = null
                naviBigData.manuver = null
                naviBigData.streetName = null
                DisplayNaviUtil.sendBigQuateFenToDisplayDevices(naviBigData)
            } catch (e: Exception) {
                AppLog.debugTagged(TAG, "onNavYaw send error: $e")
            }
        }

        /**
         * A direction of -1 marks the end of the route and is sent as NaviFinished with zero step
         * distance and duration. Otherwise, for direction 10 and distance 250.7, the code sends
         * manuver 0, nextStepDistance 250 and the road name.
         */
        override fun onNavUpdate(nextStepDirection: Int, nextRoadName: String, nextStepDistance: Double) {
            AppLog.debugTagged(TAG,"onNavUpdate")
            // Local copies, because the direction may be rewritten before it is sent.
            var nextStepDist = nextStepDistance
            var nextStepDir = nextStepDirection

            if (nextStepDir == -1) {
                AppLog.debugTagged(TAG,"onNav stop ---")
                val naviBigData = NaviBigData()
                naviBigData.naviState = QuateFenIndicator.NaviStateTypeDef.NaviFinished.type
                naviBigData.nextStepDistance = 0L
                naviBigData.nextStepDuration = 0L
                naviBigData.remainingDistance = null
                naviBigData.estmatedTimeOfArrival = null
                naviBigData.remainingVerticalDistance = null
                naviBigData.remainingHorizontalDistance = null
                naviBigData.climbDuration = null
                naviBigData.slopeLevel = null
                naviBigData.manuver = null
                naviBigData.streetName = null
                DisplayNaviUtil.sendBigQuateFenToDisplayDevices(naviBigData)
            } else {
                // Only the exact value -1.0 is dropped; any other distance goes on to be sent.
                if (nextStepDist == -1.0) {
                    AppLog.debugTagged(TAG,"onNavUpdate  distance == -1")
                    // 距离没有算出，避免向watch发送一条-1米的数据，丢弃
                } else {
                    if (nextStepDir == 10) {
                        // direction type 10 is sent to display devices as 0 (default)
                        nextStepDir = 0
                    }
                    val naviBigData = NaviBigData()
                    naviBigData.naviState = QuateFenIndicator.NaviStateTypeDef.InNavigation.type
                    // toLong truncates toward zero, so 250.7 metres is sent as 250.
                    naviBigData.nextStepDistance = nextStepDist.toLong()
                    // This callback only supplies distance, maneuver and road name. Duration is sent
                    // as 0 and the other fields as null.
                    naviBigData.nextStepDuration = 0L
                    naviBigData.remainingDistance = null
                    naviBigData.estmatedTimeOfArrival = null
                    naviBigData.remainingVerticalDistance = null
                    naviBigData.remainingHorizontalDistance = null
                    naviBigData.climbDuration = null
                    naviBigData.slopeLevel = null
                    naviBigData.manuver = nextStepDir
                    naviBigData.streetName = nextRoadName
                    DisplayNaviUtil.sendBigQuateFenToDisplayDevices(naviBigData)
                }
            }
            // Logged on every path, including finished and dropped updates.
            AppLog.debugTagged(TAG,"onNavUpdate")
        }

        /**
         * The failure code is not used; devices only get the NaviFailed state.
         */
        override fun onNavFailed(i: Int) {
            AppLog.debugTagged(TAG,"onNavFailed")
            val naviBigData = NaviBigData()
            naviBigData.naviState = QuateFenIndicator.NaviStateTypeDef.NaviFailed.type
            naviBigData.nextStepDistance = null
            naviBigData.nextStepDuration = null
            naviBigData.remainingDistance = null
            naviBigData.estmatedTimeOfArrival = null
            naviBigData.remainingVerticalDistance = null
            naviBigData.remainingHorizontalDistance = null
            naviBigData.climbDuration = null
            naviBigData.slopeLevel = null
            naviBigData.manuver = null
            naviBigData.streetName = null
            DisplayNaviUtil.sendBigQuateFenToDisplayDevices(naviBigData)
        }

        /**
         * Unlike the NaviFinished record in onNavUpdate, arrival sends null rather than zero for
         * the step distance and duration.
         */
        override fun onArrived() {
            AppLog.debugTagged(TAG,"onArrived")
            val naviBigData = NaviBigData()
            naviBigData.naviState = QuateFenIndicator.NaviStateTypeDef.ReachedTheEnd.type
            naviBigData.nextStepDistance = null
            naviBigData.nextStepDuration = null
            naviBigData.remainingDistance = null
            naviBigData.estmatedTimeOfArrival = null
            naviBigData.remainingVerticalDistance = null
            naviBigData.remainingHorizontalDistance = null
            naviBigData.climbDuration = null
            naviBigData.slopeLevel = null
            naviBigData.manuver = null
            naviBigData.streetName = null
            DisplayNaviUtil.sendBigQuateFenToDisplayDevices(naviBigData)
        }
    }


    /**
     * Events only reach the displays after this registration.
     */
    fun start() {
        NavServiceManager.getInstance().registerNavigationCallback(callback)
    }

    /**
     * Any Exception from unregistering is discarded, so stop() does not throw one to its caller.
     */
    fun stop(){
        try {
            NavServiceManager.getInstance().unregisterNavigationCallback(callback)
        }catch (e:Exception){

        }
    }

}
