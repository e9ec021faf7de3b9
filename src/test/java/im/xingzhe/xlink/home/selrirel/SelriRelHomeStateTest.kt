/*
 * Calls buildUiState directly with a fixed device type, name, firmware status and the Robolectric
 * application as context. Only the connection, motion and occupation states in the telemetry
 * change between cases. No device or Bluetooth stack is involved; each test reads flags off the
 * returned state.
 */
package im.xingzhe.xlink.home.selrirel

import android.app.Application
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceInitialState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceMotionState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceOccupationState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceSyncState
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The bike computer's home screen as its view model builds it from the device's states: an offline
 * device offers reconnecting and no menu; a recording one locks the menu but still takes route books
 * where the model allows it; a busy one takes nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelriRelHomeStateTest {

    /**
     * Every other input is fixed: the device is initialized and not syncing, and by default it is
     * not moving and idle, so each case changes one state.
     */
    private fun state(
        connection: XBluetoothDeviceConnectionState,
        motion: XBluetoothDeviceMotionState = XBluetoothDeviceMotionState.MOTION_NONE,
        occupation: XBluetoothDeviceOccupationState = XBluetoothDeviceOccupationState.DEVICE_STATE_IDLE,
    ) = buildUiState(
        RuntimeEnvironment.getApplication(), DeviceType.XOSS_NAV_PRO.id, "", "NAV", 0L,
        SelriRelTelemetry(connection, XBluetoothDeviceInitialState.DEVICE_INITIALIZED, XBluetoothDeviceSyncState.SYNC_NONE, motion, occupation),
        null, null, SelriRelFirmwareStatus(),
    )

    @Test
    fun offlineDeviceOffersReconnectWhileConnectingDoesNot() {
        // An unconnected device shows the reconnect control and hides the menu.
        val offline = state(XBluetoothDeviceConnectionState.DEVICE_STATE_UNCONNECTED)
        assertTrue(offline.offlineBlock.reconnectVisible)
        assertFalse(offline.menuVisible)

        // While connecting, the row shows progress in place of the reconnect control.
        val connecting = state(XBluetoothDeviceConnectionState.DEVICE_STATE_CONNECTING)
        assertFalse(connecting.offlineBlock.reconnectVisible)
        assertTrue(connecting.connectionRow.connectingProgressVisible)
    }

    @Test
    fun recordingLocksTheMenuButRouteBooksAndBusyLocksBoth() {
        // Moving while connected shows the stop-recording overlay. It disables the standard rows
        // but keeps the route book entry enabled for this device type.
        val recording = state(XBluetoothDeviceConnectionState.DEVICE_STATE_CONNECTED, motion = XBluetoothDeviceMotionState.IN_MOTION)
        assertTrue(recording.syncBlock.stopRecordingOverlayVisible)
        assertFalse(recording.menu.standardRowEnable)
        assertTrue(recording.menu.lordeVioNavigationEnable)

        // Busy alone, with no motion, disables both menu kinds and auto sync as well.
        val busy = state(XBluetoothDeviceConnectionState.DEVICE_STATE_CONNECTED, occupation = XBluetoothDeviceOccupationState.DEVICE_STATE_BUSY)
        assertFalse(busy.menu.standardRowEnable)
        assertFalse(busy.menu.lordeVioNavigationEnable)
        assertFalse(busy.autoSyncEnabled)
    }
}
