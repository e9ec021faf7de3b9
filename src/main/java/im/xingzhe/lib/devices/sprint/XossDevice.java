/*
 * Drives a BLE device over one GATT service with three characteristics: commands are written to a
 * control point, file bytes are written to a packet-receiver characteristic, and the device
 * notifies replies on the control point and file data on a packet-sender characteristic. The
 * nested SprintCallback sorts each notification into one of two blocking queues (control-point
 * responses and single YMODEM control bytes) or into the current YModenOutputStream. File
 * transfers run on the handler thread and block on those queues with timeouts. Public calls such
 * as getFile, sendFile and delete check the connection, then either run inline on the handler
 * thread or post a message that handleMessage dispatches to the matching underscore method.
 * Progress and status codes reach listeners through the SprintNotifier, and abort() or close()
 * stops a transfer at its next chunk or packet check.
 */
package im.xingzhe.lib.devices.sprint;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.ble.AbsBleDevice;
import im.xingzhe.lib.devices.core.ble.BaseBluetoothGattCallback;
import im.xingzhe.lib.devices.core.ble.MtuRequestCallback;
import im.xingzhe.lib.devices.core.ble.SpecificationAttributes;
import im.xingzhe.lib.devices.core.dfu.IDfuAdapter;
import im.xingzhe.lib.devices.core.dfu.IDfuDevice;
import im.xingzhe.lib.devices.core.exception.AbortedException;
import im.xingzhe.lib.devices.core.exception.TimeoutException;
import im.xingzhe.lib.devices.core.utils.CharacteristicValueHelper;
import im.xingzhe.lib.devices.sprint.utils.BluetoothCharacteristicParseUtils;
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
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * 代表外部设备。
 *
 */
public class XossDevice extends AbsBleDevice implements XossDeviceController, IDfuDevice {

    /**
     * Payload string for the delete-all command; _deleteAll turns it into bytes with
     * ByteUtils.stringToBytes.
     */
    private static final String NONE = "0x00";

    /**
     * Retry budget for each outgoing packet in _sendData. A budget of 5 allows the first write
     * plus five resends, so six attempts in all.
     */
    private final int MAX_RETRY_COUNT = 5;

    /**
     * Set by abort() from any thread and read by the transfer loops on the handler thread, hence
     * volatile. Only resetValuesForTransmission clears it, at the start of each transfer.
     */
    private volatile boolean mAborted;

    /**
     * Written by sendCmd, and notifies device responses. It is assigned in onServicesDiscovering,
     * so it stays null until services are discovered.
     */
    private BluetoothGattCharacteristic mControlPoint;

    /**
     * The device notifies file data on this characteristic during downloads; onServicesDiscovering
     * enables its notifications and this class never writes to it.
     */
    private BluetoothGattCharacteristic mPacketSender;

    /**
     * This class writes to it in two places: chunks of YMODEM packets in _sendData and single
     * control bytes in sendYModemCmdSync.
     */
    private BluetoothGattCharacteristic mPacketReceiver;

    /**
     * init sets it to a LocalSprintNotifier; every status, progress and file-received event in
     * this class goes through it.
     */
    private SprintNotifier mNotifier;

    /**
     * Received files are stored under this directory, and its old files are cleared on each
     * service discovery. It is null when the two-argument constructor is used.
     */
    protected String rootDir;

    /**
     * SprintCallback fills it with parsed control-point responses on the GATT callback thread, and
     * getControlPointResponse drains it in arrival order. execute clears it before sending, so an
     * earlier unread response is not taken as the answer.
     */
    private final BlockingDeque<Response> mSprintControlPointQueue = new LinkedBlockingDeque<>();

    /**
     * Holds single YMODEM control bytes (C, ACK, NAK, CAN, EOT) notified by the device.
     * SprintCallback fills it and getTransmissionControlCmd consumes it.
     */
    private final BlockingDeque<Byte> mSprintTransmissionControlQueue = new LinkedBlockingDeque<>();

    /**
     * Non-null only during a download in _getFile. The GATT callback reads it from another thread,
     * hence volatile. While it is set and still short of its total, notified data is written into
     * it instead of being treated as control bytes.
     */
    private volatile YModenOutputStream yModenOutputStream;
    
    /**
     * 最近一次传输的序列号
     */
    private int lastYModemSeqNo = -1;

    /**
     * getDfuAdapter creates it lazily and the next service discovery releases it; while it exists,
     * shouldAutoConnection returns false.
     */
    private IDfuAdapter mDfuAdapter;

    /**
     * Wall-clock milliseconds at which the last transfer reached its end without an exception; 0
     * until then.
     */
    private long lastTransmissionTime = 0;

    /**
     * Plain flag set and read through setIsInit and isInit; nothing else in this class changes it.
     */
    private boolean isInit = false;

    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Delegates with a null root directory.
     */
    public XossDevice(Context context, SmartDevice device) {
        this(context, device, null);
    }

    /**
     * init runs after super(device), so the device address is available. It creates the notifier
     * and installs SprintCallback, which holds this device, as the GATT callback.
     */
    public XossDevice(Context context, SmartDevice device, String rootDir) {
        super(device);

        this.rootDir = rootDir;

        init(context, device.getAddress(), new SprintCallback(this));
    }

    private static final String EMPTY_NAME = "";

    /**
     * Always true here, so the base class is asked to refresh its GATT cache.
     */
    @Override
    protected boolean shouldRefreshCache() {
        return true;
    }

    @Override
    protected void initBeforeConnect() {
    }

    /**
     * Calls the base init first, then creates the notifier, so mNotifier is non-null once either
     * constructor returns.
     */
    @Override
    protected void init(Context context, String address, BluetoothGattCallback callback) {
        super.init(context, address, callback);
        mNotifier = new LocalSprintNotifier();
    }

    /**
     * Hook that decides whether transfers wait for a final control-point response with status 4,
     * which the logs call IDLE. It is false here, so that wait is skipped unless a subclass
     * overrides it.
     */
    protected boolean _checkDeviceStatusAfterSend() {
        return false;
    }

    /**
     * Runs on the handler thread and sends command 13 with the file name. A reply with status 18
     * or 14 is reported as 0; any other status, or a timeout, is reported as 1.
     */
    protected void _delete(String fileName) {
        Command cmd = Commands.create(13,
                ByteUtils.stringToBytes(fileName));
        try {
            Response response = execute(cmd);

            if ((response.getStatus() == 18)
                    || (response.getStatus() == 14)) {
                mNotifier.notifyCmdStatus(cmd,
                        0, null);
            } else {
                mNotifier.notifyCmdStatus(cmd,
                        1, null);
            }
        } catch (TimeoutException e) {
            mNotifier.notifyCmdStatus(cmd,
                    1, null);
            e(e);
        }

    }

