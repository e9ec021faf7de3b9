/*
 * Connects the GATT server side of an ANCS-style service to two injected functions. A write to the
 * control point characteristic goes to controlPointWriteHandler. Any data source payload it
 * returns is split by the device's MTU and notified on the data source characteristic.
 * notifyNotificationSourceUpdate broadcasts encoded events to every current notification source
 * subscriber. When a device first subscribes to notification source, the events from
 * preExistingEventsProvider are replayed to it. Each device's MTU is stored by address in
 * onDeviceStatus and removed in onDeviceEvent.
 */
package ancs

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import app.ble.GattAdvertiser
import app.scan.AncsCharacteristicSet
import co.lorvodex.xlink.core.model.data.ancs.AncsControlPointWriteResult
import co.lorvodex.xlink.core.model.data.ancs.AncsNotificationEvent
import co.lorvodex.xlink.core.model.data.ancs.AncsProtocol
import app.ble.subscription.Subscription2
import java.util.concurrent.ConcurrentHashMap

abstract class AncsGattCallback(
    private val controlPointWriteHandler: (ByteArray, Int) -> AncsControlPointWriteResult,
    private val preExistingEventsProvider: () -> List<AncsNotificationEvent>,
) : GattAdvertiser() {
    /**
     * Keyed by device address; when an address has no entry, payload sizing falls back to an MTU
     * of 23.
     */
    internal val mtuByAddress = ConcurrentHashMap<String, Int>()

    internal val ancsCharacteristics = AncsCharacteristicSet()

    override fun onDeviceEvent(device: BluetoothDevice) {
        // Removing the entry means a later connection from the same address uses the default of 23
        // until onDeviceStatus reports a new MTU.
        mtuByAddress.remove(device.address)
        log("ANCS device disconnected", "device=${device.address}")
    }

    override fun onDeviceStatus(device: BluetoothDevice, mtu: Int) {
        mtuByAddress[device.address] = mtu
        // The logged payloadSize is computed the same way as in notifyDataSourcePayload, for
        // example an MTU of 185 gives 182.
        log("ANCS mtu updated", "device=${device.address}", "mtu=$mtu", "payloadSize=${((mtuByAddress[device.address] ?: 23) - 3).coerceAtLeast(20)}")
    }

    override fun onCharacteristicWrite(device: BluetoothDevice, characteristic: Subscription2, value: ByteArray, offset: Int): Int? {
        // Only control point writes are handled here; a write to any other characteristic returns
        // null.
        if (characteristic != ancsCharacteristics.controlPoint) return null
        val result = controlPointWriteHandler(value, offset)
        log(
            "ANCS control point write",
            "device=${device.address}",
            "offset=$offset",
            "bytes=${value.size}",
            "status=${result.status}",
            "hasDataSourcePayload=${result.dataSourcePayload != null}",
            "controlPoint=${AncsProtocol.describeControlPointPayload(value)}",
            "dataSource=${result.dataSourcePayload?.let(AncsProtocol::describeDataSourcePayload).orEmpty()}",
        )
        // The data source notification is sent inside this callback, before the handler's status
        // is returned.
        result.dataSourcePayload?.let { notifyDataSourcePayload(device, it) }
        return result.status
    }

    override fun onSubscription(
        device: BluetoothDevice,
        characteristic: Subscription2,
        wasSubscribed: Boolean,
        isSubscribed: Boolean,
        status: Int,
    ) {
        if (characteristic == ancsCharacteristics.notificationSource) {
            log(
                "ANCS notification source descriptor write",
                "device=${device.address}",
                "status=$status",
                "wasSubscribed=$wasSubscribed",
                "isSubscribed=$isSubscribed",
            )
        }
        if (characteristic == ancsCharacteristics.dataSource) {
            log(
                "ANCS data source descriptor write",
                "device=${device.address}",
                "status=$status",
                "wasSubscribed=$wasSubscribed",
                "isSubscribed=$isSubscribed",
            )
        }
        // Both descriptor logs above are written whatever the status, but a failed write never
        // triggers a replay.
        if (status != BluetoothGatt.GATT_SUCCESS) return
        // Only the change from unsubscribed to subscribed triggers a replay, so a repeated
        // subscribe write does not resend old events.
        if (characteristic == ancsCharacteristics.notificationSource && !wasSubscribed && isSubscribed) {
            log("ANCS notification source subscribed", "device=${device.address}")
            replayPreExistingEvents(device)
        }
    }

    fun notifyNotificationSourceUpdate(event: AncsNotificationEvent) {
        val payload = AncsProtocol.encodeNotificationSource(event)
        // Copying the subscribers into a list fixes the set of recipients, so the logged count
        // matches the devices that are notified.
        val subscribers = ancsCharacteristics.notificationSource.subscribers.toList()
        log(
            "ANCS notification source update",
            "uid=${event.notificationUid}",
            "eventId=${event.eventId}",
            "category=${event.categoryId}",
            "subscribers=${subscribers.size}",
            "bytes=${payload.size}",
            "notificationSource=${AncsProtocol.describeNotificationSourcePayload(event, payload)}",
        )
        subscribers.forEach { device ->
            notifyCharacteristic(device, ancsCharacteristics.notificationSource, payload)
        }
    }

    private fun notifyDataSourcePayload(device: BluetoothDevice, payload: ByteArray) {
        // A payload for a device that is not subscribed to data source is dropped after logging
        // and is not kept for later.
        if (!ancsCharacteristics.dataSource.subscribers.contains(device)) {
            log("ANCS data source notify skipped", "device=${device.address}", "reason=data source not subscribed", "bytes=${payload.size}")
            return
        }
        val mtu = mtuByAddress[device.address] ?: 23
        // Three bytes of each notification are taken by the ATT header. For example, an MTU of 247
        // gives 244, the default 23 gives 20, and any MTU below 23 is raised to 20.
        val fragmentPayloadSize = (mtu - 3).coerceAtLeast(20)
        val fragments = AncsProtocol.fragment(payload, fragmentPayloadSize)
        log(
            "ANCS data source notify",
            "device=${device.address}",
            "bytes=${payload.size}",
            "payloadSize=$fragmentPayloadSize",
            "fragments=${fragments.size}",
            "dataSource=${AncsProtocol.describeDataSourcePayload(payload)}",
        )
        // Fragments are notified one after another in list order, and each is logged as hex before
        // it is sent.
        fragments.forEachIndexed { index, fragment ->
            log(
                "ANCS data source fragment",
                "device=${device.address}",
                "fragment=${index + 1}/${fragments.size}",
                "bytes=${fragment.size}",
                "payloadHex=${fragment.toHexString()}",
            )
            notifyCharacteristic(device, ancsCharacteristics.dataSource, fragment)
        }
    }

    private fun replayPreExistingEvents(device: BluetoothDevice) {
        // The provider is called again on every new subscription, so each replay reflects its
        // current list.
        val events = preExistingEventsProvider()
        log("ANCS pre-existing notification replay", "device=${device.address}", "count=${events.size}")
        events.forEach { event ->
            val payload = AncsProtocol.encodeNotificationSource(event)
            log(
                "ANCS pre-existing notification source",
                "device=${device.address}",
                "notificationSource=${AncsProtocol.describeNotificationSourcePayload(event, payload)}",
            )
            notifyCharacteristic(device, ancsCharacteristics.notificationSource, payload)
        }
    }

    companion object {
        /**
         * Each byte is masked to the range 0 to 255 and written as two uppercase hex digits, for
         * example -1 becomes FF and 10 becomes 0A.
         */
        private fun ByteArray.toHexString(): String = joinToString(" ") { byte ->
            (byte.toInt() and 0xff).toString(16).padStart(2, '0').uppercase()
        }
    }
}
