/*
 * Drives ObnetiaKitHandle through Robolectric's recorded broadcasts and through a content provider
 * registered under the watch app's authority, whose answer the tests change between sends. A test
 * constructs the handle, answers its register broadcast with a UUID broadcast, installs the
 * provider under the watch app's package and then sends. A refused send is checked by the
 * ConnStateException message's ending, an allowed one by the last recorded broadcast intent. Each
 * test releases its handle at the end.
 */
package com.obnetia.watch.sdk

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The watch link as the third-device displayer runs it: the handle registers its link with the watch app, takes the
 * UUID the watch app answers, and then sends data only while the watch app reports the watch connected, and only to
 * the watch app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ObnetiaKitHandleTest {

    /** The watch app's state provider, answering [state]. */
    class WatchStateProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Uri, projection, selection and order are ignored: every query returns one row with one
         * "state" column, holding whatever the companion's state is at call time.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf("state")).apply { addRow(arrayOf(state)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

        companion object {
            /**
             * Held in the companion, so it outlives a test; each test sets it before the send it
             * checks.
             */
            var state = "CS_CONNECTED"
        }
    }

    @Test
    fun registersItsLinkAndSendsOnlyToAConnectedWatch() {
        val app = RuntimeEnvironment.getApplication()
        val uuidResults = mutableListOf<Int>()
        // Only onResultUuid is recorded; the other callbacks are not observed here.
        val handle = ObnetiaKitHandle(app, "link-1", "watch-1", object : ObnetiaKitHandle.IObnetiaReceiver {
            override fun onResultUuid(obnetiaHandle: ObnetiaKitHandle, result: Int) { uuidResults.add(result) }
            override fun onReceivedData(obnetiaHandle: ObnetiaKitHandle, data: ByteArray) = Unit
            override fun onReceivedSentAck(obnetiaHandle: ObnetiaKitHandle, acknowledge: Constants.CODE_SEND_ACK) = Unit
            override fun onBleConnStateChange(isConnected: Boolean) = Unit
        })
        // Constructing the handle sends the register broadcast, so it is the last one recorded
        // right after the constructor returns.
        val register = shadowOf(app).broadcastIntents.last()
        assertEquals("com.obnetia.action.app.INTENT_APP_REGISTE_UUID", register.action)
        assertEquals("link-1", register.getStringExtra("uuid_linkid"))
        assertFalse(handle.isUuidValid)

        // The watch app's answer for another package is ignored; its answer for this one registers the link.
        val answer = Intent("com.obnetia.action.app.INTENT_APP_RECEIVE_UUID")
            .putExtra("registe_debug_info", 0xFFFFFFFF.toInt())
            .putExtra("uuid_linkid", "link-1").putExtra("uuid_watchid", "watch-1").putExtra("appid_watch", 42L)
        // The two copies differ only in packetname_form, and only the one naming this app's
        // package may reach onResultUuid; 0xFFFFFFFF.toInt() is -1, the single result expected
        // below.
        app.sendBroadcast(Intent(answer).putExtra("packetname_form", "other.app"))
        app.sendBroadcast(Intent(answer).putExtra("packetname_form", app.packageName))
        // Registered receivers get broadcasts on the main looper, so it is idled before the
        // results are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(-1), uuidResults)
        assertTrue(handle.isUuidValid)

        // No watch app: nothing is sent.
        try {
            // Before installWatchApp no provider answers the authority, and the refusal's message
            // ends with CS_NO_INSTALL.
            handle.sendData(byteArrayOf(1, 2))
            fail("sent without the watch app")
        } catch (e: ConnStateException) {
            assertTrue(e.message!!.endsWith("CS_NO_INSTALL"))
        }

        installWatchApp()
        // The provider now exists but reports a disconnected watch, so the send must still be
        // refused, this time with CS_DISCONNECTED.
        WatchStateProvider.state = "CS_DISCONNECTED"
        try {
            handle.sendData(byteArrayOf(1, 2))
            fail("sent to a disconnected watch")
        } catch (e: ConnStateException) {
            assertTrue(e.message!!.endsWith("CS_DISCONNECTED"))
        }

        WatchStateProvider.state = "CS_CONNECTED"
        handle.sendData(byteArrayOf(1, 2))
        // The send is the newest broadcast; it carries the appid_watch of the accepted answer (42)
        // and the bytes exactly as given.
        val sent = shadowOf(app).broadcastIntents.last()
        assertEquals("com.obnetia.action.app.SEND", sent.action)
        assertEquals(42L, sent.getLongExtra("appid_watch", 0))
        assertArrayEquals(byteArrayOf(1, 2), sent.getByteArrayExtra("msg_data"))
        handle.release()
    }

    @Test
    fun sendsDataOnlyToTheWatchApp() {
        val app = RuntimeEnvironment.getApplication()
        // A null receiver is passed because this test checks only where sent data goes, not the
        // UUID result.
        val handle = ObnetiaKitHandle(app, "link-2", "watch-2", null)
        app.sendBroadcast(Intent("com.obnetia.action.app.INTENT_APP_RECEIVE_UUID")
            .putExtra("packetname_form", app.packageName).putExtra("registe_debug_info", 0xFFFFFFFF.toInt())
            .putExtra("uuid_linkid", "link-2").putExtra("uuid_watchid", "watch-2").putExtra("appid_watch", 7L))
        shadowOf(Looper.getMainLooper()).idle()
        installWatchApp()
        WatchStateProvider.state = "CS_CONNECTED"

        handle.sendData(byteArrayOf(3))
        // The sent intent names the package that installWatchApp records as the provider's owner,
        // so it reaches only that app.
        assertEquals(WATCH_APP, shadowOf(app).broadcastIntents.last().`package`)
        handle.release()
    }

    /** Installs the watch app as the owner of its state provider. */
    private fun installWatchApp() {
        // setupContentProvider makes the authority answer queries; addOrUpdateProvider then
        // records WATCH_APP as the package that owns it in the package manager.
        Robolectric.setupContentProvider(WatchStateProvider::class.java, "com.getmaibu.android.provider")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addOrUpdateProvider(ProviderInfo().apply {
            authority = "com.getmaibu.android.provider"
            packageName = WATCH_APP
            name = WatchStateProvider::class.java.name
        })
    }

    private companion object {
        const val WATCH_APP = "com.watchvendor.app"
    }

    /** The handle starts on an Android that requires each receiver to say whether other apps may reach it. */
    @Test
    fun handleStartsWhereReceiversMustDeclareTheirExport() {
        // With this property Robolectric checks each receiver registration for an export flag; it
        // is cleared in finally so later tests run without the check. The test passes when
        // constructing and releasing the handle throws nothing.
        System.setProperty("robolectric.validateReceiverExportFlags", "true")
        try {
            ObnetiaKitHandle(RuntimeEnvironment.getApplication(), "link-3", "watch-3", null).release()
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags")
        }
    }
}
