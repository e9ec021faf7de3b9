/*
 * Moves files between the app and a BLE peripheral over YMODEM, handling fetch, send and delete,
 * plus single control-point commands. Each public request is checked, then either runs its
 * underscore method at once when already on the device handler's looper or is posted as a message
 * that handleMessage dispatches. The GATT callback routes notifications three ways: control-point
 * responses go to one blocking deque, single YMODEM control bytes go to another, and raw packet
 * bytes are appended to the current YModenOutputStream. The handler thread polls both deques with
 * timeouts, checks the volatile abort flag between packets, and reports every outcome as a status
 * code through the notifier. Characteristics are bound only in onServicesDiscovering, so each
 * operation first checks isServicesDiscovered.
 */
package im.xingzhe.lib.devices.sprint;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.ble.AbsBleDevice;
import im.xingzhe.lib.devices.core.ble.BaseBluetoothGattCallback;
import im.xingzhe.lib.devices.core.dfu.IDfuAdapter;
import im.xingzhe.lib.devices.core.dfu.IDfuDevice;
import im.xingzhe.lib.devices.core.exception.AbortedException;
import im.xingzhe.lib.devices.core.exception.InvalidDataException;
import im.xingzhe.lib.devices.core.exception.TimeoutException;
import im.xingzhe.lib.devices.core.utils.CharacteristicValueHelper;
import im.xingzhe.lib.devices.sprint.utils.SprintFileHelper;
import im.xingzhe.lib.devices.sprint.ymodem.FileYModemInputStream;
import im.xingzhe.lib.devices.sprint.ymodem.YModem;
import im.xingzhe.lib.devices.sprint.ymodem.YModemInputStream;
import im.xingzhe.lib.devices.sprint.ymodem.YModems;
import im.xingzhe.lib.devices.sprint.ymodem.YModenOutputStream;
import im.xingzhe.lib.devices.utils.ByteUtils;
import im.xingzhe.lib.devices.utils.DeviceCompat;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Device-side file transfer over one GATT service. Commands and their responses go through the
 * control point. YMODEM packets are written to the receiver characteristic and arrive as
 * notifications on the sender characteristic. Blocking steps run on the device handler's thread.
 */
public class Sprint extends AbsBleDevice implements SprintController, IDfuDevice {

    /**
     * If this service is absent at discovery, the connection is closed; the three characteristics
     * below must all be inside it.
     */
    private static final UUID WINGS_SERVICE_UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");

    private static final UUID WINGS_CONTROL_POINT = UUID.fromString("6E400004-B5A3-F393-E0A9-E50E24DCCA9E");

    private static final UUID WINGS_YMODEM_PACKAGE_RECEIVER = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");

    private static final UUID WINGS_YMODEM_PACKAGE_SENDER = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");

    /**
     * Message codes for handleMessage; msg.obj carries the Command, File or file name that the
     * matching underscore method needs.
     */
    private static final int OP_GET_FILE = 1;

    private static final int OP_SEND_FILE = 2;

    private static final int OP_TIMEOUT = 5;

    private static final int OP_DELETE_FILE = 6;

    private static final int OP_SEND_COMMAND = 7;

    /**
     * Counts retries after the first attempt, so one packet can be tried six times: a call with 5
     * recurses with 4, 3, 2, 1 and 0, and only a failure at 0 throws.
     */
    private static final int MAX_RETRY_COUNT = 5;

    /**
     * getFileList fetches this name through the ordinary getFile path, so the list arrives as a
     * received file.
     */
    private static final String FILE_LIST_NAME = "filelist.txt";

    /**
     * reset deletes this file on the device rather than sending a dedicated command.
     */
    private static final String SETTINGS_FILE_NAME = "Setting.json";

    // Local client
    private SprintNotifier mNotifier ;

    // GATT Characteristics
    private BluetoothGattCharacteristic mControlPoint;
    /**
     * Written to for both whole outgoing packets and single YMODEM control bytes; null until
     * services are discovered.
     */
    private BluetoothGattCharacteristic mPacketReceiver;
    /**
     * Notifications on this characteristic carry incoming packet data and control bytes; it is
     * never written.
     */
    private BluetoothGattCharacteristic mPacketSender;


