/*
 * Exchanges files with a wings device over a custom GATT service. The device also exposes a DFU
 * adapter that is built on demand. Transfer results, progress and status changes all go to
 * mNotifier, which fans out to the local and remote notifier singletons. Receive calls report
 * under code 5 and send calls under code 7. Shared state between the handler thread and
 * WingsCallback is limited to mLastResponse, mLastYModemCmd, mYModemBuffer and the mNotified and
 * mAborted flags, and every wait and wakeup on those flags goes through mLock. reset clears that
 * state after each transfer or error.
 */
package im.xingzhe.devices.ble.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Message;
import android.os.SystemClock;

import im.xingzhe.devices.base.Device;
import im.xingzhe.devices.ble.base.AbsBleDevice;
import im.xingzhe.devices.ble.base.BaseBluetoothGattCallback;
import im.xingzhe.devices.ble.dfu.DfuAdapter;
import im.xingzhe.devices.ble.dfu.IDfuDevice;
import im.xingzhe.lib.devices.core.exception.AbortedException;
import im.xingzhe.lib.devices.core.exception.InvalidDataException;
import im.xingzhe.lib.devices.core.exception.TimeoutException;
import im.xingzhe.devices.ble.utils.ByteUtils;
import im.xingzhe.devices.ble.wings.Command;
import im.xingzhe.devices.ble.wings.Commands;
import im.xingzhe.devices.ble.wings.LocalWingsNotifier;
import im.xingzhe.devices.ble.wings.MultiWingsNotifier;
import im.xingzhe.devices.ble.wings.RemoteWingsNotifier;
import im.xingzhe.devices.ble.wings.Response;
import im.xingzhe.devices.ble.wings.WingsController;
import im.xingzhe.devices.ble.wings.WingsFile;
import im.xingzhe.devices.ble.wings.WingsHelper;
import im.xingzhe.devices.ble.wings.WingsListener;
import im.xingzhe.devices.ble.wings.WingsNotifier;
import im.xingzhe.devices.ble.ymodem.FileYModemInputStream;
import im.xingzhe.devices.ble.ymodem.YModem;
import im.xingzhe.devices.ble.ymodem.YModemInputStream;
import im.xingzhe.devices.ble.ymodem.YModems;
import im.xingzhe.devices.ble.ymodem.YModenOutputStream;
import im.xingzhe.util.ByteBufferUtil;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * File transfer device. Commands go to the control point and file data moves as YMODEM packets.
 * Each transfer runs on the mLocalHandler thread and blocks in waitForResponse until WingsCallback
 * calls wakeup or abort, so only one transfer is active at a time.
 */
public class Wings extends AbsBleDevice implements WingsController, IDfuDevice {

    /**
     * Folder name under the external directory where received files are written and where the file
     * list is parsed from.
     */
    private static final String ROOT_DIR = ".wings";
    /**
     * getFileList only requests this name, and processFile recognises the list by the same name.
     */
    private static final String FILE_LIST_NAME = "filelist.txt";

    /**
     * Message codes posted to mLocalHandler and dispatched in handleMessage.
     */
    private static final int OP_GET_FILE               = 1;
    private static final int OP_SEND_FILE              = 2;
    private static final int OP_TIMEOUT                = OP_SEND_FILE + 3;

    private static final UUID WINGS_SERVICE_UUID         = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    private static final UUID WINGS_CONTROL_POINT        = UUID.fromString("6E400004-B5A3-F393-E0A9-E50E24DCCA9E");
    /**
     * Characteristic this side writes to: YMODEM control bytes and outgoing packet slices.
     */
    private static final UUID WINGS_YMODEM_PACKAGE_RECEIVER = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    /**
     * Characteristic the remote notifies on, carrying incoming file data and YMODEM replies.
     */
    private static final UUID WINGS_YMODEM_PACKAGE_SENDER   = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");

    private BluetoothGattCharacteristic mControlPoint;
    private BluetoothGattCharacteristic mPacketReceiver;
    private BluetoothGattCharacteristic mPacketSender;

