/*
 * Each upload step runs on the calling thread and blocks in waitFor on mLock until a
 * BluetoothGattCallback method sets a volatile field and calls wake. The shared state is mWritten
 * and mDescriptorWritten for write confirmations, mResponse for a control point reply,
 * mBytesConfirmed for packet receipts, and mErrorState, which the callbacks set on a GATT failure.
 * upload fails at once unless mConnectionState is STATE_CONNECTED_AND_READY. uploadFirmware turns
 * every failure into one int code, returns it and passes it to onUploaded.
 */
package im.xingzhe.lib.devices.bryton.bbcp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import im.xingzhe.lib.devices.bryton.nordic.dfu.DeviceDisconnectedException;
import im.xingzhe.lib.devices.bryton.nordic.dfu.DfuException;
import im.xingzhe.lib.devices.bryton.nordic.dfu.RemoteDfuException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import no.nordicsemi.android.dfu.internal.HexInputStream;

/**
 * Uploads an application image to the device's bootloader ("DfuTarg") over Nordic's legacy DFU
 * service: start DFU with the image size, receive the image in 20-byte packets with packet
 * receipt notifications, validate, then activate and reset. Blocking calls, like BbcpManager's;
 * progress and the end of the upload go to the DfuManagerCallbacks (onUploaded(1) on success, else
 * the error code).
 */
public class DfuManager extends BleManager {

    /**
     * The control point takes opcodes and sends its replies as notifications, and the packet
     * characteristic takes the sizes and the image bytes.
     */
    private static final UUID DFU_SERVICE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    private static final UUID DFU_CONTROL_POINT_UUID = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    private static final UUID DFU_PACKET_UUID = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
    /**
     * This is the Client Characteristic Configuration descriptor, written to turn on control point
     * notifications.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final int OP_START_DFU = 1;
    private static final int OP_RECEIVE_FIRMWARE_IMAGE = 3;
    private static final int OP_VALIDATE = 4;
    private static final int OP_ACTIVATE_AND_RESET = 5;
    private static final int OP_PACKET_RECEIPT_NOTIF_REQ = 8;
    /**
     * A response has the form [OP_RESPONSE, request opcode, status]. An OP_PACKET_RECEIPT_NOTIF
     * message instead carries a 4-byte count of the bytes received.
     */
    private static final int OP_RESPONSE = 0x10;
    private static final int OP_PACKET_RECEIPT_NOTIF = 0x11;
    private static final int IMAGE_APPLICATION = 4;
    private static final int DFU_STATUS_SUCCESS = 1;
    /**
     * 20 bytes is the payload of one write at the default ATT MTU of 23, after the 3-byte header.
     */
    private static final int PACKET_SIZE = 20;
    /**
     * With 10 packets per receipt, the sender pauses every 200 bytes until the device confirms
     * them.
     */
    private static final int PACKETS_PER_NOTIFICATION = 10;
    private static final int MBR_SIZE = 0x1000;
    /**
     * The limit applies to each single wait in waitFor, not to the whole upload.
     */
    private static final long TIMEOUT_MS = 5000;

