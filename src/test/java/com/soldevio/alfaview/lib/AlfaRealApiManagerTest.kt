/*
 * Binds AlfaRealApiManager to an IGlassService.Stub that Robolectric hands out for a component
 * registered under the service's action, and checks traffic in both directions. The Assistant
 * records the package and callback it was given and every sendDate2Peer call, so a test can both
 * inspect what the manager sent and push a message back through the stored callback. The second
 * test clears the manager's sInstance field so it starts from an unbound instance.
 */
package com.soldevio.alfaview.lib

import android.app.Application
import android.content.ComponentName
import android.content.IntentFilter
import android.os.Looper
import com.veldezo.api.service.IGlassService
import com.veldezo.api.service.IGlassServiceCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The AR glasses link that AlfaView sends ride data through: it binds the glasses assistant's service found by its
 * action, registers this app's callback, addresses data to the assistant and hands on what the assistant pushes back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlfaRealApiManagerTest {

    /** The glasses assistant's service. */
    private class Assistant : IGlassService.Stub() {
        /**
         * Each package and data pair passed to sendDate2Peer, in call order.
         */
        val sent = mutableListOf<Pair<String, String>>()
        /**
         * The last registered callback with the package it came with; null until the bind started
         * by registerApplication has connected.
         */
        var callback: Pair<String, IGlassServiceCallback>? = null
        override fun registerCallback(packageName: String, callback: IGlassServiceCallback) {
            this.callback = packageName to callback
        }
        override fun unregisterCallback(packageName: String, callback: IGlassServiceCallback) = Unit
        override fun sendDate2Peer(packageName: String, data: String): Int {
            sent.add(packageName to data)
            return AlfaRealApiManager.CODE_OK
        }
        override fun getState() = AlfaRealApiManager.CODE_CONNECTED
    }

    @Test
    fun bindsTheAssistantAndPassesDataBothWays() {
        val app = RuntimeEnvironment.getApplication()
        val manager = AlfaRealApiManager.getInstance(app)
        // No service is registered under the action yet, so sendData answers CODE_NO_SERVICE
        // without any bind.
        assertEquals(AlfaRealApiManager.CODE_NO_SERVICE, manager.sendData("{}"))

        val component = ComponentName("com.soldevio.alfaview", "com.soldevio.alfaview.GlassService")
        shadowOf(app.packageManager).addServiceIfNotPresent(component)
        // The filter lets the package manager resolve the action to this component, and
        // setComponentNameAndServiceForBindService makes a bind to it return the Assistant as its
        // binder.
        shadowOf(app.packageManager).addIntentFilterForService(component, IntentFilter("com.veldezo.api.service.IGlassService"))
        val assistant = Assistant()
        shadowOf(app).setComponentNameAndServiceForBindService(component, assistant)

        assertTrue(manager.registerApplication())
        // The connection callback is delivered on the main looper, so it is idled before the
        // registered callback and state are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.packageName, assistant.callback?.first)
        assertEquals(AlfaRealApiManager.CODE_CONNECTED, manager.state)

        assertEquals(AlfaRealApiManager.CODE_OK, manager.sendData("{'speed':'21.5'}"))
        // The pair the Assistant received names "com.soldevio.alfaview" as the package, while the
        // callback above was registered under app.packageName.
        assertEquals(listOf("com.soldevio.alfaview" to "{'speed':'21.5'}"), assistant.sent)

        val received = mutableListOf<String>()
        manager.setMessageListener { received.add(it) }
        // Calling the stored callback plays the assistant pushing a message; no looper is idled,
        // so the listener must receive it before this call returns.
        assistant.callback!!.second.sendDate2Client("{'code':'1'}")
        assertEquals(listOf("{'code':'1'}"), received)
    }

    @Test
    fun afterUnregisteringNothingIsSentToTheAssistant() {
        val app = RuntimeEnvironment.getApplication()
        // Clears the cached instance so getInstance builds a new manager rather than returning one
        // bound by another test.
        AlfaRealApiManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val manager = AlfaRealApiManager.getInstance(app)
        val component = ComponentName("com.soldevio.alfaview", "com.soldevio.alfaview.GlassService")
        shadowOf(app.packageManager).addServiceIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForService(component, IntentFilter("com.veldezo.api.service.IGlassService"))
        val assistant = Assistant()
        shadowOf(app).setComponentNameAndServiceForBindService(component, assistant)
        assertTrue(manager.registerApplication())
        shadowOf(Looper.getMainLooper()).idle()

        // After this, sendData must answer CODE_NO_SERVICE and the Assistant must record no call.
        manager.unRegisterApplication()

        assertEquals(AlfaRealApiManager.CODE_NO_SERVICE, manager.sendData("{'speed':'21.5'}"))
        assertEquals(emptyList<Pair<String, String>>(), assistant.sent)
    }
}