    /**
     * Last command that was written successfully; cleared by reset.
     */
    private Command mCommand;
    /**
     * Latest parsed control-point reply; checkStatus compares against it, and null means none
     * since the last reset.
     */
    private Response mLastResponse;

    private WingsNotifier mNotifier;

    /**
     * Guards mNotified and mAborted and is the monitor that waitForResponse waits on.
     */
    private final Object mLock = new Object();

    /**
     * Volatile because the handler thread creates and clears it while WingsCallback fills it from
     * notifications.
     */
    private volatile YModenOutputStream mYModemBuffer;
    /**
     * Last single-byte YMODEM reply; 0 means none recorded since the last clear.
     */
    private byte mLastYModemCmd;

    /**
     * Set by wakeup and consumed by waitForResponse, so a reply that arrives before the wait
     * starts is not lost.
     */
    private boolean mNotified;
    private boolean mAborted;

    private DfuAdapter mDfuAdapter;

    /**
     * ISO-8859-1 maps each character 0 to 255 to exactly one byte, so file names become one byte
     * per character.
     */
    private final String ENCODING                   = "iso-8859-1";
    /**
     * Bounds both whole-packet resends when sending and consecutive NAKs when receiving.
     */
    private final int MAX_RETRY_COUNT               = 10;

    public Wings(Context context, Device localDevice) {
        super(localDevice);
        init(context, localDevice.getAddress(), new WingsCallback(this));
        // Set here too, so a status reported before service discovery reaches the listeners.
        mNotifier = MultiWingsNotifier.getInstance()
                        .registerWingsNotifier(LocalWingsNotifier.getInstance())
                        .registerWingsNotifier(RemoteWingsNotifier.getInstance());
    }

    public static boolean isWingsDevice(String deviceName) {
        // Case-sensitive prefix match; a null name returns false.
        return deviceName != null && deviceName.startsWith("wings");
    }

    @Override
    protected void onServicesDiscovered() {
        super.onServicesDiscovered();

        // 释放旧的DFU适配器
        if (mDfuAdapter != null) {
            // The old adapter is dropped so that getDfuAdapter builds a fresh one for this
            // connection.
            mDfuAdapter.release();
            mDfuAdapter = null;
        }

        BluetoothGattService service = mBluetoothGatt.getService(WINGS_SERVICE_UUID);
        if (service == null) {
            // Without the service the connection is closed and none of the characteristic fields
            // are set.
            _close();
            return;
        }

        BluetoothGattCharacteristic controlPoint = service.getCharacteristic(WINGS_CONTROL_POINT);
        BluetoothGattCharacteristic packageReceive = service.getCharacteristic(WINGS_YMODEM_PACKAGE_RECEIVER);
        BluetoothGattCharacteristic packageSend = service.getCharacteristic(WINGS_YMODEM_PACKAGE_SENDER);
        // Any one of the three characteristics missing closes the connection.
        if (controlPoint == null || packageReceive == null || packageSend == null) {
            _close();
        } else {
            mControlPoint = controlPoint;
            mPacketReceiver = packageReceive;
            mPacketSender = packageSend;

            // Both notifications are needed because control-point replies, YMODEM replies and file
            // data all arrive only through onCharacteristicChanged.
            setCharacteristicNotification(controlPoint, true);
            setCharacteristicNotification(packageSend, true);

            // 生成各个监听处理逻辑
            mNotifier = MultiWingsNotifier.getInstance()
                            .registerWingsNotifier(LocalWingsNotifier.getInstance())
                            .registerWingsNotifier(RemoteWingsNotifier.getInstance());
        }
    }

    @Override
    public void close() {
        abort();
        super.close();
    }

    /**
     * The IllegalStateException is caught by the transfer methods and reported as status -4.
     */
    private void checkStatusThrows(byte status) {
        if (!checkStatus(status)) {
            throw new IllegalStateException("Illegal state");
        }
    }

    /**
     * With no reply yet, only status 4 passes; otherwise the reply's cmd must equal status. After
     * reset, checkStatus(4) is true and checkStatus(6) is false.
     */
    private boolean checkStatus(byte status) {
        if (mLastResponse == null) {
            return status == 4;
        } else {
            return mLastResponse.getCmd() == status;
        }
    }