    // Control parameters

    private final BlockingDeque<Response> mSprintControlPointQueue = new LinkedBlockingDeque<>();
    /**
     * Both deques are filled by the GATT callback thread with addLast and drained oldest-first by
     * the handler thread. They are cleared before each command or transfer so that a leftover
     * reply is not taken as the answer to the new request.
     */
    private final BlockingDeque<Byte> mSprintTransmissionControlQueue = new LinkedBlockingDeque<>();

    /**
     * Directory that received files are written into and that is cleared on every discovery; it is
     * null when the two-argument constructor is used.
     */
    private String rootDir;

    /**
     * Created lazily by getDfuAdapter and dropped on each service discovery; whether it is set
     * decides shouldRefreshCache and shouldAutoConnection.
     */
    private IDfuAdapter mDfuAdapter;

    public Sprint(Context context, SmartDevice smartDevice) {
        this(context, smartDevice, null);
    }

    /**
     * The callback keeps a reference to this device so that its notifications can reach the queues
     * and the packet buffer declared here.
     */
    public Sprint(Context context, SmartDevice smartDevice, String rootDir) {
        super(smartDevice);
        this.rootDir = rootDir;
        BluetoothGattCallback callback = new SprintCallback(this);
        String address = smartDevice.getAddress();
        init(context, address, callback);
    }

    @Override
    protected void init(Context context, String deviceAddress, BluetoothGattCallback bluetoothGattCallback) {
        super.init(context, deviceAddress, bluetoothGattCallback);
        // The notifier is built inside init, which the constructor calls, so it exists before any
        // callback or request can report through it.
        mNotifier = new LocalSprintNotifier();
    }

    @Override
    public void onServicesDiscovering() {
        super.onServicesDiscovering();
        // Releasing the adapter here means a DFU session does not survive rediscovery, and the two
        // auto-connection flags go back to false.
        if (mDfuAdapter != null) {
            mDfuAdapter.release();
            mDfuAdapter = null;
        }
        BluetoothGattService service = mBluetoothGatt.getService(WINGS_SERVICE_UUID);
        // A missing service or characteristic closes the link instead of leaving some
        // characteristic fields null.
        if (service == null) {
            _close();
            return;
        }

        BluetoothGattCharacteristic controlPoint = service.getCharacteristic(WINGS_CONTROL_POINT);
        BluetoothGattCharacteristic receiver = service.getCharacteristic(WINGS_YMODEM_PACKAGE_RECEIVER);
        BluetoothGattCharacteristic sender = service.getCharacteristic(WINGS_YMODEM_PACKAGE_SENDER);

        if (controlPoint == null || receiver == null || sender == null) {
            _close();
            return;
        }

        this.mControlPoint = controlPoint;
        this.mPacketReceiver = receiver;
        this.mPacketSender = sender;

        // Responses and control bytes arrive only as notifications, so without these two
        // subscriptions every queue poll would time out.
        setCharacteristicNotification(controlPoint, true);
        setCharacteristicNotification(sender, true);

        // Runs SprintFileHelper.clearFiles on rootDir at every discovery, before any transfer on
        // this connection can start.
        SprintFileHelper.clearFiles(rootDir);
    }

    public SprintNotifier getNotifier() {
        return mNotifier;
    }

    /**
     * When there is no handler the runnable is dropped without any report.
     */
    public void post(Runnable runnable) {
        Handler handler = getHandler();
        if (handler != null) {
            handler.post(runnable);
        }
    }

    @Override
    public void close() {
        //  abort current file sending
        abort();
        // The flag is set before the connection is torn down, so a transfer loop stops at its next
        // abort check instead of writing to a closed link.
        super.close();
    }

