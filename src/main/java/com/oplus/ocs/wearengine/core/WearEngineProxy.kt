/*
 * Keeps one binding to the wear engine service and hands its binder to registered capability
 * clients. connect2 starts bindService and then blocks the caller for up to 5 seconds on
 * connectedCondition. ServiceConnectionImpl callbacks run on a single-thread executor; they store
 * or clear service under the same lock and signal every waiter. When no service is obtained,
 * message 0 is posted to the handler thread after a delay from reconnectPolicy, and handling it
 * calls connect2 again on WearTaskExecutor. After each successful connection, each registered
 * client gets addClientListener and the node manager is told whether the service is connected.
 */
package com.oplus.ocs.wearengine.core

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import com.oplus.ocs.wearengine.aidl.IWearEngineService
import com.oplus.ocs.wearengine.bean.BinderParcelable
import com.oplus.ocs.wearengine.common.Status
import com.oplus.ocs.wearengine.internal.nodeclient.NodeManagerProxy
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class WearEngineProxy(val context: Context) {
    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        @JvmStatic
        var instance: WearEngineProxy? = null
    }

    /**
     * Set by the caller that issues bindService and cleared when it leaves connect2. Because await
     * releases the lock, other callers can see it set and wait instead of binding again.
     */
    private var connecting = false
    /**
     * Written under lock; null makes the next connect2 bind again.
     */
    private var service: IWearEngineService? = null
    /**
     * -1 means not yet fetched, and it goes back to -1 whenever the connection is lost.
     */
    private var serviceVersion = -1
    /**
     * Copy-on-write, so the pool task in handleBinder can iterate while clients are added or
     * removed on other threads.
     */
    private val proxies = CopyOnWriteArrayList<BaseCapabilityClient<*>>()
    private val lock = ReentrantLock()
    private val connectedCondition = lock.newCondition()
    private val connectionLazy = lazy { ServiceConnectionImpl() }
    /**
     * Single thread, so connection callbacks are handled one at a time in arrival order.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val reconnectPolicy = ReconnectPolicy()

    // Message 0 triggers a reconnect attempt on the worker pool
    private val handler = Handler(
        HandlerThread("WearEngineManagerProxy").apply { start() }.looper,
        Handler.Callback { msg ->
            when (msg.what) {
                0 -> {
                    WesLog.logInfo("WearEngineManagerProxy", "start reconnect")
                    WearTaskExecutor.execute { connect2() }
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            false
        })

    private val deathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            WesLog.logInfo("WearEngineManagerProxy", "binderDied")
            // Only a dead binder is cleared. The next connect2 sees service as null and binds again.
            lock.withLock {
                val current = service
                // The liveness check stops an older death notice from clearing a binder installed
                // by a later connection.
                if (current != null && !current.asBinder().isBinderAlive) {
                    current.asBinder().unlinkToDeath(this, 0)
                    service = null
                }
            }
        }
    }

    init {
        WesLog.logVerbose("WearEngineManagerProxy", "init, versionName=1.0.9")
    }

    /**
     * Skips a client already in the list; every listed client is re-attached after each connection
     * in handleBinder.
     */
    fun addProxy(proxy: BaseCapabilityClient<*>) {
        if (!proxies.contains(proxy)) {
            proxies.add(proxy)
        }
    }

    fun removeProxy(proxy: BaseCapabilityClient<*>) {
        if (proxies.contains(proxy)) {
            proxies.remove(proxy)
        }
    }


    /**
     * Registers the client, then blocks in connect2 for up to 5 seconds. The status from connect2
     * is ignored, so the result is null when no service is bound afterwards, and a throwing remote
     * call yields a parcel holding Status(8).
     */
    fun getBinder(proxy: BaseCapabilityClient<*>, sdkVersion: Int): BinderParcelable? {
        if (!proxies.contains(proxy)) {
            proxies.add(proxy)
        }
        connect2()

        return try {
            service?.getBinder(context.packageName, sdkVersion)
        } catch (e: Exception) {
            WesLog.logWarning("WearEngineManagerProxy", "getBinder exception, $e")
            BinderParcelable(Status(8))
        }
    }


    // Binds to the service if needed and waits up to 5 seconds for the connection
    fun connect2(): Status {
        var status: Status = Status.SUCCESS
        lock.withLock {
            if (service == null) {
                WesLog.logInfo(
                    "WearEngineManagerProxy",
                    "connect() isConnecting=$connecting"
                )
                // A caller arriving while another is waiting finds connecting set, skips binding
                // and waits on the same condition below.
                if (!connecting) {
                    connecting = true
                    // A failed lookup status, 3 for a disabled package or 4 when the lookup
                    // throws, skips the wait and is returned.
                    val result = ServiceLookup.queryServiceIntent(context)

                    if (result.status.isSuccess) {
                        try {
                            val bindService = context.bindService(
                                result.getData(), connectionLazy.value,
                                Context.BIND_AUTO_CREATE
                            )

                            WesLog.logInfo(
                                "WearEngineManagerProxy",
                                "connect() bindService=$bindService"
                            )
                            // bindService returning false or throwing both give 2001, and no wait
                            // follows.
                            if (!bindService) {
                                status = Status(2001)
                            }
                        } catch (e: Exception) {
                            WesLog.logWarning(
                                "WearEngineManagerProxy",
                                "connect() bindService Exception $e"
                            )
                            status = Status(2001)
                        }
                    } else {
                        status = result.status
                    }
                }

                if (status.isSuccess) {
                    try {
                        // await releases lock so handleBinder can store the binder and signal. A
                        // false result means 5 seconds passed without a signal, giving 3015.
                        if (!connectedCondition.await(
                                5L,
                                TimeUnit.SECONDS
                            )
                        ) {
                            status = Status(3015)
                        }
                    } catch (e: InterruptedException) {
                        status = Status(3014)
                    }
                }
                // A signal also follows a failed or disconnected callback, so service is checked
                // again; a success status with no service becomes 3020.
                if (service == null) {
                    if (status.isSuccess) {
                        status = Status(3020)
                    }
                    // No retry is scheduled for status 4, and at most one message 0 stays pending.
                    // Example: bindService throws, so status is 2001 and service is still null
                    // while connecting is set; message 0 is posted after nextDelay().
                    if (connecting && status.statusCode != 4 && !handler.hasMessages(
                            0
                        )
                    ) {
                        val delay = reconnectPolicy.nextDelay()
                        WesLog.logInfo(
                            "WearEngineManagerProxy",
                            "reConnect(), delay=$delay"
                        )
                        handler.sendEmptyMessageDelayed(
                            0,
                            delay
                        )
                    }
                }
                WesLog.logInfo("WearEngineManagerProxy", "connect() result=${status.statusMessage}")
                // connecting only changes on the path where service was null at entry; with a
                // bound service connect2 returns SUCCESS at once.
                connecting = false
            }
            return status
        }
    }

    private fun initServiceVersion() {
        try {
            // A null service stores 0. An exception leaves -1 in place, so the next
            // getServiceVersion tries again.
            serviceVersion = service?.getSelfServiceVersion(context.packageName) ?: 0
        } catch (e: Exception) {
            WesLog.logWarning("WearEngineManagerProxy", "initServiceVersion exception, $e")
        }
    }

    /**
     * Fetched lazily by a remote call on the caller's thread, repeated while the value is -1.
     */
    fun getServiceVersion(): Int {
        if (serviceVersion == -1) {
            initServiceVersion()
        }
        return serviceVersion
    }

    /**
     * Same scheduling as in connect2 but without the status check; the hasMessages guard keeps
     * only one reconnect pending.
     */
    private fun scheduleReconnect() {
        if (handler.hasMessages(0)) {
            return
        }
        val delay = reconnectPolicy.nextDelay()
        WesLog.logInfo(
            "WearEngineManagerProxy",
            "reConnect(), delay=$delay"
        )
        handler.sendEmptyMessageDelayed(0, delay)
    }

    private inner class ServiceConnectionImpl : ServiceConnection {
        private fun onBinderReady(service: IBinder?) {
            executor.execute { handleBinder(service) }
        }

        /**
         * A non-null binder becomes the service. A null binder or any exception clears it, resets
         * the version and marks a reconnect as needed.
         */
        private fun handleBinder(binder: IBinder?) {
            var needConnect: Boolean
            lock.withLock {
                try {
                    if (binder != null) {
                        this@WearEngineProxy.service =
                            IWearEngineService.Stub.asInterface(binder)
                        // linkToDeath can throw if the binder is already dead; the catch below
                        // then clears the service.
                        service?.asBinder()?.linkToDeath(deathRecipient, 0)
                        needConnect = false
                        // Runs on the pool outside the lock, so connect2 waiters are not held up
                        // by these remote calls and listener setup.
                        WearTaskExecutor.execute {
                            initServiceVersion()
                            for (proxy in proxies) {
                                WesLog.logInfo(
                                    "WearEngineManagerProxy",
                                    "addClientListener proxy=$proxy"
                                )
                                proxy?.addClientListener()
                            }
                            try {
                                service?.setSDKVersion(
                                    context.packageName,
                                    10009
                                )
                            } catch (ex: Exception) {
                                WesLog.logWarning(
                                    "WearEngineManagerProxy",
                                    "setSDKVersion exception, $ex"
                                )
                            }
                        }
                    } else {
                        this@WearEngineProxy.service = null
                        resetServiceVersion()
                        needConnect = true
                    }
                } catch (e: Exception) {
                    needConnect = true
                    WesLog.logWarning("WearEngineManagerProxy", "signalAll e:$e")
                    this@WearEngineProxy.service = null
                    resetServiceVersion()
                }
                // Every connect2 waiter wakes, whether or not binding succeeded, and rechecks
                // service itself.
                connectedCondition.signalAll()
                // A running connect2 schedules its own retry, so a retry is only scheduled here
                // when none is in progress.
                if (!connecting && needConnect) {
                    scheduleReconnect()
                }
            }
            WesLog.logInfo(
                "WearEngineManagerProxy",
                "signalAll isConnecting=$connecting needConnect=$needConnect"
            )
            // The node manager gets true after a successful bind and false after a disconnect or
            // failure.
            WearTaskExecutor.execute {
                NodeManagerProxy.getInstance(context)
                    .notifyNodeChanged(!needConnect, null)
            }
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder?) {
            WesLog.logInfo("WearEngineManagerProxy", "onServiceConnected()")
            onBinderReady(service)
            // A successful connection cancels any pending retry and restarts the delay sequence.
            handler.removeMessages(0)
            reconnectPolicy.reset()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            WesLog.logInfo("WearEngineManagerProxy", "onServiceDisconnected()")
            // Null takes the clearing path in handleBinder, which can schedule a reconnect.
            onBinderReady(null)
        }
    }

    private object ServiceLookup {
        /**
         * Returns an intent limited to the target package when it is installed and enabled.
         * Returns Status(3) when the package is disabled and Status(4) when getApplicationInfo
         * throws, such as NameNotFoundException for a missing package.
         */
        fun queryServiceIntent(context: Context): RoutePackage<Intent> {
            val packageManager: PackageManager = context.packageManager
            try {
                val applicationInfo = packageManager
                    .getApplicationInfo("com.heytap.health", 0)
                if (applicationInfo.enabled) {
                    val intent = Intent("com.oplus.ocs.wearengine.phone.SERVICE")
                    intent.setPackage(applicationInfo.packageName)
                    return RoutePackage(intent)
                }

                return RoutePackage(Status(3))

            } catch (e: Exception) {
                WesLog.logWarning(
                    "WearEngineManagerProxy",
                    "Service missing when getting application info"
                )
            }
            return RoutePackage(Status(4))
        }
    }

    private fun resetServiceVersion() {
        // -1 makes the next getServiceVersion query the service again.
        serviceVersion = -1;
    }
}