    @Override
    public void getFileList() {
        getFile(FILE_LIST_NAME);
    }

    @Override
    public void getFile(String fileName) {
        // An empty name or undiscovered services are ignored silently, with no status sent to
        // listeners.
        if (!TextUtils.isEmptyOrNull(fileName) && isServicesDiscovered()) {
            // Command 5 carries the file name bytes and is posted, so _getFile runs on the handler
            // thread.
            mLocalHandler.obtainMessage(OP_GET_FILE,
                                        Commands.create((byte) 5,
                                                        ByteUtils.stringToBytes(fileName, ENCODING))
            ).sendToTarget();
        }
    }

    @Override
    public void sendFile(String filePath) {
        if (!android.text.TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (!file.exists()) {
                // Reports -5 for a missing file and -1, below, when services are not yet
                // discovered; an empty path returns with no report.
                mNotifier.notifyCmdStatus(7, -5);
                return;
            }

            if (!isServicesDiscovered()) {
                mNotifier.notifyCmdStatus(7, -1);
                return;
            }

            mLocalHandler.obtainMessage(OP_SEND_FILE, file).sendToTarget();
        }
    }

    @Override
    public void registerWingsListener(WingsListener listener) {
        // Listeners go to the LocalWingsNotifier singleton, so they are shared by every Wings
        // instance.
        LocalWingsNotifier.getInstance().registerWingsListener(listener);
    }

    @Override
    public void unregisterWingsListener(WingsListener listener) {
        LocalWingsNotifier.getInstance().unregisterWingsListener(listener);
    }

    /**
     * 发送命令
     * @param command
     * @return
     */
    private boolean sendCmdSync(Command command) {
        // The command is written to the control point with execute, and mCommand is only replaced
        // when the write succeeds.
        d("Send cmd: " + command.toString());
        boolean success = execute(Request.newWriteRequest(mControlPoint,
                                                        Commands.toBytes(command)));
        if (!success) {
            e("Failed to send cmd.");
        } else {
            mCommand = command;
        }
        return success;
    }

    /**
     *
     * 从远程设备获取文件（接收端逻辑）。
     *
     * @param command
     */
    private void _getFile(Command command) {
        // Exceptions from any step are reported here rather than thrown to handleMessage.
        try {
            // Clears flags left from an earlier transfer so a stale abort or wakeup does not end
            // the first wait.
            mAborted = false;
            mNotified = false;

            // The transfer only starts when no reply has arrived since reset or the last reply
            // carried cmd 4.
            checkStatusThrows((byte) 4);
            if (sendCmdSync(command)) {
                // 等待设备打开文件,并确认文件状态
                waitForResponse();
                // The buffer is created only after this check and before the first YMODEM byte is
                // sent, because WingsCallback drops data while mYModemBuffer is null.
                checkStatusThrows((byte) 6);

                // 接收文件
                // 1. 创建存放文件的执行文件夹
                mYModemBuffer = new YModenOutputStream(FileUtils.buildExternalDirectoryPath(ROOT_DIR));

                // 发送 0x43 YMODEM 开始信号
                sendYModemCmdSync((byte) 67);

                // 接收首包
                // 1. 等待接收，读取首包信息。
                // 2. 发送0x06，接收下一条信息。
                waitForResponse();
                // Parses the packet that the preceding wait said was complete.
                mYModemBuffer.readPacket();
                sendYModemCmdSync((byte) 6);

                // 接收文件数据包
                // 1. 发送Ymodem_CMD, 通知远程开始传输。
                // 2. 确认收到后，发送0x06。如果出错则发0x15，远程会自动重传
                // TODO：这里并没有检查文件包序号，暂时不做处理。
                sendYModemCmdSync((byte) 67);
                // Errors inside receivePackage are handled there, so execution always returns here
                // and reset runs.
                receivePackage(command);

                reset();
            }
        } catch (TimeoutException | InvalidDataException
                    | AbortedException | IllegalStateException e) {
            handleExceptionForReceiver(e);
        }
    }

