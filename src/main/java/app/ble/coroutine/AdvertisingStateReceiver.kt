/*
 * Reacts to Bluetooth adapter on/off broadcasts by moving the advertiser's shared session between
 * PAUSED and REGISTERING. Every read and write of that session happens while holding the lock on
 * advertiser.state. Turning off bumps sessionId, releases resources and clears the owner's running
 * flag. Turning on from PAUSED bumps sessionId again and restarts advertising with the new id.
 */
package app.ble.coroutine

import ancs2.AncsAdvertiseCallback
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.ble.GattAdvertiser

internal class AdvertisingStateReceiver(
    manager: AncsAdvertiseCallback
) : BroadcastReceiver() {
    private val manager: GattAdvertiser = manager

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null || intent.action != BluetoothAdapter.ACTION_STATE_CHANGED) return
        val advertiser = manager
        var sessionId: Long? = null
        synchronized(advertiser.state) {
            // A receiver that is no longer the advertiser's registered stateReceiver returns here,
            // so only the current one changes state.
            if (advertiser.stateReceiver != this) return
            when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                BluetoothAdapter.STATE_ON -> {
                    val session = advertiser.state
                    if (session.state == AdvertiseState.PAUSED) {
                        session.state = AdvertiseState.REGISTERING
                        // The fresh id lets work tied to an older id be told apart from this
                        // restart; sessionId stays null in every other state, so no restart
                        // happens.
                        session.sessionId++
                        sessionId = session.sessionId
                    }
                    sessionId?.let { id ->
                        advertiser.appContext?.let { context ->
                            advertiser.log("Advertising restart requested", "bluetooth on")
                            advertiser.startOnThread(id, context)
                        }
                    }
                }
                BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_TURNING_OFF -> {
                    val session = advertiser.state
                    // IDLE and PAUSED are skipped, so a TURNING_OFF broadcast followed by OFF
                    // pauses only once.
                    if (session.state != AdvertiseState.IDLE && session.state != AdvertiseState.PAUSED) {
                        session.sessionId++
                        session.state = AdvertiseState.PAUSED
                        advertiser.log("Advertising paused", "bluetooth off")
                        advertiser.releaseResources()
                        (advertiser as AncsAdvertiseCallback).owner.runningMutable.value = false
                    }
                }
            }
        }
    }
}