    /**
     * Same reply mapping as _delete, for command 15 with the NONE payload. For example, a reply
     * with status 14 reports 0 and a reply with status 9 reports 1.
     */
    protected void _deleteAll() {
        Command cmd = Commands.create(15,
                ByteUtils.stringToBytes(NONE));
        try {
            Response response = execute(cmd);

            if ((response.getStatus() == 18)
                    || (response.getStatus() == 14)) {
                mNotifier.notifyCmdStatus(cmd,
                        0, null);
            } else {
                mNotifier.notifyCmdStatus(cmd,
                        1, null);
            }
        } catch (TimeoutException e) {
            mNotifier.notifyCmdStatus(cmd,
                    1, null);
            e(e);
        }
    }

    /**
     * Writes the command bytes to the control point and does not wait for a reply; callers that
     * need one use execute or getControlPointResponse. If the write request fails, status 1 is
     * reported to listeners and false is returned.
     */
    @Override
    public boolean sendCmd(Command cmd) {
        d("Send cmd: " + cmd.toString());
        if (!execute(Request.newWriteRequest(mControlPoint, Commands.toBytes(cmd)))) {
            e("Failed to send cmd.");
            mNotifier.notifyCmdStatus(cmd, 1, null);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns false only when services are not discovered. Otherwise it returns true even when the
     * command is merely queued, so the result says nothing about delivery. On the handler thread
     * the command is sent inline instead of being posted.
     */
    @Override
    public boolean sendCmdAsync(Command cmd) {
        if (!isServicesDiscovered()) {
            return false;
        }

        final Handler handler = getHandler();
        if (Looper.myLooper() == handler.getLooper()) {
            sendCmd(cmd);
        } else {
            handler.obtainMessage(OP_SEND_COMMAND, cmd).sendToTarget();
        }

        return true;
    }

    /**
     * Only sets the flag. A running transfer notices it at its next chunk or packet and throws
     * AbortedException.
     */
    @Override
    public void abort() {
        mAborted = true;
    }

    protected void clearTransmissionControlQueue() {
        mSprintTransmissionControlQueue.clear();
    }

    protected void clearControlPointQueue() {
        mSprintControlPointQueue.clear();
    }

    @Override
    public Response getResponse() throws TimeoutException {
        return getControlPointResponse();
    }

    /**
     * Lets the base class handle the message first, then dispatches the operations posted by the
     * public methods. The message object carries the argument: a Command, a file name or a File.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case OP_SEND_COMMAND:
                sendCmd((Command) msg.obj);
                break;
            case OP_DELETE_FILE:
                _delete((String) msg.obj);
                break;
            case OP_DELETE_ALL_FILE:
                _deleteAll();
                break;
            case OP_GET_FILE:
                _getFile((String) msg.obj);
                break;
            case OP_SEND_FILE:
                _sendFile((File) msg.obj);
                break;
            default:
                break;
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void requestMtu(int mtu, MtuRequestCallback callback) {
        super.requestMtu(mtu, callback);
    }

    /**
     * 发送数据，Chunk的大小为（mtuExchanged - 3）
     */
    private void _sendData(byte[] data, int retryCount)
            throws TimeoutException, AbortedException, IllegalStateException {

        // Checked before any chunk is written; each retry passes through this check again.
        if (!isServicesDiscovered()) {
            throw new IllegalStateException("Connection lost");
        }

        // Each write carries at most mtuExchanged - 3 bytes. For example, mtuExchanged 23 gives
        // 20-byte chunks, so a 50-byte packet goes out as writes of 20, 20 and 10 bytes.
        int packageSize = mtuExchanged - 3;

        int headIndex = 0;
        int totalLen = data.length;

        while (headIndex < totalLen) {
            // Abort is checked before every chunk, so a packet can stop half written.
            if (mAborted) {
                throw new AbortedException("Abort by user.");
            }

            int sendLen = Math.min(packageSize, totalLen - headIndex);
            byte[] packageData = new byte[sendLen];
            System.arraycopy(data, headIndex, packageData, 0, sendLen);
            // Whether the whole packet arrived is judged by the single ack byte read after the
            // loop.
            execute(Request.newWriteRequest(mPacketReceiver, packageData));

            headIndex = headIndex + sendLen;
            d("Send data: " + ByteUtils.printlnByteArrayToUnsignHexString(packageData));
        }

        d("Waiting for ack");
        // Waits up to 5 seconds for one control byte. Any byte other than NAK or CAN, including
        // ACK, ends the call normally.
        byte ack = getTransmissionControlCmd();

        // 21: NAK，需要重发
        if (ack == 21) {
            // A NAK resends the whole packet, not only the last chunk. With MAX_RETRY_COUNT 5 the
            // calls run with budgets 5, 4, 3, 2, 1 and 0, so a sixth NAK in a row throws
            // TimeoutException.
            if (retryCount > 0) {
                e("Send package again");
                _sendData(data, retryCount - 1);
            } else {
                throw new TimeoutException("Remote device is not response.");
            }
        // 24: CAN，设备取消传输
        } else if (ack == 24) {
            throw new IllegalStateException("Abort by sprint.");
        }
    }

    /**
     * 以 YMODEM 包的形式发送整个文件，设备最终回复 ACK 时返回 true
     */
    private boolean _sendData(Command cmd, YModemInputStream yModemInputStream)
            throws AbortedException, TimeoutException, IllegalStateException, IOException {

        // The first YMODEM packet is built by the input stream and is sent with the same chunking
        // and retry rules as the data packets.
        YModem firstPackage = yModemInputStream.getFirstPacket();
        byte[] bytesFirstPackage = YModems.toBytes(firstPackage);
        _sendData(bytesFirstPackage, MAX_RETRY_COUNT);

        d("Step 8 : Sent file size");
        // After the first packet is acknowledged, the next control byte is consumed; the log
        // treats it as the device's C before the data. Its value is not compared, but reading it
        // keeps the queue in step with the exchange.
        byte result = getTransmissionControlCmd();

        d("Step 9 : Received Notify C");
        long totalBytes = yModemInputStream.getTotalSize();
        long sendBytes = 0;
        byte[] rawPackage;

        d("Step 10 : Begin Send loop");

        // readPacketRaw returns null at the end of the file, which ends the loop. Each packet must
        // be acknowledged before the next one is read.
        while (null != (rawPackage = yModemInputStream.readPacketRaw())) {
            _sendData(rawPackage, MAX_RETRY_COUNT);
            sendBytes += rawPackage.length;
            // Progress counts raw packet bytes against the stream's total size. Math.min holds it
            // at 100 if the count passes the total; for example, 1064 counted bytes of a 1000-byte
            // total would give 106.4 and be shown as 100.
            float percent = Math.min(100, sendBytes / (float) totalBytes * 100);
            mNotifier.notifyProgressUpdate(cmd, percent);
            d(String.format("Send data: total(%d), sent(%d),percent(%f)",
                    totalBytes, sendBytes, percent));
        }

        // The end of the file is signalled with two EOT bytes: the first must be answered with NAK
        // and the second with ACK. Any reply other than NAK to the first EOT returns false without
        // sending the second.
        d("Step 11 : End Send loop");
        // 4: EOT
        sendYModemCmdSync((byte) 4);

        d("Step 13 : Sent EOT 1");
        result = getTransmissionControlCmd();
        if (result != 21) {
            d("Expected a NAK, but received a " + Integer.toHexString(result));
            return false;
        }
        d("Step 13 : Received ACK");

        // Only an ACK (6) to the second EOT makes the method return true; any other byte returns
        // false, and the caller then reports status 1.
        sendYModemCmdSync((byte) 4);
        d("Step 14 : Sent EOT 2");
        result = getTransmissionControlCmd();
        // 6: ACK
        if (result == 6) {
            d("Step 15 : Received finished ACK");
            d("Send file on success: " + yModemInputStream.getFileName());
        } else {
            d("Step 15 : Received finished cmd: " + result);
            d("Send file on failed: " + yModemInputStream.getFileName());
        }

        return result == 6;
    }

    /**
     * 同步发信
     */
    private void sendYModemCmdSync(byte cmd) {
        // Without a connection the byte is dropped silently, and the caller then times out waiting
        // for the device's reply.
        if (!isServicesDiscovered()) {
            return;
        }
        d("Send ymodem cmd: " + Integer.toHexString(cmd));
        // A one-byte write to the same characteristic that carries the packet chunks.
        execute(Request.newWriteRequest(mPacketReceiver, new byte[]{cmd}));
    }

    /**
     * Hook for FileYModemInputStream.setUseBigDataSize; it is false here, so the default packet
     * size is used.
     */
    protected boolean isSendDynamicSizeYModems(File file) {
        return false;
    }

    /**
     * Maps a name supplied by the device to a file under rootDir, returning null when the
     * canonical path escapes it. The download path then reports status 1 instead of writing the
     * file.
     */
    protected File transferReceivedFileByName(String name) {
        File file = new File(rootDir, name);
        if (!isInsideRootDir(file)) {
            e("Received file name is outside of root dir: " + name);
            return null;
        }
        return file;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, against rootDir plus a
     * trailing separator. For example, with rootDir /data/sync the name ../x resolves to /data/x,
     * which lacks the prefix /data/sync/, so the result is false. The separator also keeps
     * /data/sync2/a from matching /data/sync. An IOException counts as outside.
     */
    private boolean isInsideRootDir(File file) {
        try {
            String base = new File(rootDir, ".").getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Maps a download failure to a status code: TimeoutException gives -3, and AbortedException
     * gives -2 after command 31 is sent to the device if it is still connected.
     * IllegalStateException gives -4 and anything else gives 1. The command bytes go with the
     * status.
     */
    protected void handleExceptionForReceiver(Command cmd, Throwable throwable) {
        byte[] cmdBytes = cmd.toBytes();

        if (throwable instanceof TimeoutException) {
            mNotifier.notifyCmdStatus(cmd,
                    -3, cmdBytes);
        } else if (throwable instanceof AbortedException) {
            if (isServicesDiscovered()) {
                sendCmd(Commands.create(31, null));
            }
            mNotifier.notifyCmdStatus(cmd,
                    -2, cmdBytes);
        } else if (throwable instanceof IllegalStateException) {
            mNotifier.notifyCmdStatus(cmd,
                    -4, cmdBytes);
        } else {
            mNotifier.notifyCmdStatus(cmd,
                    1, cmdBytes);
        }

        e(throwable);
    }

    /**
     * 重置相关数据
     */
    private void resetValuesForTransmission() {
        // Called at the start of each transfer. It clears a previous abort and drops responses and
        // control bytes left from earlier exchanges, so the first reads of the new transfer see
        // only new replies.
        mAborted = false;
        clearControlPointQueue();
        clearTransmissionControlQueue();
    }

    /**
     * 关闭
     */
    @Override
    public void close() {
        // Flags the abort before closing, so a transfer loop on the handler thread stops at its
        // next check instead of continuing against a closed connection.
        abort();
        super.close();
    }

    /**
     * Strict form: a missing service or characteristic fails validation.
     */
    @Override
    protected boolean validateServices() {
        return validateServices(false);
    }

    /**
     * Base validation runs first, then the service and its three characteristics are looked up.
     * With ignoreMissingCharacteristics true, a missing service or characteristic is logged and
     * still passes, so callers of that form must cope with null characteristics.
     */
    @Override
    protected boolean validateServices(boolean ignoreMissingCharacteristics) {
        if (!super.validateServices()) {
            return false;
        }

        if (mBluetoothGatt == null) {
            e("validateServices: mBluetoothGatt is null");
            return false;
        }

        // 检查WINGS_SERVICE_UUID是否存在
        BluetoothGattService wingsService = mBluetoothGatt.getService(WINGS_SERVICE_UUID);
        if (wingsService == null) {
            if (ignoreMissingCharacteristics) {
                d("validateServices: WINGS_SERVICE_UUID not found, but ignored");
                return true;
            }
            e("validateServices: WINGS_SERVICE_UUID not found");
            return false;
        }

        // 检查必需的characteristics
        BluetoothGattCharacteristic controlPoint = wingsService.getCharacteristic(WINGS_CONTROL_POINT);
        BluetoothGattCharacteristic packetReceiver = wingsService.getCharacteristic(WINGS_YMODEM_PACKAGE_RECEIVER);
        BluetoothGattCharacteristic packetSender = wingsService.getCharacteristic(WINGS_YMODEM_PACKAGE_SENDER);

        if (controlPoint == null || packetReceiver == null || packetSender == null) {
            if (ignoreMissingCharacteristics) {
                d("validateServices: Missing essential WINGS characteristics, but ignored");
                return true;
            }
            e("validateServices: Missing essential WINGS characteristics");
            return false;
        }

        d("validateServices: WINGS service validated successfully");
        return true;
    }

    /**
     * Called when services are found. It drops any DFU adapter, validates, logs every service and
     * characteristic, then stores the three characteristics and turns on notifications. Success is
     * reported to the base class 200 ms later on the handler; a validation failure or an exception
     * is reported at once with GATT_FAILURE.
     */
    @Override
    public void onServicesDiscovering() {
        // 释放 DFU 适配器
        if (mDfuAdapter != null) {
            // Nulling the adapter also makes shouldAutoConnection return true again.
            mDfuAdapter.release();
            mDfuAdapter = null;
        }

        try {
            if (validateServices()) {
                if (mBluetoothGatt != null) {
                    // Logging only; the tags mark the standard device information and battery
                    // services and their characteristics.
                    List<BluetoothGattService> services = mBluetoothGatt.getServices();
                    if (services != null) {
                        d("onServicesDiscovering: total GATT services = " + services.size());
                        for (BluetoothGattService service : services) {
                            UUID serviceUuid = service.getUuid();
                            StringBuilder logService = new StringBuilder();
                            logService.append("onServicesDiscovering: service ").append(serviceUuid);
                            if (SpecificationAttributes.BLE_DEVICE_INFORMATION_SERVICE.equals(serviceUuid)) {
                                logService.append(" [DIS]");
                            } else if (SpecificationAttributes.BLE_BATTERY_SERVICE.equals(serviceUuid)) {
                                logService.append(" [BATTERY]");
                            }
                            d(logService.toString());
                            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                            if (characteristics != null) {
                                for (BluetoothGattCharacteristic ch : characteristics) {
                                    UUID chUuid = ch.getUuid();
                                    StringBuilder logCh = new StringBuilder();
                                    logCh.append("onServicesDiscovering:  characteristic ").append(chUuid);
                                    if (SpecificationAttributes.BLE_BATTERY_CHARACTERISTIC.equals(chUuid)) {
                                        logCh.append(" [BATTERY_LEVEL]");
                                    } else if (SpecificationAttributes.BLE_DEVICE_MODEL_CHARACTERISTIC.equals(chUuid)) {
                                        logCh.append(" [DIS_MODEL]");
                                    } else if (SpecificationAttributes.BLE_DEVICE_SERIAL_CHARACTERISTIC.equals(chUuid)) {
                                        logCh.append(" [DIS_SERIAL]");
                                    } else if (SpecificationAttributes.BLE_DEVICE_INFORMATION_FIRMWARE_CHARACTERISTIC.equals(chUuid)) {
                                        logCh.append(" [DIS_FIRMWARE]");
                                    } else if (SpecificationAttributes.BLE_DEVICE_INFORMATION_HARDWARE_CHARACTERISTIC.equals(chUuid)) {
                                        logCh.append(" [DIS_HARDWARE]");
                                    } else if (SpecificationAttributes.BLE_DEVICE_INFORMATION_SOFTWARE_CHARACTERISTIC.equals(chUuid)) {
                                        logCh.append(" [DIS_SOFTWARE]");
                                    } else if (SpecificationAttributes.BLE_DEVICE_MANUFACTURER_CHARACTERISTIC.equals(chUuid)) {
                                        logCh.append(" [DIS_MANUFACTURER]");
                                    }
                                    d(logCh.toString());
                                }
                            } else {
                                d("onServicesDiscovering:  no characteristics for service " + serviceUuid);
                            }
                        }
                    } else {
                        e("onServicesDiscovering: mBluetoothGatt.getServices() returned null");
                    }
                } else {
                    e("onServicesDiscovering: mBluetoothGatt is null when logging services");
                }

                // The strict validateServices() above has already required this service and all
                // three characteristics, so these lookups return non-null values here.
                BluetoothGattService service = mBluetoothGatt.getService(WINGS_SERVICE_UUID);
                BluetoothGattCharacteristic controlPoint = service.getCharacteristic(WINGS_CONTROL_POINT);
                BluetoothGattCharacteristic packetReceiver = service.getCharacteristic(WINGS_YMODEM_PACKAGE_RECEIVER);
                BluetoothGattCharacteristic packetSender = service.getCharacteristic(WINGS_YMODEM_PACKAGE_SENDER);

                mControlPoint = controlPoint;
                mPacketReceiver = packetReceiver;
                mPacketSender = packetSender;

                // The packet receiver is only written to, so only the control point and the packet
                // sender need notifications. Old files in rootDir are cleared next, so a file left
                // from an earlier connection is gone before the next download.
                setCharacteristicNotification(controlPoint, true);
                setCharacteristicNotification(packetSender, true);

                // 清除旧文件
                SprintFileHelper.clearFiles(rootDir);
                // 延迟 200ms 调用 handleServicesDiscovered()
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleServicesDiscovered(BluetoothGatt.GATT_SUCCESS, 8);
                    }
                }, 200L);

                d("onServicesDiscovering: SUCCESS");
            } else {
                e("onServicesDiscovering: FAILED - Service validation failed");
                // 调用handleServicesDiscovered以触发重试机制或disconnect
                // 使用GATT_FAILURE状态码来标识服务发现失败
                e("Calling handleServicesDiscovered with GATT_FAILURE");
                // Reported without delay, unlike success, and the characteristic fields keep
                // whatever they held before.
                handleServicesDiscovered(BluetoothGatt.GATT_FAILURE, 9);
                e("handleServicesDiscovered called, waiting for retry or disconnect");
            }
        } catch (Exception e) {
            // 捕获所有异常
            e("onServicesDiscovering: Exception occurred - " + e.getMessage());
            e.printStackTrace();
            // 调用handleServicesDiscovered，传递错误状态
            handleServicesDiscovered(BluetoothGatt.GATT_FAILURE, 9);
        }
    }

    /**
     * Posts to the device handler, and does nothing when there is no handler.
     */
    public void post(Runnable r) {
        final Handler handler = getHandler();
        if (handler != null) {
            handler.post(r);
        }
    }

    /**
     * Default wait of 5 seconds for a YMODEM control byte.
     */
    protected byte getTransmissionControlCmd() throws TimeoutException {
        return getTransmissionControlCmd(5000);
    }

    /**
     * An interrupt is reported as TimeoutException, so callers handle both cases the same way. An
     * empty queue after the wait also throws TimeoutException.
     */
    protected byte getTransmissionControlCmd(int timeout) throws TimeoutException {
        Byte result;
        try {
            // pollFirst takes the oldest queued item, so bytes and responses are returned in the
            // order they arrived.
            result = mSprintTransmissionControlQueue.pollFirst(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new TimeoutException(e);
        }

        if (result == null) {
            throw new TimeoutException("No transmission control cmd in queue.");
        }

        return result;
    }

    /**
     * Default wait of 15 seconds for a control-point response, three times the control-byte wait.
     */
    protected Response getControlPointResponse() throws TimeoutException {
        return getControlPointResponse(15 * 1000);
    }

    /**
     * Same timeout and interrupt rules as getTransmissionControlCmd, applied to the response
     * queue.
     */
    protected Response getControlPointResponse(long timeout) throws TimeoutException {
        Response result;
        try {
            result = mSprintControlPointQueue.pollFirst(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new TimeoutException(e);
        }

        if (result == null) {
            throw new TimeoutException("No response in queue.");
        }

        return result;
    }

    /**
     * Asks for the device state with command -1 and reports the returned status. If the status is
     * not 4 (which the logs call IDLE), or no reply arrives within 15 seconds, command 4 is sent
     * without waiting for a reply.
     */
    protected void ensureIdleStatus() {
        try {
            Command cmd = Commands.create(-1, null);
            Response response = execute(cmd);
            mNotifier.notifyCmdStatus(cmd, response.getStatus(), null);
            if (response.getStatus() == 4) {
                return;
            }
            sendCmd(Commands.create(4, null));
        } catch (TimeoutException e) {
            e(e);
            sendCmd(Commands.create(4, null));
        }
    }

    /**
     * Drops responses queued before the call, then takes the first response that arrives, up to 15
     * seconds later. Responses are not matched to commands, so a response to an unrelated exchange
     * arriving first would be returned.
     */
    @Override
    public Response execute(Command cmd) throws TimeoutException {
        clearControlPointQueue();
        sendCmd(cmd);
        return getControlPointResponse();
    }

    /**
     * Same as execute(Command), with a wait in milliseconds chosen by the caller.
     */
    @Override
    public Response execute(Command cmd, long timeout) throws TimeoutException {
        clearControlPointQueue();
        sendCmd(cmd);
        return getControlPointResponse(timeout);
    }

    /**
     * Automatic reconnection is off while a DFU adapter exists.
     */
    @Override
    public boolean shouldAutoConnection() {
        return mDfuAdapter == null;
    }

    /**
     * Built on the first call and reused until onServicesDiscovering releases it.
     */
    @Override
    public IDfuAdapter getDfuAdapter() {
        if (mDfuAdapter == null) {
            mDfuAdapter = new SprintDfuAdapter(mAppContext, this);
        }
        return mDfuAdapter;
    }

    public SprintNotifier getNotifier() {
        return mNotifier;
    }

    /**
     * init sets a LocalSprintNotifier, so listeners are registered; with any other notifier type
     * the call does nothing.
     */
    @Override
    public void registerXossDeviceListener(SprintListener listener) {
        if (mNotifier instanceof LocalSprintNotifier) {
            ((LocalSprintNotifier) mNotifier).registerSprintListener(listener);
        }
    }

    @Override
    public void unregisterXossDeviceListener(SprintListener listener) {
        if (mNotifier instanceof LocalSprintNotifier) {
            ((LocalSprintNotifier) mNotifier).unregisterSprintListener(listener);
        }
    }

    /**
     * These UUIDs are looked up in validateServices and onServicesDiscovering and matched in
     * SprintCallback.
     */
    protected static final UUID WINGS_SERVICE_UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");

    protected static final UUID WINGS_CONTROL_POINT = UUID.fromString("6E400004-B5A3-F393-E0A9-E50E24DCCA9E");

    protected static final UUID WINGS_YMODEM_PACKAGE_RECEIVER = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");

    protected static final UUID WINGS_YMODEM_PACKAGE_SENDER = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");

    /**
     * Message codes for handleMessage. OP_DELETE_ALL_FILE is posted with an empty name, which the
     * handler ignores.
     */
    private static final int OP_GET_FILE = 1;
    private static final int OP_SEND_FILE = 2;
    private static final int OP_TIMEOUT = 5;

    private static final int OP_DELETE_FILE = 6;
    private static final int OP_SEND_COMMAND = 7;
    private static final int OP_DELETE_ALL_FILE = 8;

    /**
     * The file that reset() deletes.
     */
    private static final String SETTINGS_FILE_NAME = "Setting.json";

    /**
     * The name that getFileList() requests; it goes through the normal download path.
     */
    private static final String FILE_LIST_NAME = "filelist.txt";

    /**
     * Called after the first packet. It reads packets until the stream's received count reaches
     * its total, then runs the closing handshake. Because the loop is a do-while, at least one
     * packet is read even when the total is 0. For example, with a total of 1000 the loop
     * continues while fewer than 1000 bytes have arrived.
     */
    private void receivePackages(Command cmd) throws AbortedException, TimeoutException {
        YModem receivedPackage;

        d("Step 6: Begin Receive Loop");
        do {
            receivedPackage = receivePackageByOne(cmd, 5);
            // & 0xFF turns the signed sequence byte into 0..255, so byte -1 becomes 255. The value
            // is used only in timeout logging.
            lastYModemSeqNo = receivedPackage.getSeqNo() & 0xFF;
            d("Step 7 : Receive Loop :: Got a YModem packet; index = " +
                    (receivedPackage.getSeqNo() & 0xFF));
        } while (yModenOutputStream.getBytesReceived() < yModenOutputStream.getTotalBytes());

        d("Step 8 : Receive Loop done");

        byte result;
        // The first control byte after the last packet is read and logged, but its value does not
        // change the flow. Then NAK is sent, and the device must answer EOT for the file to be
        // accepted.
        result = getTransmissionControlCmd();
        d("Step 9 : Receive YModem CMD :" + result);

        // 21: NAK
        sendYModemCmdSync((byte) 21);
        d("Step 10 : Send YModem CMD (NAK):21");
        result = getTransmissionControlCmd();
        d("Step 11 : Receive YModem CMD :" + result);

        // 4: EOT
        if (result == 4) {
            // 6: ACK
            sendYModemCmdSync((byte) 6);
            d("Step 12 : Send YModem CMD (ACK):6");

            // After the ACK, one control-point response is awaited; its status matters only when
            // _checkDeviceStatusAfterSend is true.
            Response response = getControlPointResponse();

            d("Step 13 : Sg device need to wait for cmd 04 ");

            String fileName = yModenOutputStream.getFileName();
            d("Step 14 : Got a file: " + fileName);

            // The file name comes from the device; a name outside rootDir yields null, and the
            // download is then reported as status 1.
            File file = this.transferReceivedFileByName(fileName);
            if (file != null) {
                // The received data is moved to the final path before any success is reported.
                yModenOutputStream.transferTo(file.getAbsolutePath());
                if (_checkDeviceStatusAfterSend()) {
                    d("Step 15 : check if CMD is IDLE ?");
                    if (response.getStatus() == 4) {
                        d("Step 16 : CMD is IDLE, notify success !");
                        mNotifier.notifyFileReceived(file.getAbsolutePath());
                        mNotifier.notifyCmdStatus(cmd,
                                0, cmd.toBytes());
                        return;
                    } else {
                        d("Step 16 : check CMD is NOT IDLE, throw " +
                                "IllegalStateException(\"Device status not correct.\")");
                        // The file has already been written when this throws; the caller reports
                        // -4.
                        throw new IllegalStateException("Device status not correct.");
                    }
                }else{
                    // With the check off, success is reported whatever the last response status
                    // was.
                    e("F G notify success !");
                    mNotifier.notifyFileReceived(file.getAbsolutePath());
                    mNotifier.notifyCmdStatus(cmd,
                            0, cmd.toBytes());
                }
            }else{
                e("Dest File is null, notify FAILURE !");
                mNotifier.notifyCmdStatus(cmd,
                        1, cmd.toBytes());
            }
        }else{
            e("transmissionCmd != YModems.EOT, notify FAILURE !");
            mNotifier.notifyCmdStatus(cmd,
                    1, cmd.toBytes());
        }
    }

    /**
     * Reads one packet, reports progress, resets the stream and acknowledges the packet. On any
     * failure it first checks for a lost connection or an abort, then asks for a resend with NAK.
     * With retryCount 5 this allows five resends after the first try before AbortedException.
     */
    private YModem receivePackageByOne(Command cmd, int retryCount)
            throws TimeoutException, AbortedException {
        if (mAborted) {
            throw new AbortedException("Abort by user!!");
        }
        try {
            YModem receivedPackage = yModenOutputStream.readPacket();
            // Progress is 0 while the total is still 0, which avoids a NaN or infinite value. For
            // example, 512 of 2048 bytes gives 25.0.
            float percent = yModenOutputStream.getTotalBytes() > 0 ? yModenOutputStream.getBytesReceived() / (float) yModenOutputStream.getTotalBytes() * 100 : 0;
            d(String.format("Received: %d, Total: %d, Percent: %f",
                    yModenOutputStream.getBytesReceived(), yModenOutputStream.getTotalBytes(), percent
            ));
            mNotifier.notifyProgressUpdate(cmd, percent);
            // The stream is reset before the ACK goes out, and again before each NAK below, so
            // every read starts after a reset.
            yModenOutputStream.reset();
            // 6: ACK
            sendYModemCmdSync((byte) 6);
            return receivedPackage;
        } catch (Exception e) {
            // A lost link or a user abort stops the transfer at once instead of spending retries.
            if (!isServicesDiscovered()) {
                throw new AbortedException("Connection has been      lost.");
            }
            
            if (mAborted) {
                throw new AbortedException("Abort by user!!");
            }

            e(e);
            
            // 记录详细的调试信息
            if (e instanceof TimeoutException) {
                // These null checks guard the logging only.
                float percent = (yModenOutputStream != null && yModenOutputStream.getTotalBytes() > 0) 
                        ? (yModenOutputStream.getBytesReceived() / (float) yModenOutputStream.getTotalBytes() * 100) 
                        : 0;
                // The sequence number the log reports as expected next; after packet 7 it shows 8.
                int expectedSeqNo = lastYModemSeqNo + 1;
                Log.e("ReadPack", "Timeout when receiving YModem packet; " +
                        "lastSeqNo=" + lastYModemSeqNo + 
                        ", expectedSeqNo=" + expectedSeqNo +
                        ", receivedBytes=" + (yModenOutputStream != null ? yModenOutputStream.getBytesReceived() : 0) +
                        ", totalBytes=" + (yModenOutputStream != null ? yModenOutputStream.getTotalBytes() : 0) +
                        ", percent=" + percent, e);
            }

            // Each retry recurses with a smaller budget, so the recursion depth is bounded by
            // retryCount.
            if (retryCount > 0) {
                Log.e("ReadPack", "too much exception");
                yModenOutputStream.reset();
                // 21: NAK
                sendYModemCmdSync((byte) 21);
                return receivePackageByOne(cmd, retryCount - 1);
            } else {
                throw new AbortedException("Unknown error");
            }
        }
    }
    
    /**
     * 如果设备支持，获取文件列表
     */
    @Override
    public void getFileList() {
        // The file list is fetched as an ordinary file named filelist.txt through getFile.
        getFile(FILE_LIST_NAME);
    }
    
    /**
     * 获取文件。
     *
     * @param fileName 文件名
     */
    @Override
    public void getFile(String fileName) {
        // An empty name or a missing connection is ignored without any status notification, unlike
        // in sendFile.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        if (!isServicesDiscovered()) {
            return;
        }

        // Same inline-or-post pattern as sendCmdAsync, so the download runs on the handler thread.
        final Handler handler = getHandler();
        if (Looper.myLooper() == handler.getLooper()) {
            _getFile(fileName);
        } else {
            handler.obtainMessage(OP_GET_FILE, fileName).sendToTarget();
        }
    }

    /**
     * Downloads one file: command 5 with the name, then a wait for status 6, allowing one extra
     * wait when the first reply is 4. It then creates the output stream, sends C, reads the first
     * packet, sends C again and lets receivePackages handle the data and the closing handshake.
     * Any exception goes to handleExceptionForReceiver.
     */
    public void _getFile(String fileName) {
        final Command cmd = Commands.create(5, ByteUtils.stringToBytes(fileName));
        try {
            // 接收文件之前，主动下拉状态
            refreshDeviceState(18, fileName);
            // The reset comes after the state refresh and before the command, so a stale reply
            // cannot be read as the Step 1 response.
            resetValuesForTransmission();
            // If the write fails, sendCmd has already reported status 1 and the method goes
            // straight to finally.
            if (sendCmd(cmd)) {
                // Step.1 首先会收到一个response
                d("Step 1: SendRequestFileCommand");
                Response response = getControlPointResponse();
                // Only one extra wait is allowed; a second status-4 reply then fails the status-6
                // check below.
                if (response.getStatus() == 4) {
                    // 如果收到的状态为 4，需要继续等待
                    response = getControlPointResponse();
                }

                if (response.getStatus() != 6) {
                    throw new IllegalStateException("Can't get file, device status not correct.");
                }

                d("Step 2: ReceivedCommandSending");

                // Once this field is set, SprintCallback starts writing packet-sender data into
                // the stream.
                yModenOutputStream = new YModenOutputStream(rootDir);

                // 67: 'C'
                sendYModemCmdSync((byte) 67);
                d("Step 3: SendNotifyC");

                // The first packet is read before the data; the log then shows the name and length
                // taken from the stream.
                receivePackageByOne(cmd, 5);
                d("Step 4: ReceivedFileSize");

                d("Step 5: SendNotifyACK");
                d(String.format(Locale.getDefault(), "fileName: %s, length: %d",
                        yModenOutputStream.getFileName(),
                        yModenOutputStream.getTotalBytes()));
                sendYModemCmdSync((byte) 67);

                d("Step 5: SendNotifyContinue");
                receivePackages(cmd);
                // Set whenever receivePackages returns normally, including when it reported status
                // 1.
                lastTransmissionTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            handleExceptionForReceiver(cmd, e);
        } finally {
            // This runs on every exit path. Setting the stream to null afterwards sends later
            // YMODEM bytes back to the control queue.
            refreshDeviceState(17, "");

            // 终止，丢弃中间文件
            if (yModenOutputStream != null) {
                // Close errors are only logged; the stream is still reset and dropped.
                try {
                    yModenOutputStream.close();
                } catch (IOException e) {
                    e(e);
                }
                yModenOutputStream.reset();
                yModenOutputStream = null;
            }
        }
    }

    /**
     * 删除文件
     *
     * @param fileName 文件名
     */
    @Override
    public void delete(String fileName) {
        // Ignored silently when the name is empty or there is no connection.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        if (!isServicesDiscovered()) {
            return;
        }
        final Handler handler = getHandler();
        if (Looper.myLooper() == handler.getLooper()) {
            _delete(fileName);
        } else {
            handler.obtainMessage(OP_DELETE_FILE, fileName).sendToTarget();
        }
    }

    /**
     * 删除所有文件
     */
    @Override
    public void deleteAll() {
        // No status is reported when there is no connection.
        if (!isServicesDiscovered()) {
            return;
        }
        final Handler handler = getHandler();
        if (Looper.myLooper() == handler.getLooper()) {
            _deleteAll();
        } else {
            handler.obtainMessage(OP_DELETE_ALL_FILE, EMPTY_NAME).sendToTarget();
        }
    }


    /**
     * 将文件发送给Sg
     *
     * @param filePath 文件路径
     */
    @Override
    public void sendFile(String filePath) {
        // Unlike getFile, failures before the transfer are reported: a missing file as -5 and no
        // connection as -1, both with the plain file name as the command payload.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            mNotifier.notifyCmdStatus(Commands.create(7, file.getName().getBytes()),
                    -5, null);
            return;
        }

        if (!isServicesDiscovered()) {
            mNotifier.notifyCmdStatus(Commands.create(7, file.getName().getBytes()),
                    -1, null);
            return;
        }

        final Handler handler = getHandler();
        if (Looper.myLooper() == handler.getLooper()) {
            _sendFile(file);
        } else {
            handler.obtainMessage(OP_SEND_FILE, file).sendToTarget();
        }
    }

    /**
     * 发送文件
     *
     * @param file 发送的文件
     */
    public void _sendFile(File file) {
        // Uploads one file: refreshes the device state, sends command 7 with the name and waits
        // for status 8, after at most one status-4 reply. It then waits for the device's first
        // control byte and lets _sendData send the header, the data and the two-EOT ending. The
        // notified status is 0 only when the final EOT got an ACK.
        String fileName = file.getName();
        refreshDeviceState(18, fileName);
        final Command cmd = Commands.create(7, ByteUtils.stringToBytes(fileName));
        try {
            resetValuesForTransmission();

            d("Step 1: Send Upload File CMD");
            sendCmd(cmd);

            d("Step 2: Request device IDLE status");
            Response response = getControlPointResponse();

            if (response.getStatus() == 4) {
                // 需要获取到下一个状态
                d("Step 3: Got device IDLE status");
                d("Step 4: Request device RECEIVING status");
                response = getControlPointResponse();
                d("Step 5: Got device IDLE status");
            }

            if (response.getStatus() != 8) {
                throw new IllegalStateException("Device status not correct.");
            }

            d("Step 6: Received device RECEIVING status");

            // 等待设备发送 C
            getTransmissionControlCmd();
            d("Step 7: Received Notify C");

            // 构建YModemInputStream
            YModemInputStream inputStream = new FileYModemInputStream(file);
            // Only a subclass override of isSendDynamicSizeYModems switches to the larger packet
            // size.
            if (isSendDynamicSizeYModems(file)) {
                inputStream.setUseBigDataSize(true);
            }

            boolean success;
            // The stream is closed whether _sendData returns or throws.
            try {
                success = _sendData(cmd, inputStream);
            } finally {
                inputStream.close();
            }
            // With the check on, a status other than 4 fails the upload as -4 even though the file
            // data was acknowledged.
            if (_checkDeviceStatusAfterSend()) {
                Response afterSendResp = getControlPointResponse();
                if (afterSendResp.getStatus() != 4) {
                    throw new IllegalStateException("Device status not correct.");
                }
            }

            // A false result from _sendData (no NAK after the first EOT, or no ACK after the
            // second) is reported as 1.
            mNotifier.notifyCmdStatus(cmd, success ? 0 : 1, cmd.toBytes());
            lastTransmissionTime = System.currentTimeMillis();
        } catch (Exception e) {
            handleExceptionForSender(cmd, e);
        }
        // Runs after both success and handled failures, because the catch above takes every
        // Exception.
        refreshDeviceState(17, "");
    }

    /**
     * Uses the same status codes as the receive path, with three differences: no command 31 is
     * sent on abort, the payload is null, and an abort is logged at debug level instead of as an
     * error.
     */
    protected void handleExceptionForSender(Command cmd, Throwable throwable) {
        if (throwable instanceof TimeoutException) {
            mNotifier.notifyCmdStatus(cmd, -3, null);
            e(throwable);
        } else if (throwable instanceof AbortedException) {
            mNotifier.notifyCmdStatus(cmd, -2, null);
            d("Send aborted by user: " + throwable.getMessage());
        } else if (throwable instanceof IllegalStateException) {
            mNotifier.notifyCmdStatus(cmd, -4, null);
            e(throwable);
        } else {
            // Exceptions other than the three handled types are reported as status 1, like the
            // receive path.
            mNotifier.notifyCmdStatus(cmd, 1, null);
            e(throwable);
        }
    }


    /**
     * True only when serial, hardware version, firmware version, manufacturer and model are all
     * non-null and non-empty; the software version is not required.
     */
    @Override
    public boolean isDisRead() {
        return getSerial() != null && !getSerial().isEmpty()
                && getHardwareVersion() != null && !getHardwareVersion().isEmpty()
                && getFirmwareVersion() != null && !getFirmwareVersion().isEmpty()
                && getManufacturer() != null && !getManufacturer().isEmpty()
                && getModel() != null && !getModel().isEmpty();
    }

    /**
     * Same as isDisRead, without the hardware version.
     */
    @Override
    public boolean isRegistryInfoRead() {
        return getSerial() != null && !getSerial().isEmpty()
                && getFirmwareVersion() != null && !getFirmwareVersion().isEmpty()
                && getManufacturer() != null && !getManufacturer().isEmpty()
                && getModel() != null && !getModel().isEmpty();
    }

    @Override
    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    @Override
    public boolean isInit() {
        return isInit;
    }

    /**
     * 重置设备：删除设备上的设置文件
     */
    @Override
    public void reset() {
        // Runs through delete, so it is skipped silently when not connected and may finish after
        // this call returns.
        delete(SETTINGS_FILE_NAME);
    }

    @Override
    public long getLastTransmissionTime() {
        return lastTransmissionTime;
    }

    /**
     * GATT callback bound to one XossDevice through mClientRef. It runs on the thread Android uses
     * for GATT callbacks and only feeds the device's queues, stream and fields, leaving the
     * blocking waits to the handler thread.
     */
    public static class SprintCallback extends BaseBluetoothGattCallback<XossDevice> {

        public SprintCallback(XossDevice sprintClient) {
            super(sprintClient);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            UUID uuid = characteristic.getUuid();
            byte[] notifyData = characteristic.getValue();
            // Read once, so the checks below and the write use the same stream even if _getFile
            // clears the field in the meantime.
            YModenOutputStream stream = mClientRef.yModenOutputStream;
            // The order of these checks matters. Control-point data always becomes a Response. A
            // YMODEM control byte goes to the control-byte queue only when no download is active
            // or the stream already has its total. Otherwise packet-sender data goes into the
            // stream, so a data packet that starts with a control value is not mistaken for one
            // during a download.
            if (uuid.equals(WINGS_CONTROL_POINT)) {
                Response response = Commands.createResponse(notifyData);
                mClientRef.mSprintControlPointQueue.addLast(response);
                mClientRef.d("Response: " + response);
            } else if (YModems.isYModemCmd(notifyData) &&
                    (stream == null ||
                            stream.getBytesReceived() >= stream.getTotalBytes())) {

                // Only the first byte is queued.
                byte cmd = notifyData[0];
                mClientRef.mSprintTransmissionControlQueue.addLast(cmd);
                mClientRef.d("YModemCmd: " + Integer.toHexString(cmd));
            } else if (uuid.equals(WINGS_YMODEM_PACKAGE_SENDER)) {
                mClientRef.d("Data: " + ByteUtils.printlnByteArrayToUnsignHexString(notifyData));
                // Data arriving when no stream is active is logged and dropped.
                if (stream != null) {
                    try {
                        stream.write(notifyData, 0, notifyData.length);
                    } catch (IOException e) {
                        mClientRef.e(e);
                    }
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            // The battery level is an unsigned 8-bit value at offset 0; a byte 0x55 gives 85.
            if (characteristic.getUuid().equals(SpecificationAttributes.BLE_BATTERY_CHARACTERISTIC)) {
                int battery = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                mClientRef.setBattery(battery);
                DeviceCompat.notifyBattery(mClientRef.mAppContext, mClientRef, battery);
            } else if (characteristic.getUuid().equals(SpecificationAttributes.BLE_DEVICE_INFORMATION_FIRMWARE_CHARACTERISTIC)) {
                // Firmware version and battery level are also passed on through DeviceCompat; the
                // other strings are only stored on the device.
                String fw = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.getValue());
                mClientRef.setFirmwareVersion(fw);
                DeviceCompat.notifyFirmwareVersion(mClientRef.mAppContext, mClientRef, fw);
            } else if (characteristic.getUuid().equals(SpecificationAttributes.BLE_DEVICE_MANUFACTURER_CHARACTERISTIC)) {
                String manufacturer = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.getValue());
                mClientRef.setManufacturer(manufacturer);
            } else if (characteristic.getUuid().equals(SpecificationAttributes.BLE_DEVICE_MODEL_CHARACTERISTIC)) {
                String model = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.getValue());
                mClientRef.setModel(model);
            } else if (characteristic.getUuid().equals(SpecificationAttributes.BLE_DEVICE_SERIAL_CHARACTERISTIC)) {
                String serial = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.getValue());
                mClientRef.setSerial(serial);
            } else if (characteristic.getUuid().equals(SpecificationAttributes.BLE_DEVICE_INFORMATION_HARDWARE_CHARACTERISTIC)) {
                String hardware = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.getValue());
                mClientRef.setHardwareVersion(hardware);
            } else if (characteristic.getUuid().equals(SpecificationAttributes.BLE_DEVICE_INFORMATION_SOFTWARE_CHARACTERISTIC)) {
                String software = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.getValue());
                mClientRef.setSoftwareVersion(software);
            }

            // Every read characteristic, whether or not it matched above, is also passed to
            // CharacteristicValueHelper.
            CharacteristicValueHelper.notifyCharacteristicValue(mClientRef.mAppContext, mClientRef.getAddress(), characteristic);

        }
    }

}
