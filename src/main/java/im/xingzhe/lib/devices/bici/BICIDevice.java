/*
 * Drives a BiCi unit over BLE. Outgoing commands are queued on the device handler, split into
 * 20-byte characteristic writes and confirmed by waiting on mLock until an ack packet arrives.
 * Incoming notifications are stitched together in a 1024-byte buffer, framed by the 0xAB magic and
 * the 8-byte header, CRC-checked and dispatched. Ack packets wake the blocked sender through
 * onAckPacket, while command packets go to the notifier and to handleCmd for sporting state, time
 * resync and file transfer. Firmware upgrade also runs on the handler, sending a header command
 * and then 120-byte blocks, each acked before the next. Sending depends on mShieldWriter, which
 * onServicesDiscovering sets.
 */
package im.xingzhe.lib.devices.bici;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.bici.cmd.AckPacket;
import im.xingzhe.lib.devices.bici.cmd.CyclingCMD;
import im.xingzhe.lib.devices.bici.cmd.DeviceControlCMD;
import im.xingzhe.lib.devices.bici.cmd.FileTransCMD;
import im.xingzhe.lib.devices.bici.cmd.FirmwareCMD;
import im.xingzhe.lib.devices.bici.cmd.SettingCMD;
import im.xingzhe.lib.devices.bici.cmd.StatusCMD;
import im.xingzhe.lib.devices.bici.cmd.UserConnectCMD;
import im.xingzhe.lib.devices.core.ble.AbsBleDevice;
import im.xingzhe.lib.devices.core.ble.BaseBluetoothGattCallback;
import im.xingzhe.lib.devices.core.exception.TimeoutException;
import im.xingzhe.lib.devices.utils.ByteUtils;
import im.xingzhe.lib.devices.utils.CRC;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@TargetApi(18)
public class BICIDevice extends AbsBleDevice implements BiciCallback {

    public final static String BICI_INFO = "con";
    public final static String BICI_FILE_LIST = "filelist";

    public static final int ERROR_PHONE_NOT_EXISTS = 1;
    public static final int ERROR_DEVICE_NOT_RESPONSE = 2;

    public static String TAG = "GattClient-bici";

    private static final int DEFAULT_COMMAND_TIMEOUT = 30 * 1000;
    /**
     * 一般ble的MTU为23字节，去掉ATT的3个字节，剩下20
     */
    private static final int DEFAULT_BLE_MTU = 20;
    /**
     * Upper bound a sender blocks in mLock.wait after the last chunk; exceeding it makes sendCmd
     * throw TimeoutException.
     */
    private static final int DEFAULT_COMMAND_ACK_TIMEOUT = 10 * 1000;
    /**
     * 定义默认重复发送的次数
     */
    private static final int DEFAULT_SEND_TIMES = 3;

    /**
     * Send messages use bits 16–23 as a marker so the low bits can carry a command's key byte;
     * OP_UPGRADE has those bits clear and so reaches the switch in handleMessage.
     */
    private static final int OP_UPGRADE = 0x000001;
    private static final int OP_SEND_COMMAND = 0xff0000;


    /**
     * Monitor for the ack handshake: sendCmd waits on it after the last chunk, and onAckPacket
     * sets mNotify and mErrorFlag under it and wakes the waiter.
     */
    private final Object mLock = new Object();
    private boolean mNotify;
    private byte mErrorFlag;
    private int mWriteStatus;
    private BluetoothGattCharacteristic mShieldNotify;
    private BluetoothGattCharacteristic mShieldWriter;
    private BluetoothGattCharacteristic mPasswordReader;
    private BluetoothGattCharacteristic mPasswordWriter;
    /**
     * Receive accumulator, created on the first process call, that holds partial packets between
     * notifications; its position marks the end of the bytes received so far.
     */
    private ByteBuffer mReceivedData;

    private BiciController mController;
    private BiciNotifier mBiciNotifier;

    public BiciController getController() {
        return mController;
    }


    private static final String BODY_TAIL = ".l";
    private static final String HEAD_TAIL = ".h";
    private static final String BICI_ROOT_DIR = ".bici";
    private Runnable mCloseRunnable;