    @Override
    public void delete(String fileName) {

        // Empty names and undiscovered services drop the request without notifying listeners,
        // unlike sendFile, which reports both cases.
        if (TextUtils.isEmpty(fileName)) return;
        if (!isServicesDiscovered()) return;

        Handler handler = getHandler();
        // On the handler's own thread the blocking call runs directly; posting it there would only
        // queue it behind the message that is currently running.
        if (Looper.myLooper() == handler.getLooper()) {
            _delete(fileName);
        } else {
            Message msg = handler.obtainMessage(OP_DELETE_FILE, fileName);
            msg.sendToTarget();
        }
    }


    protected void _delete(String fileName) {
        Command command = Commands.create(CMD_DELETE_FILE, ByteUtils.stringToBytes(fileName));

        try {
            Response response = execute(command);
            // A file-not-found answer also counts as success, so deleting a name the device does
            // not have still reports WINGS_SUCCESS.
            if (response.getStatus() == STATUS_FILE_NOT_FOUND
                    || response.getStatus() == STATUS_DELETE_FILE_ON_SUCCESS) {
                mNotifier.notifyCmdStatus(command, WINGS_SUCCESS, null);
            } else {
                mNotifier.notifyCmdStatus(command, WINGS_FAILURE, null);
            }

        } catch (TimeoutException e) {
            // A timeout here reports WINGS_FAILURE, not the ERROR_SPRINT_TIMEOUT used by the
            // transfer paths.
            mNotifier.notifyCmdStatus(command, WINGS_FAILURE, null);
            e(e);
        }
    }

    @Override
    public void reset() {
        delete(SETTINGS_FILE_NAME);
    }

    @Override
    public void getFileList() {
        getFile(FILE_LIST_NAME);
    }

    @Override
    public void getFile(String fileName) {

        if (TextUtils.isEmpty(fileName)) return;
        if (!isServicesDiscovered()) return;

        Handler handler = getHandler();
        if (Looper.myLooper() == handler.getLooper()) {
            // The GET command is built on the calling thread in both branches; only the blocking
            // exchange moves to the handler thread.
            _getFile(Commands.create(CMD_GET_FILE, ByteUtils.stringToBytes(fileName)));
        } else {
            Message msg = handler.obtainMessage(OP_GET_FILE,
                    Commands.create(CMD_GET_FILE, ByteUtils.stringToBytes(fileName)));
            msg.sendToTarget();
        }
    }

    @Override
    public void sendFile(String filePath) {

        if (TextUtils.isEmpty(filePath)) return;

        File file = new File(filePath);
        if (!file.exists()) {
            // Unlike getFile and delete, a missing file or a lost connection is reported to
            // listeners before returning.
            mNotifier.notifyCmdStatus(Commands.create(CMD_POST_FILE, file.getName().getBytes()), ERROR_FILE_NOT_FOUND, null);
            return;
        }
        if (!isServicesDiscovered()) {
            mNotifier.notifyCmdStatus(Commands.create(CMD_POST_FILE, file.getName().getBytes()), ERROR_CONNECTION_LOST, null);
            return;
        }
        Handler handler = getHandler();
        if (Looper.myLooper() == handler.getLooper()) {
            _sendFile(file);
        } else {
            Message msg = handler.obtainMessage(OP_SEND_FILE, file);
            msg.sendToTarget();
        }
    }

    @Override
    public void registerSprintListener(SprintListener listener) {
        // init always installs a LocalSprintNotifier, so this check passes; with any other
        // notifier the listener would be ignored.
        if (mNotifier instanceof LocalSprintNotifier) {
            ((LocalSprintNotifier) mNotifier).registerSprintListener(listener);
        }
    }

    @Override
    public void unregisterSprintListener(SprintListener listener) {
        if (mNotifier instanceof LocalSprintNotifier) {
            ((LocalSprintNotifier) mNotifier).unregisterSprintListener(listener);
        }
    }

    @Override
    public boolean sendCmd(Command command) {
        d("Send cmd: " + command.toString());
        // Returns false and reports WINGS_FAILURE only when the write request itself fails; true
        // says nothing about whether the device has replied.
        if (!execute(AbsBleDevice.Request.newWriteRequest(mControlPoint, Commands.toBytes(command)))) {
            e("Failed to send cmd.");
            mNotifier.notifyCmdStatus(command, WINGS_FAILURE, null);
            return false;
        }
        return true;
    }

