/*
 * Listens for device connection-state events once start registers the listener and stops when stop
 * removes it, and acts only for device types that Device.isThisTypeNeedAutoConnect accepts. Each
 * action runs on the main dispatcher through the shared coroutine scope. On attach it fetches an
 * operator and calls onAttach. On detach it cancels timer tasks before removing the operator and
 * calling onDetach. On connect it runs the registered one-shot sync tasks first, then starts the
 * timer tasks. Tasks are added through chainable addTask and addTimerTask calls on the single
 * companion instance.
 */
package im.xingzhe.device.sync

import android.util.Log
import im.xingzhe.device.operator.XossDeviceOperators
import im.xingzhe.lib.devices.api.ConnectionListener
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.database.Device
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class XossDeviceAutoSyncManager {
    val TAG = "XossDeviceAutoSyncManager"
    /**
     * Each add replaces the list with a new one, so a forEach already running keeps walking the
     * list it started with.
     */
    var tasks: List<XossDeviceAutoSyncTask> = emptyList()

    var timerTasks: List<XossDeviceAutoSyncTimerTask> = emptyList()

    /**
     * The parameter argument is ignored, and any event code other than the three handled does
     * nothing.
     */
    val listener = ConnectionListener { device, event, parameter ->
        when(event){
            // attached
            2 -> {
                Log.d(TAG, "onAttach")
                if(Device.isThisTypeNeedAutoConnect(device.type)){
                    xossCoroutineScope.launch(Dispatchers.Main) {
                        XossDeviceOperators.instance.getXossDeviceOperator(device.address, device.name, device.type)?.onAttach()
                    }
                }
            }
            // detached
            4 -> {
                Log.d(TAG, "onDetach")
                if(Device.isThisTypeNeedAutoConnect(device.type)) {
                    xossCoroutineScope.launch(Dispatchers.Main) {
                        //设备断开时，先取消定时任务
                        onTimerTaskCancel(device.address, device.name, device.type)
                        XossDeviceOperators.instance.removeXossDeviceOperator(device.address)?.onDetach()
                    }
                }
            }
            // connected
            8 -> {
                Log.d(TAG, "开始自动同步")
                if(Device.isThisTypeNeedAutoConnect(device.type)){
                    xossCoroutineScope.launch(Dispatchers.Main) {
                        //先执行外部注册的任务
                        onTaskGo(device.address, device.name, device.type)
                        //设备连接成功之后，开启定时任务
                        onTimerTaskGo(device.address, device.name, device.type)
                    }
                }
            }
            else ->{}
        }
    }

    // a target type of 0 matches every device type
    private fun onTaskGo(address: String, name: String, type: Int){
        // The try wraps the whole loop, so an exception from one task skips every task after it;
        // the exception is only printed.
        try{
            tasks?.forEach {
                // For example, with device type 3, a task targeting 0 or 3 runs and one targeting
                // 5 is skipped.
                if(it.targetType() == 0){
                    it.onSync(address, name, type)
                }else if(it.targetType() == type){
                    it.onSync(address, name, type)
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Uses the same target-type matching as onTaskGo; each matching task restarts its own timer
     * for this address.
     */
    private fun onTimerTaskGo(address: String, name: String, type: Int){
        try{
            timerTasks?.forEach {
                if(it.targetType() == 0){
                    it.startTimerTask(address, name, type)
                }else if(it.targetType() == type){
                    it.startTimerTask(address, name, type)
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Only timer tasks whose target type matches stop their timer, so this needs the same type
     * that was used to start it.
     */
    private fun onTimerTaskCancel(address: String, name: String, type: Int){
        try{
            timerTasks?.forEach {
                if(it.targetType() == 0){
                    it.stopTimerTask(address, name)
                }else if(it.targetType() == type){
                    it.stopTimerTask(address, name)
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    fun addTask(vararg xossDeviceSGAutoSyncTask: XossDeviceAutoSyncTask): XossDeviceAutoSyncManager {
       // The vararg array is appended to a new list; adding the same task twice makes it run twice
       // per connection.
       tasks = tasks + xossDeviceSGAutoSyncTask
        return this
    }

    fun addTimerTask(vararg xossDeviceAutoSyncTimerTask: XossDeviceAutoSyncTimerTask):XossDeviceAutoSyncManager{
        timerTasks = timerTasks + xossDeviceAutoSyncTimerTask
        return this
    }

    /**
     * Calls startTimerTask again without waiting for a connect event, which cancels any existing
     * timer and restarts the period from now.
     */
    fun refreshTimerTask(address: String, name: String, type: Int){
        xossCoroutineScope.launch(Dispatchers.Main) {
            onTimerTaskGo(address, name, type)
        }
    }

    fun start(){
        Log.d(TAG, "start")
        //开启监听设备的连接与断开
        DeviceHelper.registerConnectionStateListener(listener)
    }

    fun stop(){
        Log.d(TAG, "stop")
        //停止监听设备的连接与断开
        DeviceHelper.unregisterConnectionStateListener(listener)
    }


    companion object : SingletonHolder<XossDeviceAutoSyncManager>(::XossDeviceAutoSyncManager)
}
