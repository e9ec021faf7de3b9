/*
 * Adds periodic syncing per device address to a sync task, keeping one java.util.Timer per address
 * in the timers map that calls onSync repeatedly. startTimerTask always cancels any existing timer
 * for the address first. It schedules a new one only when isSupport returns true and
 * Device.getByAddress finds a record. stopTimerTask cancels the timer and drops its entry.
 */
package im.xingzhe.device.sync

import android.util.Log
import im.xingzhe.model.database.Device
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask

abstract class XossDeviceAutoSyncTimerTask : XossDeviceAutoSyncTask {
    /**
     * Keyed by device address; because stopTimerTask runs first in startTimerTask, an address
     * holds at most one timer.
     */
    var timers = LinkedHashMap<String, Timer>()

    abstract fun isSupport(address: String): Boolean

    fun startTimerTask(address: String, name: String, type: Int){
        if(isSupport(address)){
            if(Device.getByAddress(address) != null){
                stopTimerTask(address, name)
                Log.d("XossDeviceAutoSyncTimerTask", "设备支持，开启timer任务, address:$address, name:$name")
                var timer = timers[address]
                if(timer == null){
                    timer = Timer()
                    timers[address] = timer
                }
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        Log.d("XossDeviceAutoSyncTimerTask", "执行timer任务, address:$address, name:$name")
                        onSync(address, name, type)
                    }
                }, getTimePeriod(), getTimePeriod())
            }else{
                Log.d("XossDeviceAutoSyncTimerTask", "设备已解绑，未开启任务, address:$address, name:$name")
                stopTimerTask(address, name)
            }
        }else{
            Log.d("XossDeviceAutoSyncTimerTask", "设备不支持，未开启任务, address:$address, name:$name")
            stopTimerTask(address, name)
        }
    }

    fun stopTimerTask(address: String, name: String){
        Log.d("XossDeviceAutoSyncTimerTask", "关闭timer任务, address:$address, name:$name")
        // A cancelled Timer rejects new schedules, so the entry is removed and the next start
        // creates a fresh Timer.
        timers[address]?.cancel()
        timers[address]?.purge()
        timers.remove(address)
    }

    /**
     * 多长时间执行一次, 毫秒
     */
    abstract fun getTimePeriod(): Long
}
