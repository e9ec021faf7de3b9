/*
 * Keeps Bluetooth LE links to devices by address and runs GATT operations on them in order.
 * connect gets or creates the Connection of an address, and that Connection is also the GATT
 * callback. When the link comes up it discovers services, and only then marks itself ready and
 * answers the waiting connect responses. write, writeNoRsp, notify and unnotify join that
 * connection's queue, and each GATT write callback finishes the running request and starts the
 * next. Values a characteristic notifies go to the response its notify request registered. A
 * disconnect, a lost link or failed discovery closes the connection and answers every waiting
 * party with REQUEST_FAILED.
 */
package com.garnefen.ota.library;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garnefen.ota.library.connect.response.BleConnectResponse;
import com.garnefen.ota.library.connect.response.BleNotifyResponse;
import com.garnefen.ota.library.connect.response.BleResponse;
import com.garnefen.ota.library.connect.response.BleUnnotifyResponse;
import com.garnefen.ota.library.connect.response.BleWriteResponse;
import com.garnefen.ota.library.model.BleGattProfile;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A BLE client on Android's BluetoothGatt: one connection per device address, and for each
 * device one request at a time (write, write without response, notify, unnotify), the next one
 * starting when the stack reports the previous one done. Every response comes on the main thread
 * with REQUEST_SUCCESS (0) or REQUEST_FAILED (-1).
 */
@SuppressLint("MissingPermission")
public class BluetoothClient {

    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;