    /**
     * Each failed ack recurses with retry minus one, so a call with 10 makes at most 10 attempts,
     * and the 11th call, with 0, throws AbortedException.
     */
    private void _sendData(byte[] bytes, int retry) throws TimeoutException, AbortedException,
                                                            IllegalStateException {
        if (retry == 0) {
            throw new AbortedException("Remote device is not response.");
        }

        // 20 bytes fits the default ATT payload of 23 minus 3 bytes of header; a 45-byte packet
        // goes out as 20, 20 and 5.
        final int MTU = 20;
        int offset = 0, len = bytes.length;
        // 分包发送
        while (offset < len) {
            byte[] temp = new byte[Math.min(MTU, len - offset)];
            System.arraycopy(bytes, offset, temp, 0, temp.length);

            // 执行写操作
            execute(Request.newWriteRequest(mPacketReceiver, temp));
            // execute's return value is not checked, so a slice that fails to write still advances
            // the offset.
            offset += temp.length;
            d("Send data: " + ByteBufferUtil.printlnByteArrayToUnsignHexString(temp));
        }

        // 等待响应, 最多5秒
        d("Waiting for ack");
        // Waits up to 5 s; a timeout propagates out of every recursion level.
        waitForResponse();
        // Any reply other than 6 resends the whole packet, not just the last slice.
        if (mLastYModemCmd != 6) {
            e("Send package again");
            _sendData(bytes, retry - 1);
        }
    }

    private boolean _sendData(YModemInputStream inputStream) throws AbortedException,
                                                        TimeoutException, IllegalStateException,
                                                        IOException {
        // 发送第一个包
        YModem yModem = inputStream.getFirstPacket();
        // The first packet goes through the same retry loop as the data packets.
        byte[] bytes = YModems.toBytes(yModem);
        _sendData(bytes, MAX_RETRY_COUNT);

        // 等待响应
        waitForResponse();

        // Waits for one more reply after the first packet is acknowledged, before the data packets
        // start.
        long totalSize = inputStream.getTotalSize(), totalSent = 0;
        while((bytes = inputStream.readPacketRaw()) != null) {

            _sendData(bytes, MAX_RETRY_COUNT);

            // 更新状态
            totalSent += bytes.length;
            // totalSent counts raw packet bytes, so it can exceed totalSize and is clamped. For
            // example, 500 of 1000 gives 50, and 1064 of 1000 gives 106, clamped to 100. Float
            // division avoids the integer result 0 that 500/1000 would give.
            int percent = Math.min(100, (int) ((float) totalSent / totalSize * 100));
            mNotifier.notifyProgressUpdate(7, percent);
            d(String.format("Send data: total(%d), sent(%d),percent(%d)",
                            totalSize, totalSent, percent));
        }

        // 发送EOT包, 并等待响应
        sendYModemCmdSync((byte) 4);
        // The second EOT is only sent after this first reply has been checked.
        waitForResponse();
        // The YMODEM end needs a NAK (21) to the first EOT and an ACK (6) to the second. Any other
        // first reply fails without sending the second EOT.
        if (mLastYModemCmd != 21) {
            d("Expected a NAK, but received a " + Integer.toHexString(mLastYModemCmd));
            return false;
        }

        // 发送第二次EOT，并等待响应
        sendYModemCmdSync((byte) 4);
        // Returns true only when this reply is 6.
        waitForResponse();
        if (mLastYModemCmd == 6) {
            d("Send file on success: " + inputStream.getFileName());
        } else {
            d("Send file on failed: " + inputStream.getFileName());
        }
        return mLastYModemCmd == 6;
    }