    private DfuManagerCallbacks mCallbacks;
    /**
     * These fields are volatile because the GATT callbacks write them and the Conditions on the
     * uploading thread read them.
     */
    private volatile boolean mWritten;
    private volatile boolean mDescriptorWritten;
    private volatile byte[] mResponse;
    private volatile int mBytesConfirmed;
    /**
     * Only the uploading thread writes this field; the packet receipt Condition compares it with
     * mBytesConfirmed.
     */
    private int mBytesSent;

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            _handleConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            _handleServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // OR-ing in ERROR_CONNECTION_MASK marks the code as a GATT status. The non-zero
                // mErrorState makes the current waitFor throw with this code.
                mErrorState = ERROR_CONNECTION_MASK | status;
            }
            // The flag is set even on failure, so the waiting thread wakes and finds mErrorState.
            mDescriptorWritten = true;
            wake();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mErrorState = ERROR_CONNECTION_MASK | status;
            }
            mWritten = true;
            wake();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value == null || value.length == 0) {
                return;
            }
            if ((value[0] & 0xFF) == OP_PACKET_RECEIPT_NOTIF && value.length >= 5) {
                // Bytes 1 to 4 are a little-endian UINT32. For example, 11 C8 00 00 00 gives 200,
                // the count after ten 20-byte packets.
                mBytesConfirmed = (value[1] & 0xFF) | (value[2] & 0xFF) << 8 | (value[3] & 0xFF) << 16 | (value[4] & 0xFF) << 24;
            } else {
                // Every other message is kept as the pending response, including a short one, and
                // checkResponse validates it.
                mResponse = value;
            }
            // Both branches wake the uploader, which rechecks its own Condition.
            wake();
        }
    };

    public DfuManager() {
        TAG = "DfuManager";
        // This HandlerThread supplies the async looper and handler, and close quits this looper.
        HandlerThread t = new HandlerThread("DfuManager");
        t.start();
        mAsyncLooper = t.getLooper();
        mAsyncHandler = new Handler(mAsyncLooper);
    }

    public void setGattCallbacks(DfuManagerCallbacks callbacks, Context context) {
        mCallbacks = callbacks;
        mContext = context;
    }

    public int connect(Context context, BluetoothDevice bluetoothDevice) {
        try {
            _connect(context, bluetoothDevice, mGattCallback, null);
        } catch (Exception e) {
            loge("connect failed", e);
        }
        // If _connect throws, the exception is only logged, and the result is whatever mErrorState
        // holds.
        return mErrorState;
    }

    /**
     * Reads the image from filePath, or from fileUri when there is no path; a .hex file is turned
     * into its binary image first.
     */
    public int uploadFirmware(String filePath, Uri fileUri) {
        int result;
        try {
            byte[] image = readImage(filePath, fileUri);
            upload(image);
            // Success is reported as DFU_STATUS_SUCCESS (1), so onUploaded(1) means the image was
            // sent, validated and activated.
            result = DFU_STATUS_SUCCESS;
        } catch (IOException e) {
            loge("firmware file error", e);
            result = mErrorState = ERROR_FILE_INVALID;
        } catch (RemoteDfuException e) {
            loge("remote dfu error", e);
            // A refusal keeps the device's status in the low bits and marks it with
            // ERROR_REMOTE_MASK.
            result = mErrorState = ERROR_REMOTE_MASK | e.getErrorCode();
        } catch (DfuException e) {
            loge("dfu error", e);
            result = mErrorState = e.getErrorCode();
        } catch (DeviceDisconnectedException e) {
            loge("device disconnected", e);
            result = mErrorState = ERROR_DEVICE_DISCONNECTED;
        }
        // Runs on the uploading thread after both success and failure, so the listener always
        // hears the outcome.
        if (mCallbacks != null) {
            mCallbacks.onUploaded(result);
        }
        return result;
    }

    public void close() {
        closeBluetoothGatt();
        // With mCallbacks cleared, later progress and results no longer reach the old listener.
        mCallbacks = null;
        if (mAsyncLooper != null) {
            mAsyncLooper.quit();
        }
    }

    private byte[] readImage(String filePath, Uri fileUri) throws IOException {
        // filePath takes precedence over fileUri. openInputStream may return null, which the next
        // check turns into an IOException.
        InputStream in = filePath != null ? new FileInputStream(filePath)
                : mContext.getContentResolver().openInputStream(fileUri);
        if (in == null) {
            throw new IOException("no firmware file");
        }
        // The type is judged from the name alone. A null last path segment becomes the string
        // "null", which is not taken as .hex.
        String name = filePath != null ? filePath : String.valueOf(fileUri.getLastPathSegment());
        try {
            // HexInputStream converts Intel HEX records to the binary image while it is read.
            if (name.toLowerCase().endsWith(".hex")) {
                in = new HexInputStream(in, MBR_SIZE);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            // The loop copies until read returns -1, gathering the whole image in memory.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private void upload(byte[] image) throws DfuException, RemoteDfuException, DeviceDisconnectedException {
        if (mConnectionState != STATE_CONNECTED_AND_READY) {
            throw new DeviceDisconnectedException("Unable to upload firmware", mConnectionState);
        }
        BluetoothGattService service = mBluetoothGatt.getService(DFU_SERVICE_UUID);
        if (service == null) {
            throw new DfuException("DFU service not found", ERROR_SERVICE_NOT_SUPPORT);
        }
        BluetoothGattCharacteristic controlPoint = service.getCharacteristic(DFU_CONTROL_POINT_UUID);
        BluetoothGattCharacteristic packet = service.getCharacteristic(DFU_PACKET_UUID);
        if (controlPoint == null || packet == null) {
            throw new DfuException("DFU characteristics not found", ERROR_SERVICE_NOT_SUPPORT);
        }
        // The reset keeps an error left from an earlier session from failing the first wait.
        mErrorState = 0;
        // Notifications must be on before START_DFU, because the device's replies arrive only as
        // control point notifications.
        enableNotifications(controlPoint);

        // Start DFU for an application; the packet characteristic takes the soft device, bootloader
        // and application sizes (UINT32 each, little endian).
        mResponse = null;
        // Because mResponse was cleared just before, the checkResponse below waits for the reply
        // to this START_DFU and not to an older message.
        write(controlPoint, new byte[]{OP_START_DFU, IMAGE_APPLICATION}, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        byte[] sizes = new byte[12];
        for (int i = 0; i < 4; i++) {
            // Only bytes 8 to 11, the application size, are filled, and the soft device and
            // bootloader sizes stay 0. For example, 70,000 bytes (0x00011170) gives 70 11 01 00.
            sizes[8 + i] = (byte) (image.length >> (8 * i));
        }
        write(packet, sizes, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        // The START_DFU reply is awaited only after the sizes are written, since the device
        // answers once it has them.
        checkResponse(OP_START_DFU);

        // The request asks for a receipt every 10 packets, with the count as a little-endian
        // UINT16 (10, 0). No reply is awaited for it here.
        write(controlPoint, new byte[]{OP_PACKET_RECEIPT_NOTIF_REQ, PACKETS_PER_NOTIFICATION, 0}, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        // mResponse is cleared again, so the loop and the next checkResponse see only messages
        // that come after RECEIVE_FIRMWARE_IMAGE.
        mResponse = null;
        write(controlPoint, new byte[]{OP_RECEIVE_FIRMWARE_IMAGE}, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        mBytesSent = 0;
        mBytesConfirmed = 0;
        int packets = 0;
        while (mBytesSent < image.length) {
            // The last packet may be shorter. For example, a 1005-byte image goes out as 50 full
            // packets and one of 5 bytes.
            int length = Math.min(PACKET_SIZE, image.length - mBytesSent);
            byte[] data = new byte[length];
            System.arraycopy(image, mBytesSent, data, 0, length);
            write(packet, data, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            mBytesSent += length;
            if (mCallbacks != null) {
                // 100L keeps the product in long range. For example, 200 of 1000 bytes sent gives
                // 20.
                mCallbacks.onProgressUpdate((int) (100L * mBytesSent / image.length));
            }
            // After every tenth packet, unless it was the last, the loop waits until the device
            // has confirmed all bytes sent. An early response also ends the wait and is left for
            // checkResponse.
            if (++packets % PACKETS_PER_NOTIFICATION == 0 && mBytesSent < image.length) {
                waitFor(new Condition() {
                    public boolean done() {
                        return mBytesConfirmed >= mBytesSent || mResponse != null;
                    }
                });
            }
        }
        // The reply to RECEIVE_FIRMWARE_IMAGE may already be stored if it arrived during the loop;
        // otherwise this waits for it.
        checkResponse(OP_RECEIVE_FIRMWARE_IMAGE);

        mResponse = null;
        write(controlPoint, new byte[]{OP_VALIDATE}, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        // The device replies to VALIDATE only after checking the whole received image.
        checkResponse(OP_VALIDATE);

        // The device resets into the new application: the link drops with or without the write
        // confirmation.
        controlPoint.setValue(new byte[]{OP_ACTIVATE_AND_RESET});
        controlPoint.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        // The write goes directly to the GATT and not through write, which would wait for a
        // confirmation and throw once the link is gone.
        mBluetoothGatt.writeCharacteristic(controlPoint);
        waitUntilDisconnected(2);
    }

    private void enableNotifications(BluetoothGattCharacteristic characteristic) throws DfuException, DeviceDisconnectedException {
        mDescriptorWritten = false;
        // setCharacteristicNotification only enables local delivery, so the descriptor write below
        // is what tells the device to notify.
        mBluetoothGatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null) {
            throw new DfuException("no notification descriptor", ERROR_SERVICE_NOT_SUPPORT);
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mBluetoothGatt.writeDescriptor(descriptor);
        waitFor(new Condition() {
            public boolean done() {
                return mDescriptorWritten;
            }
        });
    }

    private void write(BluetoothGattCharacteristic characteristic, byte[] value, int writeType)
            throws DfuException, DeviceDisconnectedException {
        // The flag is cleared before writing, so the confirmation of an earlier write cannot end
        // this wait.
        mWritten = false;
        characteristic.setWriteType(writeType);
        characteristic.setValue(value);
        // A false return means the stack did not queue the write, so no callback will come and the
        // method fails at once.
        if (!mBluetoothGatt.writeCharacteristic(characteristic)) {
            throw new DfuException("write failed", ERROR_BLUETOOTH);
        }
        // No-response writes are also awaited, so each packet goes out only after the stack
        // reports the previous one written.
        waitFor(new Condition() {
            public boolean done() {
                return mWritten;
            }
        });
    }

    /**
     * Waits for the response [0x10, opCode, status] to the request; any status but success is the
     * device's refusal.
     */
    private void checkResponse(int opCode) throws DfuException, RemoteDfuException, DeviceDisconnectedException {
        waitFor(new Condition() {
            public boolean done() {
                return mResponse != null;
            }
        });
        // The response is taken and cleared in one place, so each reply is checked once.
        byte[] response = mResponse;
        mResponse = null;
        // A reply that is too short, is not a response, or answers another opcode is treated as
        // invalid data.
        if (response.length < 3 || (response[0] & 0xFF) != OP_RESPONSE || (response[1] & 0xFF) != opCode) {
            throw new DfuException("invalid response", ERROR_DATA_INVALID);
        }
        // Any status byte other than 1 is the device's refusal, and it is passed on unchanged in
        // the exception.
        if (response[2] != DFU_STATUS_SUCCESS) {
            throw new RemoteDfuException("device refused op code " + opCode, response[2]);
        }
    }

    private interface Condition {
        boolean done();
    }

    private void waitFor(Condition condition) throws DfuException, DeviceDisconnectedException {
        try {
            synchronized (mLock) {
                // The deadline is fixed on entry, so a wakeup that does not meet the Condition
                // waits only for the time left, not a fresh 5 seconds.
                long end = System.currentTimeMillis() + TIMEOUT_MS;
                // The loop ends when the Condition holds, when an error or abort is flagged, or
                // when the link leaves the ready state. The checks after it tell which case
                // happened.
                while (!condition.done() && mErrorState == 0 && !mAborted
                        && mConnectionState == STATE_CONNECTED_AND_READY) {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        throw new DfuException("timeout", ERROR_DATA_TIMEOUT);
                    }
                    // wait releases mLock, so wake on the callback thread can take it and notify.
                    mLock.wait(left);
                }
            }
        } catch (InterruptedException e) {
            throw new DfuException("interrupted", ERROR_EXCEPTION);
        }
        // An error is reported first, then an abort. A Condition that is still unmet after that
        // means the link is no longer ready.
        if (mErrorState != 0) {
            throw new DfuException("gatt error", mErrorState);
        }
        if (mAborted) {
            throw new DfuException("aborted", ERROR_ABORTED);
        }
        if (!condition.done()) {
            throw new DeviceDisconnectedException("Unable to upload firmware", mConnectionState);
        }
    }

    private void wake() {
        synchronized (mLock) {
            // notifyAll wakes every waiter, and each one rechecks its own Condition before going
            // on.
            mLock.notifyAll();
        }
    }
}