    @Override
    public Response execute(Command command) throws TimeoutException {
        // The queue is cleared before writing so the response polled next belongs to this command.
        // sendCmd's result is not checked, so after a failed write this call waits the full 15000
        // ms unless some response arrives.
        clearControlPointQueue();
        sendCmd(command);
        return getControlPointResponse();
    }

    @Override
    public boolean sendCmdAsync(Command command) {
        // Returns true once the command is handed to the handler, before the write happens; a
        // failed write is reported only through the notifier.
        if (!isServicesDiscovered()) return false;

        Handler handler = getHandler();
        if (Looper.myLooper() == handler.getLooper()) {
            sendCmd(command);
        } else {
            handler.obtainMessage(OP_SEND_COMMAND, command).sendToTarget();
        }
        return true;
    }

    protected byte getTransmissionControlCmd() throws TimeoutException {
        // Each YMODEM reply gets 5000 ms, against 15000 ms for control-point responses.
        return getTransmissionControlCmd(5000);
    }

    @SuppressWarnings("WeakerAccess")
    protected byte getTransmissionControlCmd(int timeoutInMillis) throws TimeoutException {
        Byte yModemCmd;
        try {
            // An interrupt is turned into TimeoutException, so callers handle a single failure
            // type; a null result means the wait ran out.
            yModemCmd =  mSprintTransmissionControlQueue.pollFirst(timeoutInMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new TimeoutException(e);
        }
        if (yModemCmd == null) {
            throw new TimeoutException("No transmission control cmd in queue.");
        }
        return yModemCmd;
    }

    /**
     * Uses the same oldest-first rule as the control byte queue. The timeout is in milliseconds,
     * 15000 by default.
     */
    protected Response getControlPointResponse(long timeout) throws TimeoutException {
        Response response;
        try {
            response = mSprintControlPointQueue.pollFirst(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new TimeoutException(e);
        }
        // A null here means nothing arrived within the timeout.
        if (response == null) {
            throw new TimeoutException("No response in queue.");
        }
        return response;
    }

    protected Response getControlPointResponse() throws TimeoutException {
        return getControlPointResponse(15000);
    }

    /**
     * Volatile because abort() is called from other threads while the handler thread reads the
     * flag inside transfer loops.
     */
    private volatile boolean mAborted;
    /**
     * Written on the handler thread and read on the GATT callback thread; it is non-null only
     * while _getFile runs, so packet bytes that arrive at any other time are discarded.
     */
    private volatile YModenOutputStream mYModemBuffer;


    /**
     * Clearing the flag here means an abort() issued before a transfer starts does not cancel it.
     */
    private void resetValuesForTransmission() {
        mAborted = false;
        clearControlPointQueue();
        clearTransmissionControlQueue();
    }


    protected void _getFile(Command command) {
        try {

            resetValuesForTransmission();

            if (sendCmd(command)) {
                Response response = getControlPointResponse();
                // The device may first report IDLE, so one more response is read; anything other
                // than POSTING after that becomes an IllegalStateException and is reported as
                // ERROR_INVALID_STATE.
                if (response.getStatus() == STATUS_IDLE) {
                    response = getControlPointResponse();
                }
                if (response.getStatus() != STATUS_POSTING) {
                    throw new IllegalStateException("Can't get file, device status not correct.");
                }

                // The buffer must exist before 'C' is sent, otherwise the first packet's
                // notifications would find it null and be dropped.
                mYModemBuffer = new YModenOutputStream(rootDir);
                // start YMODEM transmission with 'C'
                sendYModemCmdSync((byte) 67);

                // In YMODEM, block 0 carries the file name and size; getFileName and getTotalBytes
                // are read only after it has been taken.
                receivePackageByOne(command, MAX_RETRY_COUNT);

                d(String.format(Locale.getDefault(), "fileName: %s, length: %d", mYModemBuffer.getFileName(),
                        mYModemBuffer.getTotalBytes()));

                // A second 'C' after the block-0 ACK asks the device for the data blocks, as
                // YMODEM requires.
                sendYModemCmdSync((byte) 67);

                receivePackages(command);
            }
        } catch (Exception e) {
            handleExceptionForReceiver(command, e);
        } finally {
            // Runs on every path, including exceptions, so the callback stops writing into a
            // buffer that no transfer owns.
            if (mYModemBuffer != null) {
                try {
                    mYModemBuffer.close();
                } catch (IOException ex){
                    e(ex);
                }
                mYModemBuffer.reset();
                mYModemBuffer = null;
            }
        }
    }

    /**
     * Splits one packet into writes of at most 20 bytes: a 133-byte packet becomes six writes of
     * 20 and one of 13. Only after the last chunk does it wait for a reply; NAK resends the whole
     * packet, CAN throws, and any other byte, such as ACK, returns normally.
     */
    private void _sendData(final byte[] data, final int retryCount) throws TimeoutException, AbortedException, IllegalStateException {
        if (!isServicesDiscovered()) throw new IllegalStateException("Connection lost");
        final int MTU = 20;
        int bytesLeft = data.length;
        int length, iterator = 0;
        while (bytesLeft > 0) {
            // Checked before each chunk, so an abort can stop a packet part-way through.
            if (mAborted) {
                throw new AbortedException("Abort by user.");
            }

            length = bytesLeft <= MTU ? bytesLeft : MTU;
            final byte[] packet = new byte[length];
            System.arraycopy(data, iterator, packet, 0, length);
            execute(AbsBleDevice.Request.newWriteRequest(mPacketReceiver, packet));

            iterator += length;
            bytesLeft = data.length - iterator;
            d("Send data: " + ByteUtils.printlnByteArrayToUnsignHexString(packet));
        }

        d("Waiting for ack");

        byte yModemCmd = getTransmissionControlCmd();
        // NAK
        if (yModemCmd == 21) {
            if (retryCount <= 0) throw new TimeoutException("Remote device is not response.");
            e("Send package again");
            // The retry resends all chunks from the start, with one less retry left.
            _sendData(data, retryCount -1);
        // CAN
        } else if (yModemCmd == 24) {
            throw new IllegalStateException("Abort by sprint.");
        }
    }


    /**
     * Returns true only when the device ACKs the second EOT. Exceptions from any step propagate to
     * _sendFile, which reports them through handleExceptionForSender.
     */
    private boolean _sendData(final Command command,
                              final YModemInputStream inputStream) throws AbortedException, TimeoutException, IllegalStateException, IOException {

        //  ^FIRST PACKET^
        YModem firstPacket = inputStream.getFirstPacket();
        byte[] firstPacketData = YModems.toBytes(firstPacket);
        // The inner _sendData consumes the ACK for block 0, and the following poll takes the 'C'
        // that asks for data.
        _sendData(firstPacketData, MAX_RETRY_COUNT);
        //  Wait for ack and 'C'
        getTransmissionControlCmd();

        long totalSize = inputStream.getTotalSize();
        long bytesTransmitted = 0;


        float percent;
        while (true) {
            byte[] packetData = inputStream.readPacketRaw();
            if (packetData == null) {
                break;
            }

            _sendData(packetData, MAX_RETRY_COUNT);
            bytesTransmitted += packetData.length;
            // The count includes whole raw packets, so it can pass totalSize; min caps it, so 1024
            // bytes sent of 1000 gives 102.4, reported as 100.
            percent = Math.min(100, (bytesTransmitted * 1f) / (totalSize) * 100);
            mNotifier.notifyProgressUpdate(command, percent);
            d(String.format("Send data: total(%d), sent(%d),percent(%f)", totalSize,
                    bytesTransmitted, percent));
        }

        // EOT
        sendYModemCmdSync((byte) 4);
        // Following YMODEM, the first EOT should be answered with NAK and a second EOT with ACK.
        byte yModemCmd = getTransmissionControlCmd();

        // NAK
        if (yModemCmd == 21) {
            // Step 2: EOT again, expecting ACK
            sendYModemCmdSync((byte) 4);
            byte ack = getTransmissionControlCmd();

            if (ack == 6) {
                d("Send file on success: " + inputStream.getFileName());
            } else {
                d("Send file on failed: " + inputStream.getFileName());
            }

            return ack == 6;
        } else {
            // Any other reply to the first EOT returns false, which _sendFile reports as
            // WINGS_FAILURE.
            d("Expected a NAK, but received a " + Integer.toHexString(yModemCmd));
        }
        return false;
    }

    protected void _sendFile(File file) {
        Command command = Commands.create(CMD_POST_FILE, ByteUtils.stringToBytes(file.getName()));

        resetValuesForTransmission();
        try {

            sendCmd(command);

            Response response = getControlPointResponse();
            // An initial IDLE status is skipped as in _getFile; the next response must carry
            // status 8 or the transfer stops before any YMODEM byte is read.
            if (response.getStatus() == STATUS_IDLE) {
                response = getControlPointResponse();
            }
            if (response.getStatus() != 8) {
                throw new IllegalStateException("Device status not correct.");
            }
            // wait for 'C' response
            getTransmissionControlCmd();

            boolean result;
            // try-with-resources closes the file stream even when _sendData throws; the exception
            // then reaches the outer catch.
            try (FileYModemInputStream inputStream = new FileYModemInputStream(file)) {
                result = _sendData(command, inputStream);
            }

            // Success and protocol failure carry the command bytes, while the exception paths in
            // handleExceptionForSender pass null.
            mNotifier.notifyCmdStatus(command, result ? WINGS_SUCCESS : WINGS_FAILURE
                            , command.toBytes());
        } catch (Exception e) {
            handleExceptionForSender(command, e);
        }
    }

    /**
     * Takes one packet from the shared buffer, reports progress, then ACKs it. Bad data or a
     * timeout leads to a NAK and a recursive retry, unless the link is gone or an abort was
     * requested; those cases, and running out of retries, become AbortedException.
     */
    private YModem receivePackageByOne(Command command, int maxRetryCount) throws TimeoutException, AbortedException {
        if (mAborted) {
            throw new AbortedException("Abort by user!!");
        }
        try {
            YModem pack = mYModemBuffer.readPacket();
            float percent = 0;
            if (mYModemBuffer.getTotalBytes() > 0) {
                // Skipped while the total is still 0, such as before the size is known; 512 of
                // 2048 bytes gives 25.0.
                percent =  ((float) mYModemBuffer.getBytesReceived() / mYModemBuffer.getTotalBytes()) * 100.f;
            }
            d(String.format("Received: %d, Total: %d, Percent: %f",
                    mYModemBuffer.getBytesReceived(),
                    mYModemBuffer.getTotalBytes(),
                    percent));
            mNotifier.notifyProgressUpdate(command, percent);
            // The buffer is reset before the ACK because the ACK prompts the device to send the
            // next packet, whose bytes the callback may start writing at once.
            mYModemBuffer.reset();
            // ACK
            sendYModemCmdSync((byte) 6);
            return pack;
        } catch (InvalidDataException | TimeoutException ex) {
            if (!isServicesDiscovered()) {
                throw new AbortedException("Connection has been lost.");
            }
            if (mAborted) {
                throw new AbortedException("Abort by user!!");
            }
            e(ex);
            if (maxRetryCount <= 0) {
                throw new AbortedException("Unknown error");
            }
            // Reset before the NAK for the same ordering reason, so the retransmitted packet is
            // not mixed with the rejected bytes.
            mYModemBuffer.reset();
            // NAK
            sendYModemCmdSync((byte) 21);
            return receivePackageByOne(command, maxRetryCount -1);
        }
    }

    /**
     * The do-while reads at least one data packet even if the total is 0. After the data, the EOT
     * handshake mirrors the sender: the first EOT is answered with NAK, and a second EOT with ACK.
     */
    private void receivePackages(Command command) throws AbortedException, TimeoutException {

        do {
            receivePackageByOne(command, MAX_RETRY_COUNT);
        } while (mYModemBuffer.getBytesReceived() < mYModemBuffer.getTotalBytes());

        //  wait for eot command
        getTransmissionControlCmd();
        // NAK
        sendYModemCmdSync((byte) 21);
        // Only EOT counts as success here; any other byte reports WINGS_FAILURE and nothing is
        // written to disk.
        byte ack = getTransmissionControlCmd();

        // EOT
        if (ack == 4) {
            //  Ack the sprint command
            sendYModemCmdSync((byte) 6);

            String fileName = mYModemBuffer.getFileName();
            d("Got a file: " + fileName);
            File file = new File(rootDir, fileName);
            // The name comes from the device, so an absolute path or one with ".." that leaves
            // rootDir reports failure and no file is written.
            if (!isInsideRootDir(file)) {
                e("Invalid file name: " + fileName);
                mNotifier.notifyCmdStatus(command, WINGS_FAILURE, command.toBytes());
                return;
            }
            mYModemBuffer.transferTo(file.getAbsolutePath());
            mNotifier.notifyFileReceived(file.getAbsolutePath());
            mNotifier.notifyCmdStatus(command, WINGS_SUCCESS, command.toBytes());
        } else {
            mNotifier.notifyCmdStatus(command, WINGS_FAILURE, command.toBytes());
        }
    }

    /**
     * Compares canonical paths and walks up the target's parents; true only if one of them is the
     * canonical rootDir. For rootDir /data/x, the name "../y" resolves to /data/y, whose parents
     * /data and / do not match, so the result is false. An IOException also gives false.
     */
    private boolean isInsideRootDir(File file) {
        try {
            File base = new File(rootDir, ".").getCanonicalFile();
            File target = file.getCanonicalFile();
            for (File parent = target.getParentFile(); parent != null; parent = parent.getParentFile()) {
                if (parent.equals(base)) {
                    return true;
                }
            }
        } catch (IOException ex) {
            e(ex);
        }
        return false;
    }

    /**
     * Exceptions of any other type report WINGS_FAILURE, like the receiver path.
     */
    protected void handleExceptionForSender(Command command, Throwable ex) {
        // Maps each exception type to its own status code; no payload is passed on this send path.
        if (ex instanceof TimeoutException) {
            mNotifier.notifyCmdStatus(command, ERROR_SPRINT_TIMEOUT, null);
        } else if (ex instanceof AbortedException) {
            mNotifier.notifyCmdStatus(command, ERROR_ABORTED, null);
        } else if (ex instanceof IllegalStateException) {
            mNotifier.notifyCmdStatus(command, ERROR_INVALID_STATE, null);
        } else {
            mNotifier.notifyCmdStatus(command, WINGS_FAILURE, null);
        }
        e(ex);
    }


    protected void handleExceptionForReceiver(Command command, Throwable ex) {
        byte[] bytes = command.toBytes();
        if (ex instanceof TimeoutException) {
            mNotifier.notifyCmdStatus(command, ERROR_SPRINT_TIMEOUT, bytes);
        } else if (ex instanceof AbortedException) {
            if (isServicesDiscovered()) {
                // After an abort while still connected, command 0x1f with no payload is sent to
                // the device before the abort is reported.
                sendCmd(Commands.create(0x1f, null));
            }
            mNotifier.notifyCmdStatus(command, ERROR_ABORTED, bytes);
        } else if (ex instanceof IllegalStateException) {
            mNotifier.notifyCmdStatus(command, ERROR_INVALID_STATE, bytes);
        } else {
            mNotifier.notifyCmdStatus(command, WINGS_FAILURE, bytes);
        }
        e(ex);
    }

    @Override
    public IDfuAdapter getDfuAdapter() {
        // Created on first request and kept until the next service discovery releases it.
        if (mDfuAdapter == null) {
            mDfuAdapter = new SprintDfuAdapter(mAppContext, this);
        }
        return mDfuAdapter;
    }

    @Override
    protected boolean shouldRefreshCache() {
        // Both flags become true only once a DFU adapter has been requested since the last
        // discovery.
        return this.mDfuAdapter != null;
    }

    @Override
    public boolean shouldAutoConnection() {
        return this.mDfuAdapter != null;
    }

    @Override
    public void abort() {
        // Only sets the flag; a poll that is already waiting still runs until its timeout before
        // the abort takes effect.
        this.mAborted = true;
    }


    protected void clearControlPointQueue() {
        mSprintControlPointQueue.clear();
    }

    protected void clearTransmissionControlQueue() {
        mSprintTransmissionControlQueue.clear();
    }


    /**
     * Does nothing when services are not discovered, so the following reply poll ends in
     * TimeoutException; the write's result is not checked.
     */
    private void sendYModemCmdSync(byte cmd) {
        if (!isServicesDiscovered()) {
           return;
        }
        d("Send ymodem cmd: " + Integer.toHexString(cmd));
        execute(AbsBleDevice.Request.newWriteRequest(mPacketReceiver, new byte[]{cmd}));
    }

    @Override
    protected void handleMessage(Message msg) {
        // super runs first so the base class handles its own message codes; the codes listed here
        // reach the blocking methods.
        super.handleMessage(msg);
        switch (msg.what) {
            case OP_GET_FILE:
                _getFile((Command) msg.obj);
                break;
            case OP_SEND_FILE:
                _sendFile((File) msg.obj);
                break;
            case OP_DELETE_FILE:
                _delete((String) msg.obj);
                break;
            case OP_SEND_COMMAND:
                sendCmd((Command) msg.obj);
                break;
            default:
                break;

        }
    }

    public static class SprintCallback extends BaseBluetoothGattCallback<Sprint>{

        public SprintCallback(Sprint client) {
            super(client);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int i) {
            super.onCharacteristicRead(bluetoothGatt, bluetoothGattCharacteristic, i);

            // Battery level is read as an unsigned 8-bit value at offset 0.
            if (DeviceCompat.isBatteryCharacteristric(bluetoothGattCharacteristic.getUuid())) {

                int value = bluetoothGattCharacteristic.getIntValue(
                        BluetoothGattCharacteristic.FORMAT_UINT8, 0);

                mClientRef.setBattery(value);
                DeviceCompat.notifyBattery(mClientRef.mAppContext, mClientRef, value);

            } else if (DeviceCompat.isFirmwareVersionCharacteristric(bluetoothGattCharacteristic.getUuid())) {
                String value = bluetoothGattCharacteristic.getStringValue(0);
                mClientRef.setFirmwareVersion(value);
                DeviceCompat.notifyFirmwareVersion(mClientRef.mAppContext, mClientRef, value);
            }

            // Every read value is also passed on, whether or not it matched battery or firmware.
            CharacteristicValueHelper.notifyCharacteristicValue(mClientRef.mAppContext,
                    mClientRef.getAddress(), bluetoothGattCharacteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
            super.onCharacteristicChanged(bluetoothGatt, bluetoothGattCharacteristic);
            UUID serviceUuid = bluetoothGattCharacteristic.getUuid();
            byte[] data = bluetoothGattCharacteristic.getValue();
            // The isYModemCmd test comes before the sender-characteristic test, so a notification
            // it accepts is queued as a control byte and never written into the packet buffer.
            if (serviceUuid.equals(WINGS_CONTROL_POINT)) {
                final Response response = Commands.createResponse(data);
                mClientRef.mSprintControlPointQueue.addLast(response);
                mClientRef.d("Response: " + response);
            } else if (YModems.isYModemCmd(data)) {
                byte yModemCmd = data[0];
                mClientRef.mSprintTransmissionControlQueue.addLast(yModemCmd);
                mClientRef.d("YModemCmd: " + Integer.toHexString(yModemCmd));
            } else if (serviceUuid.equals(WINGS_YMODEM_PACKAGE_SENDER)) {
                mClientRef.d("Data: " + ByteUtils.printlnByteArrayToUnsignHexString(data));

                YModenOutputStream buffer = mClientRef.mYModemBuffer;
                // Without an active receive the buffer is null and the data is dropped; a failed
                // write is only logged, and the packet later fails in readPacket.
                if (buffer != null) {
                    try {
                        buffer.write(data, 0, data.length);
                    } catch (IOException e) {
                        mClientRef.e(e);
                    }
                }
            }
        }
    }
}