    /**
     * 发送文件到远程设备。
     *
     * Step1: 本地端发送命令给远程设备，命令内容为要发送的文件名。
     * Step2: 等待远程设备确认接收文件
     * Step3: 以Ymodem方式发送文件数据包，并通知发送结果
     *
     * @param file
     */
    public void _sendFile(File file) {
        // Unlike _getFile, sending clears every state field first and does not require status 4.
        mAborted = false;
        mNotified = false;
        mLastYModemCmd = 0;
        mLastResponse = null;

        // Only the file name, not its path, is sent with command 7.
        Command command = Commands.create((byte) 7,
                                        ByteUtils.stringToBytes(file.getName(), ENCODING));
        try {
            sendCmdSync(command);
            waitForResponse();
            // The device must answer with status 8 before any YMODEM data is sent.
            checkStatusThrows((byte) 8);

            // 等待发送Ymodem CMD
            waitForResponse();

            boolean success;
            // try-with-resources closes the stream even when _sendData throws; the exception then
            // reaches the outer catch.
            try (FileYModemInputStream inputStream = new FileYModemInputStream(file)) {
                success = _sendData(inputStream);
            }
            // 0 means the final EOT was acknowledged and 1 means it was not; both are sent with
            // code 7.
            int result = success ? 0 : 1;
            mNotifier.notifyCmdStatus(7, result);

            reset();
        } catch (TimeoutException | AbortedException | IOException | IllegalStateException e) {
            handleExceptionForSender(e);
        }
    }

    /**
     * Exceptions from the whole receive are reported inside this method and do not reach _getFile.
     */
    private void receivePackage(Command cmd) throws AbortedException, TimeoutException {
        try {
            // Reset to 0 after each good packet, so only 10 consecutive failures abort the
            // transfer.
            int retryCount = 0;
            do {
                // Each packet wait uses 2 s instead of the default 5 s.
                try {
                    // 读取文件包
                    waitForResponse(2000);

                    // InvalidDataException from parsing goes to the NAK branch below.
                    mYModemBuffer.readPacket();
                    // Bytes received over total bytes gives the percentage; 512 of 2048 gives 25.
                    int percent = (int) ((float) mYModemBuffer.getBytesReceived()
                            / mYModemBuffer.getTotalBytes() * 100);
                    d(String.format("Received: %d, Total: %d, Percent: %d",
                            mYModemBuffer.getBytesReceived(),
                            mYModemBuffer.getTotalBytes(),
                            percent
                    ));
                    // 通知进度更新
                    mNotifier.notifyProgressUpdate(5, percent);

                    // 通知传输包
                    mYModemBuffer.nextPacket();
                    // nextPacket runs before the ACK so the buffer is ready when the next packet's
                    // notifications arrive.
                    sendYModemCmdSync((byte) 6);
                    retryCount = 0;
                } catch (InvalidDataException | TimeoutException e) {
                    // Once services are lost, a timeout or bad packet becomes an abort instead of
                    // a NAK retry.
                    if (!isServicesDiscovered()) {
                        throw new AbortedException("Connection has been lost.");
                    }
                    e(e);
                    if (retryCount < MAX_RETRY_COUNT) {
                        // The buffer is advanced before the NAK so that the resent packet lands in
                        // an empty buffer.
                        mYModemBuffer.nextPacket();
                        sendYModemCmdSync((byte) 21);
                        retryCount += 1;
                    } else {
                        throw new AbortedException("Unknown error");
                    }
                }
            } while (mYModemBuffer.getBytesReceived() < mYModemBuffer.getTotalBytes()
                                && checkStatus((byte) 6));

            // The loop ends once all bytes are in or the control status is no longer 6. If an EOT
            // is already recorded, the wait is skipped.
            if (mLastYModemCmd != 4) {
                waitForResponse();
            }

            //接收传输结束EOT包
            sendYModemCmdSync((byte) 21);
            // Cleared so the check below sees only a reply that arrives after the NAK.
            mLastYModemCmd = 0;

            // 等待第二次EOT，并发送ACK
            waitForResponse();
            // The file is only acknowledged and processed when the second reply is also 4.
            if (mLastYModemCmd == 4) {
                sendYModemCmdSync((byte) 6);
                d("Got a file: " + mYModemBuffer.getFileName());
                processFile();
            }
            mLastYModemCmd = 0;
        } catch (TimeoutException|IllegalStateException|AbortedException e) {
            handleExceptionForReceiver(e);
        }
    }