    public static final UUID BLE_SHIELD_SERVICE_NOTIFY = UUID.fromString(BiciAttributes.BLE_SHIELD_SERVICE_NOTIFY);
    public static final UUID BLE_SHIELD_SERVICE_WRITER = UUID.fromString(BiciAttributes.BLE_SHIELD_SERVICE_WRITER);
    public static final UUID BLE_SHIELD_NOTIFY = UUID.fromString(BiciAttributes.BLE_SHIELD_NOTIFY);
    public static final UUID BLE_SHIELD_WRITER = UUID.fromString(BiciAttributes.BLE_SHIELD_WRITER);
    public static final UUID BLE_PASSWORD_SERVICE = UUID.fromString(BiciAttributes.BLE_PASSWORD_SERVICE);
    public static final UUID BLE_PASSWORD_READER = UUID.fromString(BiciAttributes.BLE_PASSWORD_READER);
    public static final UUID BLE_PASSWORD_WRITER = UUID.fromString(BiciAttributes.BLE_PASSWORD_WRITER);

    public BICIDevice(Context context, SmartDevice device) {
        super(device);
        init(context, device.getAddress(), new BICIGattCallback(this));
        TAG = this.getTag();
        // The notifier is the same controller object, so SimpleBiciController must implement
        // BiciNotifier or the cast fails at construction.
        mController = new SimpleBiciController(this);
        mBiciNotifier = (BiciNotifier) mController;
    }


