/*
 * Replaces the device manager with a dynamic proxy that records connection listener register and
 * unregister calls in a list, and installs it through DeviceHelper. It then calls enterDfu.
 * Exactly one listener must be registered straight after the call. None may remain after the main
 * looper's clock is moved 31 seconds ahead.
 */
package im.xingzhe.device.sgdevcie.utils

import android.content.Context
import android.os.Looper
import im.xingzhe.lib.devices.api.ConnectionListener
import im.xingzhe.lib.devices.api.DeviceApplication
import im.xingzhe.lib.devices.api.DeviceManager
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.ShadowProcessUtil

/** Entering DFU mode listens for the device's state for 30 seconds, then stops listening. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessUtil::class])
class XossDFUUtilsTest {

    @Test
    fun theStateListenerIsRemovedAfterTheWait() {
        val app = RuntimeEnvironment.getApplication()
        val listeners = mutableListOf<ConnectionListener>()
        // Each register call adds its listener and each unregister call removes it, so the list
        // size is the number of listeners still registered.
        val manager = Proxy.newProxyInstance(DeviceManager::class.java.classLoader, arrayOf(DeviceManager::class.java)) { _, method, args ->
            when (method.name) {
                "registerConnectionStateListener" -> listeners.add(args[0] as ConnectionListener)
                "unregisterConnectionStateListener" -> listeners.remove(args[0] as ConnectionListener)
            }
            // Methods returning primitive boolean get false, because a null returned there would
            // throw when unboxed. All other methods get null.
            if (method.returnType == java.lang.Boolean.TYPE) false else null
        } as DeviceManager
        // DeviceHelper holds it weakly: the local keeps it for the test
        val deviceApp = object : DeviceApplication {
            override fun getDeviceProvider() = null
            override fun getDeviceManager() = manager
            override fun getApplicationContext(): Context = app
        }
        DeviceHelper.setDeviceApplication(deviceApp)

        // enterDfu registers its listener on the call itself, so it is counted before the looper
        // runs.
        XossDFUUtils.enterDfu(app, "C0:00:00:00:00:01", "XOSS G")
        assertEquals(1, listeners.size)
        // Advances the paused main looper's clock 31 seconds, one past the wait, and runs every
        // delayed task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals(0, listeners.size)
        // Keeps deviceApp strongly reachable until after the wait and both asserts.
        java.lang.ref.Reference.reachabilityFence(deviceApp)
    }
}