    /**
     * Used only for send errors: a timeout reports -3, an abort or I/O error -2, and an illegal
     * state -4, all under code 7.
     */
    private void handleExceptionForSender(Throwable e) {
        // Reset runs first for every error. IOException reports the same status as an abort.
        reset();    // 出现异常时，重置所有状态

        if (e instanceof TimeoutException) {
            mNotifier.notifyCmdStatus(7, -3);
        } else if (e instanceof AbortedException || e instanceof IOException) {
            mNotifier.notifyCmdStatus(7, -2);
        } else if (e instanceof IllegalStateException) {
            mNotifier.notifyCmdStatus(7, -4);
        }
        e(e);
    }

    private void handleExceptionForReceiver(Throwable e) {
        // Every receive error reports under code 5: -3 for a timeout, -2 for an abort or invalid
        // data, and -4 for an illegal state.
        if (e instanceof TimeoutException) {
            reset();    // 出现异常时，重置所有状态
            mNotifier.notifyCmdStatus(5, -3);
        } else if (e instanceof AbortedException || e instanceof InvalidDataException) {
            // 接收到中止异常
            sendCmdSync(Commands.create((byte) 31, null));
            // Command 31 is written before reset, so mCommand briefly holds it and reset then
            // clears it.
            reset();
            mNotifier.notifyCmdStatus(5, -2);
        } else if (e instanceof IllegalStateException) {
            reset();    // 出现异常时，重置所有状态
            mNotifier.notifyCmdStatus(5, -4);
        } else if (e instanceof InvalidDataException) {
            // 数据包验证失败，通知远程发送数据
            if (mYModemBuffer != null) {
                mYModemBuffer.nextPacket();
            }
            sendYModemCmdSync((byte) 21);
        }
        e(e);
    }

    /**
     * Reads the name, path and size from the buffer before any reset clears it.
     */
    private void processFile() {
        String fileName = mYModemBuffer.getFileName();
        String filePath = mYModemBuffer.getAbsolutePath();
        long size = mYModemBuffer.getTotalBytes();
        if (fileName.equals(FILE_LIST_NAME)) {
            // 这是一个文件列表，需要特别处理
            List<WingsFile> list = WingsHelper.parseFileList(FileUtils.buildExternalDirectoryPath(ROOT_DIR),
                                                            filePath);
            // The list is parsed from the file just saved and relative to the same root folder.
            d("File list: " + list);
            mNotifier.notifyGetFileList(list);
        } else {
            // 通知文件接收完成
            mNotifier.notifyFileReceived(new WingsFile(fileName, filePath, size));
        }
    }

    @Override
    public DfuAdapter getDfuAdapter() {
        // Built lazily and kept until the next service discovery releases it.
        if (mDfuAdapter == null) {
            // Entering DFU mode closes this connection right after the adapter's own handling.
            mDfuAdapter = new DfuAdapter(mAppContext, this) {
                @Override
                public void enterDfuMode() {
                    super.enterDfuMode();

                    // 进入DFU模式后，本地连接必须关闭
                    Wings.this.close();
                }
            };
        }
        return mDfuAdapter;
    }

    @Override
    protected boolean shouldRefreshCache() {
        // Once a DFU adapter exists, the connection asks for a cache refresh.
        return mDfuAdapter != null;
    }

    @Override
    public boolean shouldAutoConnection() {
        // Never reconnects automatically.
        return false;
    }

    /**
     * Runs on the GATT callback thread and routes each notification by characteristic and content.
     * It records the reply or packet data and wakes the blocked transfer.
     */
    public static class WingsCallback extends BaseBluetoothGattCallback<Wings> {