    /**
     * Runs on the handler thread. For key 1 it reports status 1 at start, 2 before the first
     * write, 3 on completion, and 4 when the file is missing or any send fails or times out.
     */
    private void _upgrade(final String path) {
        final File file = new File(path);

        if (!file.exists()) {
            mBiciNotifier.notifyCmdStatus(1, 4);
            return;
        }

        mBiciNotifier.notifyCmdStatus(1, 1);

        final int fileSize = (int) file.length();
        final short fileBlock = 120;
        // Example: a 1000-byte file gives ceil(1000/120) = 9 packages, eight of 120 bytes and a
        // last one of 40; an empty file gives 0, so only the header command is sent.
        final short totalPackage = (short) Math.ceil(fileSize / (double) fileBlock);

        d("sendUpgradeFirmware, filePath = " + path + ", fileSize = " + fileSize + ", packageCount = " + totalPackage);

        final Map<Byte, Object> map = new HashMap<>();

        // 1: 文件名, 2: 文件大小, 3: 总包数
        BLECommand cmd = new FirmwareCMD();
        map.put((byte) 1, file.getName());
        map.put((byte) 2, fileSize);
        map.put((byte) 3, totalPackage);

        byte[] first = cmd.buildCommand(BLECommand.CMD_TYPE_DEFAULT, map);

        FileInputStream fis = null;
        try {
            mBiciNotifier.notifyCmdStatus(1, 2);
            // Each sendCmd blocks until the device acks, so the header and blocks go out strictly
            // one at a time.
            if (!sendCmd(first, 0, first.length))
                throw new IOException("Send failed");
            int size = (int) 0F;

            short packageIndex = 1;
            fis = new FileInputStream(file);
            while (size < fileSize) {
                int read = fileBlock;
                // Only the final block can be shorter than 120 bytes.
                if (fileSize - size < read)
                    read = fileSize - size;

                d("size = " + size + ", index = " + packageIndex + ", totalSize = " + fileSize + ", totalPackage = " + totalPackage);
                byte[] payload = new byte[read];
                fis.read(payload);


                // 4: 包序号, 5: 包数据
                map.clear();
                cmd = new FirmwareCMD();
                map.put((byte) 4, packageIndex);
                map.put((byte) 5, payload);
                byte[] array = cmd.buildCommand(BLECommand.CMD_TYPE_DEFAULT, map);

                if (!sendCmd(array, 0, array.length))
                    throw new IOException("Send failed");

                packageIndex++;
                size += read;
                // Progress is based on bytes sent, so in the 1000-byte example the first block
                // reports 12 and the last reports 100.
                float progress = (float) size / (float) fileSize * 100F;
                mBiciNotifier.notifyProgressUpdate(1, Math.min((int) progress, 100));
            }

            fis.close();

            mBiciNotifier.notifyCmdStatus(1, 3);

        } catch (IOException | TimeoutException e) {
            e(e);
            mBiciNotifier.notifyCmdStatus(1, 4);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e(e);
                }
            }
        }

    }

    /**
     * Returns the index of the first 0xAB followed by an acceptable flag, or -1 for null or no
     * match. A magic byte in the last position is returned as is, so a header split across
     * notifications can still be waited for.
     */
    private int findMagic(int offset, byte[] array) {
        if (array == null)
            return -1;

        while (offset < array.length) {
            if (array[offset] == BLECommand.MAGIC_DEFAULT) {
                if (offset + 1 >= array.length)
                    return offset;
                // 去掉错误位后，flag 只能是普通包或应答包
                int flag = array[offset + 1] & 0xDF;
                if (flag == 0x11 || flag == BLECommand.L1_VERSION) return offset;
            }
            offset++;
        }
        return -1;
    }

    /**
     * Only ids 5, 3 and 11 change state here; 2, 7 and 6 are cast but not acted on, and other ids
     * do nothing.
     */
    private void handleCmd(BLECommand cmd) {
        switch (cmd.getCommandId()) {
            case 5:
                byte flag = ((CyclingCMD) cmd).getFlag();
                // Flag values 0, 1 and 3 count as an active ride; any other flag clears
                // mIsSporting.
                mIsSporting = (flag == 0 || flag == 1 || flag == 3);
                break;
            case 2:
                DeviceControlCMD deviceControlCMD = (DeviceControlCMD) cmd;
                break;
            case 7:
                SettingCMD settingCMD = (SettingCMD) cmd;
                break;
            case 6:
                StatusCMD statusCMD = (StatusCMD) cmd;
                break;

            case 3:
                UserConnectCMD userConnectCMD = (UserConnectCMD) cmd;
                handleUserConnect(userConnectCMD);
                break;

            case 11:
                FileTransCMD fileTransCMD = (FileTransCMD) cmd;
                try {
                    BiCiFileManager.getInstance().update(fileTransCMD, mBiciNotifier);
                } catch (IOException e) {
                    e(e);
                }
                break;
        }
    }

    /**
     * Cancels a pending close, if one was posted through mCloseRunnable, and pushes the phone's
     * current time to the device.
     */
    private void handleUserConnect(UserConnectCMD cmd) {
        Handler handler = getHandler();
        if (mCloseRunnable != null) {
            handler.removeCallbacks(mCloseRunnable);
        }
        setBiciTime();
    }

    /**
     * True only when a magic byte sits at index 0, the chunk is exactly the 8-byte header, and
     * bit4 of the flag is set.
     */
    private boolean isAckResponse(byte[] buffer) {
        int index;
        index = findMagic(0, buffer);
        if (index != 0)
            return false;

        // 默认长度8， flag是否响应包
        return buffer.length == BLECommand.CMD_HEADER_LEN
                && ((buffer[1] & 0x10) >> 4) == BLECommand.L1_ACK_RESPONSE;
    }

    /**
     * cmdKey is not used here. Unknown ids produce no command and are dropped without notice.
     */
    private void parseCmd(byte[] payload, byte commandId, byte cmdKey) {
        BLECommand cmd = null;
        switch (commandId) {
            case 2:
                cmd = new DeviceControlCMD(payload);
                break;
            case 5:
                cmd = new CyclingCMD(payload);
                break;
            case 7:
                cmd = new SettingCMD(payload);
                break;
            case 6:
                cmd = new StatusCMD(payload);
                break;
            case 3:
                cmd = new UserConnectCMD(payload);
                break;
            case 11:
                cmd = new FileTransCMD(payload);
                break;
        }

        if (cmd != null) {
            // Only device control, status, setting and cycling payloads are forwarded raw to the
            // notifier; user connect and file transfer are handled internally.
            if (commandId == 6
                    || commandId == 7
                    || commandId == 2
                    || commandId == 5) {
                mBiciNotifier.notifyPackage(commandId, payload);
            }
            d(cmd.toString());
            // The payload passed to the constructors excludes the id and key bytes, so the id is
            // set from the header here.
            cmd.setCommandId(commandId);
            handleCmd(cmd);
        }


    }

    /**
     * Reads the header as magic, flag, 2-byte content length, 2-byte CRC and 2-byte sequence, all
     * big-endian. The CRC covers the whole content, including the id and key bytes at its start.
     * Returns false only on a CRC mismatch or a zero CRC; ack packets are not CRC-checked.
     */
    private boolean parsePacket(byte[] packet) {
        byte commandId;
        byte cmdKey;
        byte[] payload;

        ByteBuffer buffer = ByteBuffer.wrap(packet);
        buffer.get();// magic
        byte flag = buffer.get();
        int contentLength = buffer.getShort();
        short crc = buffer.getShort();
        buffer.getShort();// seq

        boolean isAck = ((flag & 0x010) > 0);

        // 判断是否应答包
        if (isAck) {
            AckPacket ackPacket = new AckPacket(packet);
            onAckPacket(ackPacket);
        } else {
            // The content is read twice: once whole for the CRC, then again after rewinding, to
            // split off the id, the key and the payload.
            int position = buffer.position();
            byte[] crcData = new byte[contentLength];
            buffer.get(crcData);

            ((Buffer) buffer).position(position);

            commandId = buffer.get();
            cmdKey = buffer.get();
            // Example: contentLength 6 yields an id byte, a key byte and a 4-byte payload.
            payload = new byte[contentLength - 2];
            buffer.get(payload);


            // A stored CRC of zero is rejected outright, as is any mismatch.
            if (CRC.getCrc16(crcData) != crc || crc == 0) {
                e("CRC ERROR : " + ByteUtils.printlnByteArrayToUnsignHexString(crcData));
                return false;
            }

            parseCmd(payload, commandId, cmdKey);
        }

        return true;
    }

    /**
     * Splits the data recursively into DEFAULT_BLE_MTU-sized writes: 45 bytes go out as 20, 20 and
     * 5, and only after the last write does it wait for an ack. Returns false when GATT or
     * services are missing, a write is rejected, or the ack carries an error flag. Throws
     * TimeoutException when no ack arrives within DEFAULT_COMMAND_ACK_TIMEOUT.
     */
    private boolean sendCmd(byte[] data, int offset, int length) throws TimeoutException {
        if (mBluetoothGatt == null || !isServicesDiscovered()) {
            e("Unable to send command to remote device");
            return false;
        }
        // A 20 ms pause precedes every chunk, recursive ones included.
        SystemClock.sleep(20);
        d("try to send command to remote device: " + ByteUtils.printlnByteArrayToUnsignHexString(data));
        boolean result = false;

        // 只有当数据包大于一包大小的时候进行分包
        int len;
        int nextLen = length;
        if (length > DEFAULT_BLE_MTU) {
            len = DEFAULT_BLE_MTU;
            nextLen = length - DEFAULT_BLE_MTU;
        } else {
            len = length;
            nextLen = length;
        }
        byte[] packet = new byte[len];
        System.arraycopy(data, offset, packet, 0, len);

        // writeCharacteristic
        mNotify = false;
        mErrorFlag = 0;
        result = execute(Request.newWriteRequest(mShieldWriter, packet));

        if (result) {
            if (length > DEFAULT_BLE_MTU) {
                return sendCmd(data, offset + DEFAULT_BLE_MTU, nextLen);
            } else {
                d("Waiting for ack");
                synchronized (mLock) {
                    // Skips waiting if the ack already arrived between the write and taking the
                    // lock.
                    if (!mNotify) {
                        try {
                            mLock.wait(DEFAULT_COMMAND_ACK_TIMEOUT);
                        } catch (InterruptedException e) {
                            e(e);
                        }
                    }
                    if (mNotify) {
                        String msg = String.format("Ack packet: error(%d)", mErrorFlag);
                        if (mErrorFlag == BLECommand.L1_ERR_DEFAULT) {
                            d(msg);
                            result = true;
                        } else {
                            e(msg);
                            result = false;
                        }
                        // Reset so the next command starts unsignalled.
                        mNotify = false;
                    } else {
                        e("Timeout while waiting for ack");
                        throw new TimeoutException("Timeout while waiting for ack");
                    }
                }
            }
        }

        if (result) {
            d("Send successful");
        } else {
            e("Send failed");
        }

        return result;
    }


    private void setBiciTime() {
        long timestamp = System.currentTimeMillis();
        mController.sendTimeSetting(timestamp);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The key byte is recovered by masking off bits 16–23. Status 0 is reported once sendCmd
        // returns, and 1 when it times out.
        if ((msg.what & 0x00FF0000) == OP_SEND_COMMAND) {

            int keySequence = msg.what & ~0x00FF0000;
            try {
                byte[] data = (byte[]) msg.obj;
                int offset = msg.arg1;
                int length = msg.arg2;
                sendCmd(data, offset, length);
                mBiciNotifier.notifyCmdStatus(keySequence, 0);
            } catch (TimeoutException e) {
                e(e);
                mBiciNotifier.notifyCmdStatus(keySequence, 1);
            }
            return;
        }


        switch (msg.what) {
            case OP_UPGRADE:
                String path = (String) msg.obj;
                _upgrade(path);
                break;
        }
    }

    @Override
    public boolean isConnected() {
        return super.isConnected();
    }

    private boolean mIsSporting;

    @Override
    public boolean isSporting() {
        // Needs both a live connection and an active flag from the last cycling packet.
        return isConnected() && mIsSporting;
    }

    /**
     * 接受到 ACK 应答包
     *
     * @param packet ACK 应答包
     */
    public void onAckPacket(AckPacket packet) {
        // Runs on the receive path from parsePacket; storing the flag and setting mNotify under
        // mLock wakes a sender blocked in sendCmd with the result.
        if (packet.getL1ErrFlag() != 0) {
            e("Ack packet: " + packet);
        } else {
            d("Ack packet: " + packet);
        }

        synchronized (mLock) {
            mErrorFlag = packet.getL1ErrFlag();
            mNotify = true;
            mLock.notifyAll();
        }
    }

    @Override
    public void onServicesDiscovering() {
        // All three services and all four characteristics must exist; if any is missing, the
        // connection is closed and super.onServicesDiscovering is not reached.
        BluetoothGattService shieldService = mBluetoothGatt.getService(BLE_SHIELD_SERVICE_NOTIFY);
        BluetoothGattService moduleService = mBluetoothGatt.getService(BLE_SHIELD_SERVICE_WRITER);
        BluetoothGattService securityService = mBluetoothGatt.getService(BLE_PASSWORD_SERVICE);

        if (shieldService == null || moduleService == null || securityService == null) {
            e("Failed to get services");
            _close();
            return;
        }

        mShieldNotify = shieldService.getCharacteristic(BLE_SHIELD_NOTIFY);
        mShieldWriter = moduleService.getCharacteristic(BLE_SHIELD_WRITER);

        mPasswordReader = securityService.getCharacteristic(BLE_PASSWORD_READER);
        mPasswordWriter = securityService.getCharacteristic(BLE_PASSWORD_WRITER);

        if (mShieldNotify == null || mShieldWriter == null || mPasswordWriter == null || mPasswordReader == null) {
            e("Failed to get characteristics");
            _close();
            return;
        }
        // Notifications on this characteristic reach process through BICIGattCallback; the time is
        // sent before the base class finishes discovery.
        mBluetoothGatt.setCharacteristicNotification(mShieldNotify, true);

        setBiciTime();
        super.onServicesDiscovering();
    }

    @Override
    protected boolean onStateChanged(int oldState, int newState) {
        mBiciNotifier.notifyStateChanged(getDevice(), oldState, newState);
        return false;
    }

    /**
     * Called under the device monitor from BICIGattCallback. Appends the chunk, then extracts at
     * most one packet per call; this needs a magic byte, a full 8-byte header and contentLength +
     * 8 bytes from the magic. Clearing the buffer afterwards drops any bytes that followed that
     * packet. Example: magic at 0 with contentLength 12 gives packetLength 20, so the packet spans
     * indexes 0–19 and is parsed once 20 bytes are buffered.
     */
    public void process(byte[] rawData) {
        if (mReceivedData == null)
            mReceivedData = ByteBuffer.allocate(1024);

        // 收到应答包时清空接收缓存
        if (isAckResponse(rawData)) {
            ((Buffer) mReceivedData).clear();
        }

        // 累积收到的数据，直到拼出完整的包
        mReceivedData.put(rawData);

        // Copies everything received so far while restoring the write position, so later chunks
        // still append.
        int buffer = mReceivedData.position();
        byte[] array = new byte[buffer];
        int position = mReceivedData.position();
        ((Buffer) mReceivedData).position(0);
        mReceivedData.get(array);
        ((Buffer) mReceivedData).position(position);

        int startIndex = findMagic(0, array);
        if (startIndex == -1) {
            return;
        }

        // Fewer than 8 bytes from the magic means the length field has not arrived yet.
        if (startIndex + 8 > buffer) {
            return;
        }

        // Content + Header
        short contentLength = mReceivedData.getShort(startIndex + 2);
        // contentLength comes from an absolute big-endian read at magic + 2, independent of the
        // buffer position; the 8-byte header is added on top.
        int packetLength = contentLength + 8;

        int endIndex = startIndex + packetLength - 1;

        d("data: " + ByteUtils.printlnByteArrayToUnsignHexString(rawData));
        d("buffer: " + buffer);
        d("contentLength: " + contentLength);
        d("packetLength:" + packetLength);
        d("startIndex: " + startIndex);
        d("endIndex: " + endIndex);

        // Lengths outside 0–200 are treated as corruption and drop all buffered bytes.
        if (contentLength < 0 || contentLength > 200) {
            ((Buffer) mReceivedData).clear();
            return;
        }

        // Incomplete packet: keep buffering until more chunks arrive.
        if (startIndex + packetLength > buffer) {
            return;
        }

        byte[] packet = new byte[packetLength];
        System.arraycopy(array, startIndex, packet, 0, packetLength);
        ((Buffer) mReceivedData).clear();

        // On a CRC failure the assembled packet is lost. Recovery restarts from the first valid
        // magic in the latest chunk only; if none is found, the buffer stays empty.
        if (parsePacket(packet))
            return;

        // 解析失败时，从本次收到的数据中重新寻找包头
        startIndex = findMagic(0, rawData);

        if (startIndex != -1) {
            ((Buffer) mReceivedData).clear();
            mReceivedData.put(rawData, startIndex, rawData.length - startIndex);
        }
    }

    /**
     * 清空接收缓存
     */
    public synchronized void reset() {
        // Synchronized on the device, the same monitor the GATT callback holds around process, so
        // a reset never interleaves with parsing.
        if (mReceivedData != null)
            ((Buffer) mReceivedData).clear();
    }

    @Override
    public boolean send(byte[] data) {
        if (!isServicesDiscovered())
            return false;

        Handler handler = getHandler();
        if (handler != null && data != null) {
            // Byte 8 is the first content byte, which parsePacket reads as the command id. It
            // travels in the message code and comes back as the key in notifyCmdStatus; data of 8
            // bytes or fewer uses 0.
            byte keySequence = data.length > 8 ? data[8] : 0;
            return handler.sendMessage(handler.obtainMessage(OP_SEND_COMMAND | keySequence, 0, data.length, data));
        }
        return false;
    }

    /**
     * Blocks the calling thread for up to the ack timeout. A timeout reports status 2 under key 0
     * and returns false; other failures just return false.
     */
    public boolean sendSync(byte[] data) {
        try {
            return isServicesDiscovered() && sendCmd(data, 0, data.length);
        } catch (TimeoutException e) {
            e(e);
            mBiciNotifier.notifyCmdStatus(0, 2);
            return false;
        }
    }

    @Override
    public boolean upgrade(String path) {

        // A missing path or undiscovered services is reported as status 1 under key 11.
        if (!isServicesDiscovered() || TextUtils.isEmpty(path)) {
            mBiciNotifier.notifyCmdStatus(11, 1);
            return false;
        }

        Handler handler = getHandler();
        // The upgrade itself runs later on the handler thread via OP_UPGRADE.
        return handler.sendMessage(handler.obtainMessage(OP_UPGRADE, path));
    }

    /**
     * Feeds notification data into process under the device monitor. Any exception there discards
     * the buffered bytes, including the buffer overflow raised once more than 1024 bytes
     * accumulate.
     */
    class BICIGattCallback extends BaseBluetoothGattCallback<BICIDevice> {

        public BICIGattCallback(BICIDevice device) {
            super(device);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] data = characteristic.getValue();
            synchronized (BICIDevice.this) {
                try {
                    BICIDevice.this.process(data);
                } catch (Exception e) {
                    if (BICIDevice.this.mReceivedData != null) {
                        ((Buffer) BICIDevice.this.mReceivedData).clear();
                    }
                }
            }
        }
    }


}
