/*
 * Drives a BLE bike device over a framed packet protocol. After service discovery it caches its
 * characteristics and enables notifications, then either reports the connection or runs a binding
 * handshake that ends in a server call. Outgoing commands reach sendCmd either queued on the local
 * handler (send, upgrade) or on the caller's thread (sendSync). sendCmd writes 20-byte chunks and
 * blocks until an ack sets mNotify and mErrorFlag under mLock. Incoming notifications are
 * reassembled by process and split by parsePacket into acks, which wake the waiting sender, and
 * CRC-checked command bodies, which go to handleCmd, the BiciNotifier and registered listeners.
 */
package im.xingzhe.devices.ble.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import im.xingzhe.App;
import im.xingzhe.calc.manager.SourcePointManager;
import im.xingzhe.devices.base.Device;
import im.xingzhe.devices.base.DeviceContext;
import im.xingzhe.devices.ble.BLEAttributes;
import im.xingzhe.devices.ble.BLECommand;
import im.xingzhe.devices.ble.BiCiFileManager;
import im.xingzhe.devices.ble.base.AbsBleDevice;
import im.xingzhe.devices.ble.base.SimpleBluetoothGattCallback;
import im.xingzhe.devices.ble.bici.BiciCallback;
import im.xingzhe.devices.ble.bici.BiciController;
import im.xingzhe.devices.ble.bici.BiciNotifier;
import im.xingzhe.devices.ble.bici.SimpleBiciController;
import im.xingzhe.devices.ble.cmd.AckPacket;
import im.xingzhe.devices.ble.cmd.CyclingCMD;
import im.xingzhe.devices.ble.cmd.DeviceControlCMD;
import im.xingzhe.devices.ble.cmd.FileTransCMD;
import im.xingzhe.devices.ble.cmd.FirmwareCMD;
import im.xingzhe.devices.ble.cmd.SettingCMD;
import im.xingzhe.devices.ble.cmd.StatusCMD;
import im.xingzhe.devices.ble.cmd.UserConnectCMD;
import im.xingzhe.lib.devices.core.exception.TimeoutException;
import im.xingzhe.devices.utils.CommonUtils;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.User;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.ByteBufferUtil;
import im.xingzhe.util.CRC16;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BICIDevice extends AbsBleDevice implements BiciCallback {
    
    public static final String BICI_FILE_LIST = "filelist";
    public static final String BICI_INFO = "con";
    /**
     * Static, yet the constructor overwrites it with getTag(), so the most recently constructed
     * device sets the tag used by every instance.
     */
    public static String TAG = "GattClient-bici";
    
    /**
     * Matches the args value 2 that publishBindingResult gets when the bind command fails or the
     * 20-second binding timer fires; 1 likewise matches the case where the signed-in user has no
     * phone number.
     */
    public static final int ERROR_DEVICE_NOT_RESPONSE = 2;
    public static final int ERROR_PHONE_NOT_EXISTS = 1;
    
    /**
     * How long sendCmd waits on mLock for the ack after writing the final chunk of a command, in
     * milliseconds.
     */
    private static final int DEFAULT_COMMAND_ACK_TIMEOUT = 10000;
    private static final int DEFAULT_COMMAND_TIMEOUT = 30000;
    /**
     * Marks handler messages that carry a command: send ORs it with the command id byte, and
     * handleMessage recognises it by masking and strips it to recover the id. OP_UPGRADE (1) has
     * none of these bits set, so the two kinds of message stay apart.
     */
    private static final int OP_SEND_COMMAND = 0xFF0000;
    private static final int OP_UPGRADE = 1;
    
    /**
     * Looked up in onServicesDiscovered, where a missing service or characteristic closes the
     * link; only the shield notify and writer characteristics carry traffic in this class.
     */
    public static final UUID BLE_SHIELD_SERVICE_NOTIFY = UUID.fromString(BLEAttributes.BLE_SHIELD_SERVICE_NOTIFY);
    public static final UUID BLE_SHIELD_SERVICE_WRITER = UUID.fromString(BLEAttributes.BLE_SHIELD_SERVICE_WRITER);
    public static final UUID BLE_SHIELD_NOTIFY = UUID.fromString(BLEAttributes.BLE_SHIELD_NOTIFY);
    public static final UUID BLE_SHIELD_WRITER = UUID.fromString(BLEAttributes.BLE_SHIELD_WRITER);
    public static final UUID BLE_PASSWORD_SERVICE = UUID.fromString(BLEAttributes.BLE_PASSWORD_SERVICE);
    public static final UUID BLE_PASSWORD_READER = UUID.fromString(BLEAttributes.BLE_PASSWORD_READER);
    public static final UUID BLE_PASSWORD_WRITER = UUID.fromString(BLEAttributes.BLE_PASSWORD_WRITER);
    
    private static final int DEFAULT_SEND_TIMES = 3;

    //BLE MTU
    private static final int DEFAULT_BLE_MTU = 20;
    private static final String BICI_ROOT_DIR = ".bici";
    private static final String HEAD_TAIL = ".h";
    private static final String BODY_TAIL = ".l";
    
    /**
     * Pairs the thread blocked in sendCmd with onAckPacket on the GATT callback thread, which sets
     * mNotify and mErrorFlag and calls notifyAll on it.
     */
    private final Object mLock = new Object();
    /**
     * Reassembly buffer for notification chunks, allocated lazily at 1024 bytes by process. It is
     * cleared whenever a frame is consumed, a header looks corrupt or parsing throws, and it is
     * set to null after the post-discovery wait.
     */
    private ByteBuffer mReceivedData;
    private BluetoothGattCharacteristic mShieldNotify;
    private BluetoothGattCharacteristic mShieldWriter;
    private BluetoothGattCharacteristic mPasswordReader;
    private BluetoothGattCharacteristic mPasswordWriter;
    private int mWriteStatus;
    /**
     * True once an ack has arrived for the command being sent; sendCmd resets it before each chunk
     * write and again after consuming an ack.
     */
    private boolean mNotify;
    /**
     * L1 error flag of the latest ack; zero means the device accepted the command.
     */
    private byte mErrorFlag;
    /**
     * Created on first registration. Because it is a HashSet, a listener registered twice still
     * receives each packet once.
     */
    private Set<BICIPacketListener> mPacketListenerSet;
    /**
     * Binding timeout posted in onServicesDiscovered and cancelled in handleUserConnect when the
     * device answers with a user-connect packet.
     */
    private Runnable mCloseRunnable;
    private BiciController mController;
    private BiciNotifier mBiciNotifier;
    
    public BICIDevice(Context context, Device localDevice) {
        super(localDevice);
        init(context, localDevice.getAddress(), new BICIGattCallback(this));
        TAG = getTag();
        // The controller doubles as the notifier, so command results and state changes reported
        // here go back through the same object that getController returns.
        mController = new SimpleBiciController(this);
        mBiciNotifier = (BiciNotifier) mController; // 默认使用 SimpleBiciController 来实现 BiciNotifier
    }

    public BiciController getController() {
        return mController;
    }

    @Override
    protected boolean onStateChanged(int state, int error) {
        // States 2 and 8 are not forwarded to the notifier here; the notifier sees state 2 only
        // when connectSuccess sends it, after discovery and the binding check.
        super.onStateChanged(state, error);
        if (state == 2 || state == 8) {
            return true;
        }
        mBiciNotifier.notifyStateChanged(getDevice(), state, error);
        return false;
    }
    
    @Override
    public boolean isConnected() {
        // A live GATT link is not enough: the address must also be known to DeviceContext, so a
        // connected device that DeviceContext does not list reports false.
        return super.isConnected() 
                && DeviceContext.getDeviceByAddress(getAddress()) != null;
    }
    
    @Override
    protected void onServicesDiscovered() {
        // All three services and all four characteristics must exist; if any one is missing, the
        // code logs and closes the link.
        BluetoothGattService readerService = mBluetoothGatt.getService(BLE_SHIELD_SERVICE_NOTIFY);
        BluetoothGattService writerService = mBluetoothGatt.getService(BLE_SHIELD_SERVICE_WRITER);
        BluetoothGattService passwordService = mBluetoothGatt.getService(BLE_PASSWORD_SERVICE);
        if (readerService == null || writerService == null || passwordService == null) {
            e("Failed to get services");
            _close();
        } else {
            mShieldNotify = readerService.getCharacteristic(BLE_SHIELD_NOTIFY);
            mShieldWriter = writerService.getCharacteristic(BLE_SHIELD_WRITER);
            mPasswordReader = passwordService.getCharacteristic(BLE_PASSWORD_READER);
            mPasswordWriter = passwordService.getCharacteristic(BLE_PASSWORD_WRITER);
            if (mShieldNotify == null || mShieldWriter == null || mPasswordWriter == null || mPasswordReader == null) {
                e("Failed to get characteristics");
                _close();
            } else {
                // Acks and command packets both arrive as changes to this characteristic through
                // the GATT callback, so it is enabled before any command is sent.
                mBluetoothGatt.setCharacteristicNotification(mShieldNotify, true);
                if(App.getContext().isSuperVersion()) {
                    processSuperBici();
                } else {
                    // Blocks the discovery thread for five seconds before talking to the device,
                    // then drops any partial data received meanwhile so reassembly starts from an
                    // empty buffer.
                    SystemClock.sleep(5 * 1000);
                    mReceivedData = null;
                    Device bindDevice = DeviceContext.getDeviceByAddress(getAddress());
                    // An address unknown to DeviceContext means the device is unbound. In that
                    // case it sends the user-connect command and arms a 20-second timer. Unless
                    // handleUserConnect cancels the timer first, it reports (24, 2) if the device
                    // is still unbound and closes the link either way.
                    if (bindDevice == null) {
                        bindingDevice();
                        // 超时未完成绑定则关闭连接
                        mCloseRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (!CommonUtils.isDeviceBound(getDevice())) {
                                    publishBindingResult(24, 2);
                                }
                                _close();
                            }
                        };
                        mLocalHandler.postDelayed(mCloseRunnable, 20 * 1000);
                    } else {
                        connectSuccess();
                        setBiciTime();
                    }
                }
            }
        }
    }
    
    /**
     * Skips the binding check entirely: it reports the connection, syncs the device clock, then
     * triggers the location upload and the version check.
     */
    private void processSuperBici() {
        connectSuccess();
        setBiciTime();
        App.getContext().showMessage("BiCi智能单车已连上");
        // 调用上传设备位置信息的接口
        App.getContext().uploadBiciLocationWithPhone(true);
        // 检查是否有新版本
        App.getContext().requestLaunchVersionInfo();
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Command messages carry 0xFF0000 plus the id. For example, id 6 gives what 0xFF0006; the
        // mask yields 0xFF0000, and ~OP_SEND_COMMAND & what gives 6 back for the status callback.
        int operation = (OP_SEND_COMMAND & msg.what);
        if (operation == OP_SEND_COMMAND) { // send command
            byte[] cmd = (byte[]) msg.obj;
            int what = ~OP_SEND_COMMAND & msg.what;
            try {
                // arg1 and arg2 are the offset and length, which send sets to 0 and the full array
                // length.
                sendCmd(cmd, msg.arg1, msg.arg2);
                mBiciNotifier.notifyCmdStatus(what, 0);
            } catch (TimeoutException e) {
                e(e);
                mBiciNotifier.notifyCmdStatus(what, 1);
            }
        } else if (msg.what == OP_UPGRADE) { // upgrade firmware
            String filePath = (String) msg.obj;
            _upgrade(filePath);
        }
    }
    
    /**
     * Runs on the handler thread and reports through notifyCmdStatus(1, n). It sends 4 if the file
     * is missing or any step fails, 1 before building the start command, 2 before sending it, and
     * 3 after the last package.
     */
    private void _upgrade(String filePath) {
        File fwFile = new File(filePath);
        if (!fwFile.exists()) {
            mBiciNotifier.notifyCmdStatus(1, 4);
        } else {
            int PACKAGE_SIZE = 120;
            mBiciNotifier.notifyCmdStatus(1, 1);
            int size = 0;
            int fileSize = (int) fwFile.length();
            // The package count rounds up: 1000 bytes gives 8 full 120-byte packages plus one of
            // 40, so 9, and the count is cast to short.
            short totalPackage = (short)Math.ceil(fileSize / (double)PACKAGE_SIZE);
            d("sendUpgradeFirmware, filePath = "  + filePath + ", fileSize = " + fileSize + ", packageCount = " + totalPackage);
            byte[] fileDatas;
            // 1. inform start firmware update process
            Map<Byte, Object> optionMap0 = new HashMap<>();
            // The start command carries option 1 as the file name, 2 as the size and 3 as the
            // package count. Each data command then carries option 4 as the 1-based package index
            // and 5 as the bytes.
            FirmwareCMD firmwareCmd0 = new FirmwareCMD();
            optionMap0.put((byte) 1, fwFile.getName());
            optionMap0.put((byte) 2, fileSize);
            optionMap0.put((byte) 3, totalPackage);
            fileDatas = firmwareCmd0.buildCommand(0, optionMap0);
            FileInputStream input = null;
            try {
                mBiciNotifier.notifyCmdStatus(1, 2);
                // Each sendCmd blocks for the device ack, so packages go out strictly one at a
                // time; a false return or a timeout aborts the whole transfer.
                if (!sendCmd(fileDatas, 0, fileDatas.length)) {
                    throw new IOException("Send failed");
                }
                short packageIndex = 1;
                input = new FileInputStream(fwFile);
                while (size < fileSize) {
                    // The last package is shortened to what remains, e.g. 40 bytes for a 1000-byte
                    // file.
                    int bufferSize = fileSize - size;
                    if (bufferSize > PACKAGE_SIZE) {
                        bufferSize = PACKAGE_SIZE;
                    }
                    d("size = " + size + ", index = " + packageIndex + ", totalSize = " + fileSize + ", totalPackage = " + totalPackage);
                    byte[] buffer = new byte[bufferSize];
                    input.read(buffer);
                    Map<Byte, Object> optionMap = new HashMap<>();
                    FirmwareCMD firmwareCmd = new FirmwareCMD();
                    optionMap.put((byte) 4, packageIndex);
                    optionMap.put((byte) 5, buffer);
                    fileDatas = firmwareCmd.buildCommand(0, optionMap);
                    if (!sendCmd(fileDatas, 0, fileDatas.length)) {
                        throw new IOException("Send failed");
                    }
                    packageIndex++;
                    size += buffer.length;
                    // Progress is a whole percentage of bytes sent, e.g. 480 of 1000 bytes reports
                    // 48; min caps it at 100.
                    float progress = size / (float) fileSize;
                    int totalProgress = (int) (progress * 100);
                    mBiciNotifier.notifyProgressUpdate(1, Math.min(totalProgress, 100));
                }
                mBiciNotifier.notifyCmdStatus(1, 3);
            } catch (IOException | TimeoutException e) {
                e(e);
                mBiciNotifier.notifyCmdStatus(1, 4);
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e(e);
                    }
                }
            }
        }
    }

    /**
     * Writes at most DEFAULT_BLE_MTU (20) bytes per call and recurses on the rest, so a 45-byte
     * command is written as 20, 20 and 5 bytes, and only the call writing the final chunk waits
     * for the ack. Returns true only when every write succeeded and the ack's error flag is 0.
     * Returns false when the GATT or its services are unavailable, and throws TimeoutException
     * when no ack arrives within 10 seconds.
     */
    private boolean sendCmd(byte[] cmd, int offset, int len) throws TimeoutException {
        boolean result = false;
        if (mBluetoothGatt != null && isServicesDiscovered()) {
            // Pauses 20 ms before every chunk, so a 45-byte command spends at least 60 ms in
            // pauses.
            SystemClock.sleep(20);
            d("try to send command to remote device: " + ByteBufferUtil.printlnByteArrayToUnsignHexString(cmd));
            // 每次最多写入 DEFAULT_BLE_MTU 字节，剩余部分递归发送
            int length = len;
            if (len > DEFAULT_BLE_MTU) {
                length = DEFAULT_BLE_MTU;
            }
            byte[] buffer = new byte[length];
            System.arraycopy(cmd, offset, buffer, 0, length);
            // Cleared before each chunk so that an ack left from an earlier command cannot satisfy
            // this wait.
            mNotify = false;
            mErrorFlag = 0;
            result = execute(Request.newWriteRequest(mShieldWriter, buffer));
            if (result) {
                result = false;
                if (len > DEFAULT_BLE_MTU) {
                    result = sendCmd(cmd, offset + DEFAULT_BLE_MTU, len - DEFAULT_BLE_MTU);
                    return result;
                } else {
                    d("Waiting for ack");
                    synchronized (mLock) {
                        // Checked under the lock because the ack may already have arrived between
                        // the write and this point; waiting anyway would stall for the full
                        // timeout.
                        if (!mNotify) {
                            try {
                                mLock.wait(DEFAULT_COMMAND_ACK_TIMEOUT);
                            } catch (InterruptedException e) {
                                e(e);
                            }
                        }
                        // wait returns on notify, on timeout or spuriously, so mNotify decides:
                        // still false means no ack arrived.
                        if (!mNotify) {
                            e("Timeout while waiting for ack");
                            throw new TimeoutException("Timeout while waiting for ack");
                        } else {
                            String log = String.format("Ack packet: error(%d)", mErrorFlag);
                            if (mErrorFlag == 0) {
                                result = true;
                                d(log);
                            } else {
                                e(log);
                            }
                            mNotify = false;
                        }
                    }
                }
            }
            if (result) {
                d("Send successful");
            } else {
                e("Send failed");
            }
        } else {
            e("Unable to send command to remote device");
        }
        return result;
    }
    
    /**
     * Needs a signed-in user with a phone number; without one it reports (24, 1) and sends
     * nothing. Otherwise it broadcasts that binding started and sends the user-connect command,
     * reporting (24, 2) and closing if that send fails. The device's reply is handled later in
     * handleUserConnect.
     */
    private void bindingDevice() {
        User user = App.getContext().getSigninUser();
        if (TextUtils.isEmpty(user.getPhone())) {
            publishBindingResult(24, 1);
        } else {
            Intent intent = new Intent("ACTION_BINDING");
            intent.putExtra("EXTRA_DEVICE", getDevice());
            sendBroadcast(intent);
            d("bindingDevice, user.getPhone() = " + user.getPhone());
            boolean success = getBiciId();
            if (!success) {
                publishBindingResult(24, 2);
                _close();
            }
        }
    }

    /**
     * The second value is stored under the extra key ACTION_ACTION_SEND_CMD, so receivers read it
     * from there.
     */
    private void publishBindingResult(int result, int args) {
        Intent intent = new Intent("ACTION_BICI_BIND_RESULT");
        intent.putExtra("EXTRA_BICI_BIND_RESULT", result);
        intent.putExtra("ACTION_ACTION_SEND_CMD", args);
        intent.putExtra("EXTRA_DEVICE", getDevice());
        sendBroadcast(intent);
    }

    /**
     * Option 1 is the user id as an int and option 2 the stored auth code. A rejected or
     * unacknowledged command returns false instead of throwing.
     */
    private boolean getBiciId() {
        boolean success = false;
        d(getClass().getName()  + " try to getBiciId " );
        Map<Byte, Object> optionMap = new HashMap<>();
        UserConnectCMD userCmd = new UserConnectCMD();
        optionMap.put((byte) 1, (int) App.getContext().getUserId_2());
        optionMap.put((byte) 2, SharedManager.getInstance().getBiciAuthcode());
        byte[] datas = userCmd.buildCommand(0, optionMap);
        try {
            success = sendCmd(datas, 0, datas.length);
        } catch (TimeoutException e) {
            e(e);
        }
        return success;
    }
    
    private void setBiciTime() {
        mController.sendTimeSetting(System.currentTimeMillis());
    }

    /**
     * Called for each notification while the device monitor is held. It appends the chunk, finds
     * the first 0xAB frame start, and once the 8-byte header is present reads the big-endian body
     * length at offset 2. For example, a magic at 0 with body length 12 needs 20 buffered bytes
     * before bytes 0 to 19 are parsed.
     */
    public void process(byte[] packet) {
        if (mReceivedData == null) {
            mReceivedData = ByteBuffer.allocate(1024);
        }
        boolean isAckPacket = isAckResponse(packet);
        // An exact 8-byte ack that starts with the magic is a whole frame by itself, so stale
        // partial data is dropped and the ack is parsed alone.
        if (isAckPacket) {
            mReceivedData.clear();
        }
        mReceivedData.put(packet);
        // Copies out everything buffered so far and restores the write position, so later chunks
        // keep appending.
        byte[] buffer = new byte[mReceivedData.position()];
        int currentIndex =  mReceivedData.position();
        mReceivedData.position(0);
        mReceivedData.get(buffer);
        mReceivedData.position(currentIndex);
        int index = findMagic(0, buffer);
        if (index != -1 && index + 8 <= buffer.length) {
            int ackLen = 8;
            int contentLen = mReceivedData.getShort(index + 2);
            int packetLen = contentLen + ackLen;
            int maxIndex = index + packetLen - 1;
            d("data: " + ByteBufferUtil.printlnByteArrayToUnsignHexString(packet));
            d("buffer: " + buffer.length);
            d("contentLength: " + contentLen);
            d("packetLength:" + packetLen);
            d("startIndex: " + index);
            d("endIndex: " + maxIndex);
            // Body lengths outside 0 to 200 are treated as a misread header, and the buffer
            // restarts empty.
            if (contentLen < 0 || contentLen > 200) {// 数据有误，clear 重来
                mReceivedData.clear();
            } else {
                // An incomplete frame stays buffered until more chunks arrive. Once it is complete
                // the buffer is cleared, and any bytes after the frame's end are dropped with it.
                if (maxIndex < buffer.length) {
                    byte[] data = new byte[packetLen];
                    System.arraycopy(buffer, index, data, 0, data.length);
                    mReceivedData.clear();
                    // On a CRC failure the buffer restarts from the first frame start in the
                    // latest chunk, if one exists, so a frame beginning in that chunk is kept.
                    if (!parsePacket(data)) {
                        int magicIndex = findMagic(0, packet);
                        if (magicIndex != -1) {
                            mReceivedData.clear();
                            mReceivedData.put(packet, magicIndex, packet.length - magicIndex);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Synchronized on the device, the same monitor the GATT callback holds while calling process,
     * so a reset never interleaves with parsing.
     */
    public synchronized void reset() {
        if (mReceivedData != null) {
            mReceivedData.clear();
        }
    }

    /**
     * The header holds the magic, a type byte, the body length, a CRC16 of the body and a sequence
     * number, with multi-byte fields big-endian. Type bit 0x10 marks an L1 ack with no body;
     * otherwise the body is command id, version and data. Returns false only on a CRC mismatch or
     * a zero CRC, which makes process resync.
     */
    private boolean parsePacket(byte[] packet) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(packet);
        // 0. 跳过数据包的头部
        byteBuffer.get();
        // 1. 读取数据包的标识位，获取到数据包的类型L2、L1。
        byte l1l2 = byteBuffer.get();
        //L2包头该属性用于存储整个数据包body部分的长度。
        short bodyLength = byteBuffer.getShort();
        //Body数据部分的CRC校验
        short crc16 = byteBuffer.getShort();
        //存储整个数据包的包序号
        byteBuffer.getShort();
        boolean l1 = (l1l2 & 0x10) > 0;
        if (l1) { // L1包，数据包仅含有Ack报文头部
            AckPacket ackPacket = new AckPacket(packet);
            onAckPacket(ackPacket);
        } else { // Body数据部分的CRC校验
            // The full body is copied out for the CRC, then the position is rewound so the same
            // bytes are read again as id, version and data.
            int position0 = byteBuffer.position();
            byte [] l2BodyDatas = new byte[bodyLength];
            byteBuffer.get(l2BodyDatas);
            byteBuffer.position(position0);
            byte commandId  = byteBuffer.get();
            byte version = byteBuffer.get();
            byte [] bodyDatas = new byte[bodyLength - 2];
            byteBuffer.get(bodyDatas);
            // The CRC covers the id and version bytes as well as the data that gets passed on.
            short newcrc = CRC16.getCrc16(l2BodyDatas);
            if(newcrc != crc16 || crc16 == 0) {// crc 不一致或为 0 时视为错误，返回 false
                e("CRC ERROR : " + ByteBufferUtil.printlnByteArrayToUnsignHexString(l2BodyDatas));
                return false;
            }
            parseCmd(bodyDatas, commandId, version);
        }
        return true;
    }
    
    /**
     * Recognises only ids 2, 3, 5, 6, 7 and 11 and drops the rest silently. Ids 2, 6 and 7 also go
     * raw to the notifier before the typed command reaches handleCmd and then every listener.
     */
    private void parseCmd(byte[] data, byte commandId, byte version) {
        BLECommand cmdPacket = null;
        switch (commandId) {
            case 2: // 0x02 设备控制命令
                cmdPacket = new DeviceControlCMD(data);
                break;
            case 3: // 0x03 绑定、用户连接命令
                cmdPacket = new UserConnectCMD(data);
                break;
            case 5: // 0x05 骑行数据
                cmdPacket = new CyclingCMD(data);
                // 更新骑行数据: SourcePointManager takes the lib's form of the command, read from the same body
                SourcePointManager.getInstance().onBiciCyclingData(new im.xingzhe.lib.devices.bici.cmd.CyclingCMD(data));
                break;
            case 6: //0x06 设备状态查询命令
                cmdPacket = new StatusCMD(data);
                break;
            case 7: //0x07 灯光模式+电量
                cmdPacket = new SettingCMD(data);
                break;
            case 11: //0x0B 文件传输
                cmdPacket = new FileTransCMD(data);
                break;
            default:
                break;
        }
        if (cmdPacket != null) {
            if(commandId == 6 || commandId == 7
                    || commandId == 2) {
                mBiciNotifier.notifyPackage(commandId, data);
            }
            d(cmdPacket.toString());
            // Set explicitly because handleCmd switches on getCommandId.
            cmdPacket.setCommandId(commandId);
            handleCmd(cmdPacket);
            dispatchPacket(cmdPacket);
        }
    }
    
    /**
     * Returns the index of the first 0xAB whose following type byte, with bit 0x20 masked off, is
     * 0x11 or 0x01, or -1 if there is none. A 0xAB in the last position is returned unverified so
     * a frame split across chunks is not missed. The type byte is sign-extended, so 0x31 matches
     * but 0x91 does not.
     */
    private int findMagic(int start, byte[] buffer) {
        int magic = -1;
        int i = start;
        while (buffer != null && i < buffer.length) {
            if (buffer[i] == (byte) 0xAB) {
                if (i + 1 >= buffer.length) { // not enough data to verify
                    magic = i;
                    break;
                }
                int attr = buffer[i + 1];
                attr = 0xFFDF & attr;
                if (attr == 0x11 || attr == 0x01) { // L2 or Response L1 Packet
                    magic = i;
                    break;
                }
            }
            i++;
        }
        return magic;
    }
    
    /**
     * 判断是否为ack包
     */
    private boolean isAckResponse(byte[] packet) {
        // True only for exactly 8 bytes that begin with a verified frame start whose type byte has
        // bit 0x10 set; anything longer, or with the magic later, counts as data.
        boolean result = true;
        int index = findMagic(0, packet);
        if (index == 0 && packet.length == 8) {
            // success or error
            int attr0 = packet[1];
            boolean isAck = (attr0  & 0x10) >> 4 == 1;
            if (!isAck) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Runs on the GATT callback thread, publishing the ack's error flag and waking the thread
     * blocked in sendCmd. Only one flag pair exists, so each ack applies to whichever command is
     * currently waiting.
     */
    public void onAckPacket(AckPacket packet) {
        if (packet.getL1ErrFlag() != 0) {
            e("Ack packet: " + packet);
        } else {
            d("Ack packet: " + packet);
        }
        synchronized(mLock) {
            mErrorFlag = packet.getL1ErrFlag();
            mNotify = true;
            mLock.notifyAll();
        }
    }
    
    /**
     * Only user-connect (3) and file-transfer (11) packets trigger work; the other known ids are
     * just logged. File data goes to BiCiFileManager with the notifier, and an IOException there
     * is logged while the packet is still dispatched to listeners.
     */
    private void handleCmd(BLECommand commandPacket) {
        byte cmd = commandPacket.getCommandId();
        switch (cmd) {
            case 3:
                UserConnectCMD userConnectCMD = (UserConnectCMD) commandPacket;
                handleUserConnect(userConnectCMD);
                break;
            case 11:
                FileTransCMD fileCMD = (FileTransCMD) commandPacket;
                try {
                    BiCiFileManager.getInstance().update(fileCMD, mBiciNotifier);
                } catch (IOException e) {
                    e(e);
                }
                break;
            case 6:
                StatusCMD statusCMD = (StatusCMD) commandPacket;
                d(statusCMD.toString());
                break;
            case 7:
                SettingCMD settingCMD = (SettingCMD) commandPacket;
                d(settingCMD.toString());
                break;
            case 5:
                CyclingCMD cyclingCMD = (CyclingCMD) commandPacket;
                d(cyclingCMD.toString());
                break;
            case 2:
                DeviceControlCMD deviceControlCMD = (DeviceControlCMD) commandPacket;
                d(deviceControlCMD.toString());
                break;
        }
    }
    
    private void handleUserConnect(UserConnectCMD userConnectCmd) {
        // 监听绑定状态
        if (mCloseRunnable != null) {
            // The device answered the binding request, so the 20-second timer must no longer close
            // the link.
            mLocalHandler.removeCallbacks(mCloseRunnable);
        }
        boolean isBound = CommonUtils.isDeviceBound(getDevice());
        if(!isBound) {
            // An unbound device is registered with the server under the bike id from its reply
            // before the connection is reported.
            bindWithServer(userConnectCmd.getBikeId());
        } else {
            connectSuccess();
            setBiciTime();
        }
    }
    
    /**
     * Makes a blocking HTTP call on the thread that delivered the notification. A successful
     * response gives code 22, which reports the connection and syncs time; any other response or
     * an IOException gives 23, which closes the link. Either way the code is broadcast with args
     * 0.
     */
    private void bindWithServer(String biciId) {
        Call call;
        int code = 23;
        try {
            d("bindWithServer, biciId = " + biciId);
            call = BiciHttpClient.bindBiciBike(biciId);
            Response response = call.execute();
            if (response.isSuccessful()) {
                code = 22;
            } else {
                code = 23;
            }
            response.close();
        } catch (IOException e) {
            e(e);
            code = 23;
        }
        d("bind result: " + code);
        if (code != 22) {
            close();
        } else {
            connectSuccess();
            setBiciTime();
        }
        publishBindingResult(code, 0);
    }
    
    /**
     * Reports state 2 to the notifier directly and then through the base class's
     * notifyStateChanged.
     */
    private void connectSuccess() {
        mBiciNotifier.notifyStateChanged(getDevice(), 2, 0);
        notifyStateChanged(2, 0);
    }
    
    @Override
    public boolean send(byte[] data) {
        boolean result = false;
        if (isServicesDiscovered() && mLocalHandler != null && data != null) {
            // data[8] is the first body byte after the 8-byte header, i.e. the command id; arrays
            // of 8 bytes or fewer use 0.
            int cmd = 0xFF0000 | (data.length > 8 ? data[8] : 0);
            Message msg = mLocalHandler.obtainMessage(cmd, 0, data.length, data);
            result = mLocalHandler.sendMessage(msg);
        }
        return result;
    }
    
    /**
     * Unlike send, this runs sendCmd on the caller's thread and blocks up to the ack timeout; a
     * timeout is reported as notifyCmdStatus(0, 2) and returns false.
     */
    public boolean sendSync(byte[] data) {
        boolean result = false;
        try {
            if (isServicesDiscovered() && sendCmd(data, 0, data.length)) {
                result = true;
            }
        } catch (TimeoutException e) {
            e(e);
            mBiciNotifier.notifyCmdStatus(0, 2);
        }
        return result;
    }
    
    private void dispatchPacket(BLECommand commandPacket) {
        if (mPacketListenerSet != null) {
            for (BICIPacketListener listener : mPacketListenerSet) {
                listener.onDataPacket(commandPacket);
            }
        }
    }

    /**
     * Queues the transfer for the handler thread and returns whether it was queued, not whether it
     * succeeded; outcomes arrive through notifyCmdStatus(1, n). Without discovered services or a
     * file path it reports (11, 1) instead.
     */
    @Override
    public boolean upgrade(String file) {
        boolean result = false;
        if (isServicesDiscovered() && !TextUtils.isEmpty(file)) {
            Message msg = mLocalHandler.obtainMessage(OP_UPGRADE, file);
            result = mLocalHandler.sendMessage(msg);
        } else {
            mBiciNotifier.notifyCmdStatus(11, 1);
        }
        return result;
    }
    
    public void registerPacketListener(BICIPacketListener listener) {
        if (mPacketListenerSet == null) {
            mPacketListenerSet = new HashSet<BICIPacketListener>();
        }
        mPacketListenerSet.add(listener);
    }
    
    /**
     * Passing a null listener removes every listener.
     */
    public void unregisterPacketListener(BICIPacketListener listener) {
        if (mPacketListenerSet != null) {
            if (listener != null) {
                mPacketListenerSet.remove(listener);
            } else {
                mPacketListenerSet.clear();
            }
        }
    }
    
    // BICI 处理接口
    public static interface BICIPacketListener {
        void onDataPacket(BLECommand commandPacket);
    }
    
    /**
     * Each chunk is processed while holding the device monitor. Any exception from parsing,
     * including overflow of the 1024-byte buffer, clears the partial data so the next frame starts
     * fresh.
     */
    class BICIGattCallback extends SimpleBluetoothGattCallback<BICIDevice> {
        
        public BICIGattCallback(BICIDevice device) {
            super(device);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] data = characteristic.getValue();
            synchronized (BICIDevice.this) {
                try {
                    process(data);
                } catch (Exception e) {
                    // discard buffered data on parse failure
                    if (mReceivedData != null) {
                        mReceivedData.clear();
                    }
                }
            }
        }
    }
}