        public WingsCallback(Wings client) {
            super(client);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            mClientRef.d("onCharacteristicWrite");
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            UUID uuid = characteristic.getUuid();
            byte[] received = characteristic.getValue();

            // The wakeup happens before listeners are told, so the waiting transfer can proceed
            // while the status is reported under code 0.
            if (uuid.equals(WINGS_CONTROL_POINT)) {
                // This is response packet for command.
                mClientRef.mLastResponse = Commands.createResponse(received);
                // The parsed reply has already replaced mLastResponse at this point, so
                // checkStatus on the handler thread sees the new cmd.
                mClientRef.d("Received response from remote: " + mClientRef.mLastResponse);
                mClientRef.wakeup();

                // 通知监听状态变化
                mClientRef.mNotifier.notifyStatusChanged(
                        0,
                        mClientRef.mLastResponse.getStatus());
            } else if (YModems.isYModemCmd(received)) {
                // This is response for YMODEM commands.
                // 上一条为ACK时收到C字符，需要延时一段时间再进行操作。
                mClientRef.d("Received response from remote: " + received[0]);
                // The 500 ms sleep blocks this callback thread, so no later notification is
                // processed until it ends.
                if (mClientRef.mLastYModemCmd == 6
                        && received[0] == 67) {
                    SystemClock.sleep(500);
                }
                // Stored before wakeup so the woken thread reads the new reply.
                mClientRef.mLastYModemCmd = received[0];
                mClientRef.wakeup();
            } else if (uuid.equals(WINGS_YMODEM_PACKAGE_SENDER)
                    && mClientRef.checkStatus((byte) 6)) {
                // YMODEM file data packages.
                YModenOutputStream buffer = mClientRef.mYModemBuffer;
                // Data only reaches the buffer while the control status is 6 and the buffer
                // exists; otherwise it is dropped.
                if (buffer != null) {
                    buffer.put(received);
                    // The waiter is woken only once a full packet has been assembled from the
                    // 20-byte notifications.
                    if (!buffer.hasRemaining()) {
                        mClientRef.wakeup();
                    }
                }
            }
        }
    }

    @Override
    public void abort() {
        // Holding the lock while setting the flag ensures a waiter either sees it before waiting
        // or is woken by notifyAll.
        synchronized (mLock) {
            mAborted = true;
            mLock.notifyAll();
        }
    }

    /**
     * Called after every transfer and on errors; it also clears a pending abort, so an abort
     * before the next transfer has no effect.
     */
    private void reset() {
        mCommand = null;
        mLastResponse = null;
        mLastYModemCmd = 0;
        mNotified = false;
        mAborted = false;

        if (mYModemBuffer != null) {
            mYModemBuffer = null;
        }
    }

    /**
     * Does nothing if services are not discovered, so the following wait ends in a timeout.
     */
    private void sendYModemCmdSync(byte cmd) {
        if (isServicesDiscovered()) {
            d("Send ymodem cmd: " + Integer.toHexString(cmd));
            execute(Request.newWriteRequest(mPacketReceiver, new byte[]{cmd}));
        }
    }

    /**
     * Each wakeup satisfies exactly one wait. A wakeup that came first lets the call return at
     * once, even if abort was also called. An abort during the wait throws AbortedException even
     * when a wakeup arrived, and an interrupt is logged and returns normally.
     */
    private void waitForResponse(long timeoutMillis) throws TimeoutException, AbortedException {
        synchronized (mLock) {
            boolean notified = mNotified;
            mNotified = false;

            if (!notified) {
                if (mAborted) {
                    throw new AbortedException("aborted!!");
                }

                try {
                    mLock.wait(timeoutMillis);
                    notified = mNotified;
                    mNotified = false;

                    if (mAborted) {
                        throw new AbortedException("aborted!!");
                    }

                    if (!notified) {
                        throw new TimeoutException("Timeout while waiting for response.");
                    }
                } catch (InterruptedException e) {
                    mNotified = false;
                    e(e);
                }
            }
        }
    }

    /**
     * The default wait is 5 s.
     */
    private void waitForResponse() throws TimeoutException, AbortedException {
        waitForResponse(5000);
    }

    private void wakeup() {
        synchronized (mLock) {
            mNotified = true;
            mLock.notifyAll();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case OP_GET_FILE:
                _getFile((Command) msg.obj);
                break;
            case OP_SEND_FILE:
                _sendFile((File) msg.obj);
                break;
            default:
                break;
        }
    }
}