    /**
     * The standard Client Characteristic Configuration descriptor; start writes it to turn a
     * characteristic's notifications on or off.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    /**
     * Every response is posted here, so callers never run inside a GATT callback or while this
     * client holds a lock.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by device address and guarded by its own lock; connect adds entries, and disconnect or
     * a reported disconnected state removes them.
     */
    private final Map<String, Connection> connections = new HashMap<>();

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Three cases: a ready connection answers at once with its current services; a connection
     * still under way adds the response to its waiting list; otherwise a new GATT connection
     * starts. A failed attempt leaves the entry in the map with no GATT, so a later connect tries
     * again.
     */
    public void connect(String mac, BleConnectResponse response) {
        Connection connection = connection(mac);
        synchronized (connection) {
            if (connection.ready && connection.gatt != null) {
                BleGattProfile profile = connection.profile();
                mainHandler.post(() -> response.onResponse(REQUEST_SUCCESS, profile));
                return;
            }
            connection.connectResponses.add(response);
            // An attempt is already running; this response is answered with the others by
            // onServicesDiscovered or failConnect.
            if (connection.gatt != null) {
                return;
            }
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
            // checkBluetoothAddress accepts only upper-case, colon-separated addresses such as
            // "AA:BB:CC:DD:EE:FF", so a lower-case address fails here.
            if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
                connection.failConnect();
                return;
            }
            BluetoothDevice device = adapter.getRemoteDevice(mac);
            // autoConnect is false, so this is a direct connection attempt; the Connection gets
            // every GATT event of this device.
            connection.gatt = device.connectGatt(context, false, connection);
            if (connection.gatt == null) {
                connection.failConnect();
            }
        }
    }

    /**
     * The entry leaves the map before close, so a later connect builds a fresh Connection; close
     * answers every waiting connect and request with REQUEST_FAILED.
     */
    public void disconnect(String mac) {
        Connection connection;
        synchronized (connections) {
            connection = connections.remove(mac);
        }
        if (connection != null) {
            connection.close();
        }
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        enqueue(mac, new Request(Request.WRITE, service, character, value, response));
    }

    /**
     * Even without a response from the device, the next queued request waits for
     * onCharacteristicWrite, because only that callback finishes the running one.
     */
    public void writeNoRsp(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        enqueue(mac, new Request(Request.WRITE_NO_RSP, service, character, value, response));
    }

    /**
     * The response must be a BleNotifyResponse. It gets onResponse once the descriptor write
     * completes, and onNotify for each later value.
     */
    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        enqueue(mac, new Request(Request.NOTIFY, service, character, null, response));
    }

    /**
     * The notify listener is removed as soon as this request starts, before the device confirms
     * the descriptor write.
     */
    public void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        enqueue(mac, new Request(Request.UNNOTIFY, service, character, null, response));
    }

    /**
     * Drops the requests of the device that have not started, whatever clearType (its callers
     * pass 0); each dropped one gets REQUEST_FAILED. The running request still completes.
     */
    public void clearRequest(String mac, int clearType) {
        Connection connection;
        synchronized (connections) {
            connection = connections.get(mac);
        }
        if (connection == null) {
            return;
        }
        // Copying and clearing under the lock means a finish on another thread cannot start a
        // request that is being dropped.
        List<Request> dropped;
        synchronized (connection) {
            dropped = new ArrayList<>(connection.queue);
            connection.queue.clear();
        }
        for (Request request : dropped) {
            respond(request.response, REQUEST_FAILED);
        }
    }

    /**
     * Get-or-create under the map lock, so two connects for one address share one Connection.
     */
    private Connection connection(String mac) {
        synchronized (connections) {
            Connection connection = connections.get(mac);
            if (connection == null) {
                connection = new Connection();
                connections.put(mac, connection);
            }
            return connection;
        }
    }

    private void enqueue(String mac, Request request) {
        Connection connection;
        synchronized (connections) {
            connection = connections.get(mac);
        }
        // Requests go only to a connected device; connect first.
        if (connection == null) {
            respond(request.response, REQUEST_FAILED);
            return;
        }
        synchronized (connection) {
            // A connection that is still discovering services or has closed takes no requests.
            if (!connection.ready) {
                respond(request.response, REQUEST_FAILED);
                return;
            }
            connection.queue.add(request);
            // Only an idle connection starts the request here. For example, with two writes queued
            // back to back, the first starts now and the second waits until the first one's
            // onCharacteristicWrite.
            if (connection.running == null) {
                connection.next();
            }
        }
    }

    /**
     * A null response is allowed and skipped.
     */
    private void respond(BleResponse response, int code) {
        if (response != null) {
            mainHandler.post(() -> response.onResponse(code));
        }
    }

    private static final class Request {
        static final int WRITE = 1;
        static final int WRITE_NO_RSP = 2;
        static final int NOTIFY = 3;
        static final int UNNOTIFY = 4;

        final int type;
        final UUID service;
        final UUID character;
        final byte[] value;
        final BleResponse response;

        Request(int type, UUID service, UUID character, byte[] value, BleResponse response) {
            this.type = type;
            this.service = service;
            this.character = character;
            this.value = value;
            this.response = response;
        }
    }

    /** One device: its GATT, the queued requests and the notify listeners. */
    private final class Connection extends BluetoothGattCallback {
        /**
         * Null before connectGatt and after close.
         */
        BluetoothGatt gatt;
        /**
         * True only from successful service discovery until close; enqueue and connect check it.
         */
        boolean ready;
        /**
         * The request whose GATT callback is awaited; null when the connection is idle.
         */
        Request running;
        final ArrayDeque<Request> queue = new ArrayDeque<>();
        final List<BleConnectResponse> connectResponses = new ArrayList<>();
        /**
         * Keyed by "service/characteristic" UUID text, the same key that onCharacteristicChanged
         * builds.
         */
        final Map<String, BleNotifyResponse> notifyResponses = new HashMap<>();

        /**
         * The service UUIDs the GATT currently knows; empty when there is no GATT.
         */
        BleGattProfile profile() {
            List<UUID> services = new ArrayList<>();
            if (gatt != null) {
                for (BluetoothGattService service : gatt.getServices()) {
                    services.add(service.getUuid());
                }
            }
            return new BleGattProfile(services);
        }

        /**
         * Runs with the connection locked. Clearing the list first means each waiting connect
         * response is answered only once.
         */
        void failConnect() {
            List<BleConnectResponse> responses = new ArrayList<>(connectResponses);
            connectResponses.clear();
            for (BleConnectResponse response : responses) {
                mainHandler.post(() -> response.onResponse(REQUEST_FAILED, null));
            }
        }

        /**
         * ready is cleared first so enqueue turns away new requests; then the GATT is released and
         * every waiting connect, the running request and all queued requests get REQUEST_FAILED.
         */
        synchronized void close() {
            ready = false;
            if (gatt != null) {
                gatt.close();
                gatt = null;
            }
            failConnect();
            if (running != null) {
                respond(running.response, REQUEST_FAILED);
                running = null;
            }
            while (!queue.isEmpty()) {
                respond(queue.poll().response, REQUEST_FAILED);
            }
            notifyResponses.clear();
        }

        /** Starts the next queued request; called with this connection locked. */
        void next() {
            // A request that cannot start is answered with REQUEST_FAILED and the next is tried,
            // so unstartable requests drain in one call. running ends null when the queue is
            // empty, which enqueue checks.
            running = queue.poll();
            if (running == null) {
                return;
            }
            if (!start(running)) {
                respond(running.response, REQUEST_FAILED);
                next();
            }
        }

        /**
         * False when there is no GATT, the service or characteristic is missing, or the stack
         * refuses the operation.
         */
        private boolean start(Request request) {
            BluetoothGattService service = gatt != null ? gatt.getService(request.service) : null;
            BluetoothGattCharacteristic characteristic =
                    service != null ? service.getCharacteristic(request.character) : null;
            if (characteristic == null) {
                return false;
            }
            switch (request.type) {
                case Request.WRITE:
                case Request.WRITE_NO_RSP:
                    characteristic.setWriteType(request.type == Request.WRITE
                            ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                            : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    characteristic.setValue(request.value);
                    return gatt.writeCharacteristic(characteristic);
                case Request.NOTIFY:
                case Request.UNNOTIFY:
                    boolean enable = request.type == Request.NOTIFY;
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                    // Notify and unnotify need the configuration descriptor; without it the
                    // request fails.
                    if (descriptor == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
                        return false;
                    }
                    String key = request.service + "/" + request.character;
                    if (enable) {
                        notifyResponses.put(key, (BleNotifyResponse) request.response);
                    } else {
                        notifyResponses.remove(key);
                    }
                    descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    return gatt.writeDescriptor(descriptor);
                default:
                    return false;
            }
        }

        /**
         * Maps the GATT status to REQUEST_SUCCESS or REQUEST_FAILED for the running request, then
         * starts the next one. If nothing was running, it still starts any queued request.
         */
        private synchronized void finish(int status) {
            if (running != null) {
                respond(running.response, status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED);
            }
            next();
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Only a successful connect goes on to service discovery; requests wait until
            // discovery sets ready.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (connections) {
                    // Removes this exact Connection from the map, so a later connect for the
                    // address creates a new one.
                    connections.values().remove(this);
                }
                close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            synchronized (this) {
                // On failed discovery the connection closes but stays in the map; a later connect
                // reuses it and opens a new GATT.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    close();
                    return;
                }
                ready = true;
                BleGattProfile profile = profile();
                List<BleConnectResponse> responses = new ArrayList<>(connectResponses);
                connectResponses.clear();
                for (BleConnectResponse response : responses) {
                    mainHandler.post(() -> response.onResponse(REQUEST_SUCCESS, profile));
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // Completes a write or a write without response.
            finish(status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Completes a notify or unnotify.
            finish(status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            BluetoothGattService service = characteristic.getService();
            UUID serviceUuid = service != null ? service.getUuid() : null;
            BleNotifyResponse response;
            // Locked because start changes notifyResponses; values from characteristics with no
            // registered listener are dropped.
            synchronized (this) {
                response = notifyResponses.get(serviceUuid + "/" + characteristic.getUuid());
            }
            if (response != null) {
                // The value is taken here, on the callback thread, before the response is posted.
                byte[] value = characteristic.getValue();
                mainHandler.post(() -> response.onNotify(serviceUuid, characteristic.getUuid(), value));
            }
        }
    }
}
