/*
 * Drives a trainer over BLE by writing small FIT command files to one characteristic and
 * collecting replies from notifications on another. Public calls post messages to mLocalHandler,
 * and handleMessage runs the matching underscore method to encode and send the command.
 * handleMessage then records the operation in mCmdCode. Each reply chunk cancels and re-arms a
 * per-operation timeout. A transfer counts as complete only after IGS_DEFAULT_TIMEOUT ms pass with
 * no further chunk. List replies are written to a file and decoded into mIGSFileMap, while other
 * replies stream to IIGSPListener objects along with progress based on the entry sizes.
 */
package im.xingzhe.devices.ble.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.util.LongSparseArray;

import com.garmin.fit.ActivityMesg;
import com.garmin.fit.DateTime;
import com.garmin.fit.Decode;
import com.garmin.fit.Event;
import com.garmin.fit.EventMesg;
import com.garmin.fit.EventType;
import com.garmin.fit.FileEncoder;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.FitRuntimeException;
import com.garmin.fit.Mesg;
import com.garmin.fit.MesgListener;
import com.garmin.fit.MesgNum;

import im.xingzhe.devices.base.Device;
import im.xingzhe.devices.ble.BLEAttributes;
import im.xingzhe.devices.ble.base.AbsBleDevice;
import im.xingzhe.devices.ble.base.BaseBluetoothGattCallback;
import im.xingzhe.devices.ble.utils.FitUtils;
import im.xingzhe.util.ByteBufferUtil;
import im.xingzhe.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import okio.BufferedSource;
import okio.Okio;

/**
 * 骑行台
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class IGSportDevice extends AbsBleDevice {

    /**
     * Set only by the static init, which creates at most one instance. getInstance returns null
     * until init has run.
     */
    private static IGSportDevice INSTANCE;

    public static final int IGS_COMPLETE = 1;                   // 数据接收完成
    public static final int IGS_SUCCESS = 0;                    // 成功
    public static final int IGS_FAILURE = 2;                    // 数据接收失败

    /**
     * Used as a bit flag OR-ed with an op code to form the what of a timeout message, e.g. 16 | 5
     * = 21 for a list read. handleMessage detects it with a mask.
     */
    public static final int OP_CHECK_TIME_OUT =   16;           // 操作超时
    public static final int OP_READ_FILES = 5;                  // 读取文件列表
    public static final int OP_READ_FIT = 6;                    // 读取数据文件
    public static final int OP_DELETE_FIT = 7;                  // 删除文件
    /**
     * Carries a notification payload in msg.obj. The value 8 lacks the 16 bit, so it never matches
     * the timeout mask.
     */
    public static final int OP_RECEIVED_DATA = 8;               // 收到数据

    private static final UUID IGSPROT_READER = UUID.fromString(BLEAttributes.BLE_IGPS_READER);
    public static final UUID IGPS_SERVICE = UUID.fromString(BLEAttributes.BLE_IGPS_SERVICE);
    private static final UUID IGSPROT_WRITER = UUID.fromString(BLEAttributes.BLE_IGPS_WRITER);

    /**
     * Names of the command files written under CMD_ROOT_DIR and sent to the trainer.
     */
    private final String CMD_READ_FILES = "a.f";
    private final String CMD_READ_FIT = "b.f";
    private final String CMD_DELETE_FIT = "c.f";
    /**
     * Accumulator file for list chunks. It is appended to until completion, then decoded and
     * deleted.
     */
    private final String IGS_FILE_LIST = "igs_files.fit";

    /**
     * Silence window in milliseconds. A transfer is treated as complete once no notification has
     * arrived for this long.
     */
    private final int IGS_DEFAULT_TIMEOUT = 2500;
    /**
     * Largest chunk size that sendCmd puts in one characteristic write.
     */
    private final int IGSP_BLE_MTU = 20;

    private final String CMD_ROOT_DIR = FileUtils.buildExternalDirectoryPath("fit");

    /**
     * Resolved in onServicesDiscovered. sendCmd writes through it.
     */
    private BluetoothGattCharacteristic mIGSPWriter;

    private Set<IIGSPListener> mListenerSet;

    private boolean mIsSynchronising;

    /**
     * The operation whose replies are expected. handleMessage sets it after sending a command, and
     * it is used to route incoming data and to re-arm that operation's timeout.
     */
    private int mCmdCode;

    private boolean mIsNotify;

    /**
     * File-list entries keyed by IGSPFile.id. handleFileList fills it, and it is read when
     * fetching a file and when tracking its progress.
     */
    private LongSparseArray<IGSPFile> mIGSFileMap;
    /**
     * Id of the file being read, or -1 when the read command could not be sent.
     */
    private long mCurrentFileId;

    public static IGSportDevice getInstance() {
        return INSTANCE;
    }

    /**
     * The gatt callback holds this device, so reader notifications are routed back to it.
     */
    public IGSportDevice(Context context, Device device) {
        super(device);

        init(context, device.getAddress(), new IGSportGattCallback(this));
    }

    public static void init(Context context, Device device) {

        synchronized (IGSportDevice.class) {
            if (INSTANCE == null) {
                INSTANCE = new IGSportDevice(context, device);
            }
        }
    }

    /**
     * Drops pending commands and timeouts before closing, so none of them run after close.
     */
    public void closeImmdately() {

        if (mLocalHandler != null) {
            mLocalHandler.removeCallbacksAndMessages(null);
        }

        close();

    }

    public static boolean isConnectedToDevice() {
        // True only when init has run and the instance has discovered its services.
        return INSTANCE != null && INSTANCE.isServicesDiscovered();
    }

    @Override
    protected void onServicesDiscovered() {
        // Expects the trainer to expose this service and both characteristics. WRITE_TYPE_DEFAULT
        // asks for a write with response.
        BluetoothGattService igpsService = mBluetoothGatt.getService(IGPS_SERVICE);

        BluetoothGattCharacteristic igpsReader = igpsService.getCharacteristic(IGSPROT_READER);
        mIGSPWriter = igpsService.getCharacteristic(IGSPROT_WRITER);
        mIGSPWriter.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        mBluetoothGatt.readCharacteristic(igpsReader);
        // Enabling notifications on the reader is what delivers trainer replies to
        // onCharacteristicChanged.
        setCharacteristicNotification(igpsReader, true);
        readBattery();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A high connection priority shortens the connection interval for the many small
            // writes and notifications of a transfer. It is available only from API 21.
            requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        }
    }

    public boolean sendCmd(byte[] command, int position, int len) {

        boolean isSuccess = false;
        // Refuses to send until a gatt exists and services are discovered, because mIGSPWriter is
        // only set then.
        if (mBluetoothGatt == null || !isServicesDiscovered()) {
            e("Unable to send command to remote device");
            return false;
        }

        // 按 MTU 分包发送
        byte[] send;
        // Sends the first chunk of up to 20 bytes, then recurses on the rest only if that write
        // succeeded. For example, 45 bytes go out as 20, 20 and 5. The result becomes false as
        // soon as one write fails.
        if (len > IGSP_BLE_MTU) {
            send = new byte[IGSP_BLE_MTU];
        } else {
            send = new byte[len];
        }
        System.arraycopy(command, position, send, 0, send.length);
        d("send data to device: " + ByteBufferUtil.printlnByteArrayToUnsignHexString(send));
        AbsBleDevice.Request writeRequest = Request.newWriteRequest(mIGSPWriter, send);
        isSuccess = execute(writeRequest);
        if (isSuccess && len > IGSP_BLE_MTU) {
            isSuccess = sendCmd(command, position + send.length, len - send.length);
        }
        return isSuccess;
    }


    /**
     * Reads the whole file into memory and sends it through sendCmd. Returns false if the file is
     * missing or reading it fails.
     */
    private boolean sendFitFile(File file) {


        boolean isSuccess = false;
        // 发送 fit file 到设备
        if(file.exists()){
            try {
                BufferedSource bs = Okio.buffer(Okio.source(file));
                byte[] data = bs.readByteArray();
                bs.close();
                d("send file to device: " + ByteBufferUtil.printlnByteArrayToUnsignHexString(data));
                isSuccess = sendCmd(data, 0, data.length);

            } catch (IOException e) {
                e(e);

            }
        }

        return isSuccess;
    }

    /**
     * 发送操作操作超时消息
     */
    private void sendTimeoutMessage(int id) {

        // Keying the message by op code lets each operation have at most one pending timeout,
        // because any earlier one for the same op is removed first. arg1 carries the op so that
        // handleMessage knows which operation finished.
        int what = OP_CHECK_TIME_OUT | id;

        mLocalHandler.removeMessages(what);

        Message timeoutMessage = mLocalHandler.obtainMessage(
                what,
                id,
                id);
        mLocalHandler.sendMessageDelayed(timeoutMessage, IGS_DEFAULT_TIMEOUT);
    }

    private void removeTimeoutMessage(int id) {

        // Must build the same what value as sendTimeoutMessage so the pending message is found and
        // cancelled.
        id = OP_CHECK_TIME_OUT | id;

        mLocalHandler.removeMessages(id);
    }

    /**
     * 读取文件列表
     */
    public void readFileList() {
        // Ignored until services are discovered. The work itself runs in handleMessage.
        if(isServicesDiscovered()){
            mLocalHandler.sendEmptyMessage(OP_READ_FILES);
        }
    }

    private void _readFileList() {

        // 发送空文件，告知骑行台，获取文件列表
        File file = new File(CMD_ROOT_DIR, CMD_READ_FILES);
        // The list command's content never changes, so once the file is written it is reused.
        if (file.exists()) {

            sendFitFile(file);
            sendTimeoutMessage(OP_READ_FILES);

        } else {

            try {
                file.createNewFile();
            } catch (IOException e) {
                e(e);
            }

            // Command content is a file id message plus a USER_MARKER STOP event, both stamped
            // with time 0.
            FileEncoder encoder = new FileEncoder(file);

            FileIdMesg fileIdMesg = new FileIdMesg();
            fileIdMesg.setType(com.garmin.fit.File.ACTIVITY_SUMMARY);
            fileIdMesg.setTimeCreated(new DateTime(0));
            encoder.write(fileIdMesg);

            EventMesg eventMesg = new EventMesg();
            eventMesg.setTimestamp(new DateTime(0));
            eventMesg.setEvent(Event.USER_MARKER);
            eventMesg.setEventType(EventType.STOP);
            encoder.write(eventMesg);

            encoder.close();

            // 发送 fit file 到设备
            sendFitFile(file);
            sendTimeoutMessage(OP_READ_FILES);
        }
    }

    /**
     * 读取 ID 对应的文件
     */
    public void readFitFile(long fileId) {

        // Unlike readFileList and deleteFile, this posts without checking isServicesDiscovered.
        Message message = mLocalHandler.obtainMessage(OP_READ_FIT, fileId);
        mLocalHandler.sendMessage(message);
    }

    private void _readFitFile(long fileId) {
        File file = new File(CMD_ROOT_DIR, CMD_READ_FIT);

        FileEncoder encoder = new FileEncoder(file);

        FileIdMesg fileIdMesg = new FileIdMesg();
        fileIdMesg.setType(com.garmin.fit.File.ACTIVITY_SUMMARY);
        fileIdMesg.setTimeCreated(new DateTime(0));
        encoder.write(fileIdMesg);

        EventMesg eventMesg = new EventMesg();
        eventMesg.setTimestamp(new DateTime(0));
        eventMesg.setEvent(Event.USER_MARKER);
        // The event type tells this read command apart from the list command (STOP) and the delete
        // command (MARKER). The activity message that follows names the file.
        eventMesg.setEventType(EventType.CONSECUTIVE_DEPRECIATED);
        encoder.write(eventMesg);

        // fileId must be a key loaded by an earlier file-list read. The byte counter restarts here
        // so that progress starts from zero.
        final IGSPFile igsFile = mIGSFileMap.get(fileId);
        igsFile.readBytes = 0;

        ActivityMesg activityMesg = new ActivityMesg();
        activityMesg.setTimestamp(new DateTime(igsFile.timestamp));
        activityMesg.setLocalTimestamp(igsFile.localTimeStamp);
        encoder.write(activityMesg);

        encoder.close();

        File f = file.getAbsoluteFile();
        // 发送 fit file 到设备

        boolean isSuccess = sendFitFile(f);
        if (isSuccess) {
            // 发送成功则设置当前操作的 file id
            mCurrentFileId = fileId;
        } else {
            mCurrentFileId = -1;
        }
        // The timeout is armed even if sending failed, so listeners still get an IGS_COMPLETE for
        // OP_READ_FIT.
        sendTimeoutMessage(OP_READ_FIT);
    }


    public void deleteFile(int localTimestamp, int timestamp) {
        if (isServicesDiscovered()) {
            Message message = mLocalHandler.obtainMessage(OP_DELETE_FIT, localTimestamp, timestamp);
            mLocalHandler.sendMessage(message);
        }

    }

    /**
     * No timeout is armed here. One starts only once the trainer sends a notification, which
     * re-arms it for mCmdCode.
     */
    private void _deleteFile(int localTimestamp, int timestamp) {

        final File del = new File(CMD_ROOT_DIR, CMD_DELETE_FIT);
        // Rebuilt on every call because the timestamps differ from file to file.
        if (del.exists()) {
            del.delete();
        }

        FileEncoder encoder = new FileEncoder(del);

        FileIdMesg fileIdMesg = new FileIdMesg();
        fileIdMesg.setType(com.garmin.fit.File.ACTIVITY_SUMMARY);
        fileIdMesg.setTimeCreated(new DateTime(0));
        encoder.write(fileIdMesg);

        EventMesg eventMesg = new EventMesg();
        eventMesg.setTimestamp(new DateTime(0));
        eventMesg.setEvent(Event.USER_MARKER);
        eventMesg.setEventType(EventType.MARKER);
        encoder.write(eventMesg);

        ActivityMesg activityMesg = new ActivityMesg();
        activityMesg.setTimestamp(new DateTime(timestamp));
        activityMesg.setLocalTimestamp((long) localTimestamp);
        encoder.write(activityMesg);
        encoder.close();

        sendFitFile(del);
    }


    private void _receivedData(byte[] value) {

        // List replies are collected into a file. All other replies go straight to listeners,
        // tagged with the current operation.
        if (mCmdCode == OP_READ_FILES) {
            handleFileList(IGS_SUCCESS, value);
        } else {
            dispatchData(IGS_SUCCESS, mCmdCode, value);
        }

    }

    private void handleFileList(int result, byte[] value) {

        final File file = new File(CMD_ROOT_DIR, IGS_FILE_LIST);
        try {
            // IGS_COMPLETE comes from the silence timeout with value null. Any other result
            // appends the chunk.
            if (result == IGS_COMPLETE) {
                if (!file.exists()) {

                    // 骑行台返回空文件表示没有数据
                    dispatchFiles(null);

                } else {

                    // Old entries are dropped before decoding, so the map holds only the latest
                    // list.
                    if (mIGSFileMap != null) {
                        mIGSFileMap.clear();
                    }

                    // A file that fails the check goes to the catch block, which reports null and
                    // deletes the file.
                    boolean isValid = FitUtils.checkFitFile(file);
                    if (!isValid) {
                        throw new FitRuntimeException("wrong fit file");
                    }

                    final List<IGSPFile> list = new ArrayList<>();

                    Decode decode = new Decode();
                    decode.addListener(new MesgListener() {
                        @Override
                        public void onMesg(Mesg mesg) {
                            int mesgNum = mesg.getNum();
                            if (mesgNum == MesgNum.ACTIVITY) {
                                ActivityMesg activityMesg = new ActivityMesg(mesg);

                                IGSPFile igsFile = new IGSPFile();
                                // id is the activity timestamp in Java milliseconds, while
                                // timestamp keeps the FIT value that _readFitFile later sends
                                // back.
                                igsFile.id = activityMesg.getTimestamp().getDate().getTime();
                                igsFile.localTimeStamp = activityMesg.getLocalTimestamp();
                                // size is 1000 times the total timer time, e.g. 60 gives 60000.
                                // dispatchData divides the received byte count by it to get
                                // progress.
                                igsFile.size = 1000 * activityMesg.getTotalTimerTime();
                                igsFile.timestamp = activityMesg.getTimestamp().getTimestamp();
                                list.add(igsFile);

                                if (mIGSFileMap == null) {
                                    mIGSFileMap = new LongSparseArray<>();
                                }

                                mIGSFileMap.put(igsFile.id, igsFile);
                            }
                        }
                    });

                    FileInputStream inputStream = new FileInputStream(file);
                    decode.read(inputStream);
                    inputStream.close();
                    decode.nextFile();

                    // Deleted after decoding so the next list read starts from an empty
                    // accumulator.
                    file.delete();

                    dispatchFiles(list);

                }
            } else {

                // Append mode: each notification chunk is added after the bytes of earlier chunks
                // of the same reply.
                FileOutputStream outputStream = new FileOutputStream(file, true);
                outputStream.write(value);
                outputStream.close();

            }
        } catch (IOException | FitRuntimeException e) {

            // Any failure reports null and removes the partial file, so the next read starts
            // fresh.
            dispatchFiles(null);
            file.delete();
            e(e);

        }
    }


    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        int what = msg.what;
        switch (what) {
            case OP_RECEIVED_DATA:
                byte[] data = (byte[]) msg.obj;
                _receivedData(data);
                break;
            case OP_READ_FILES:
                // Replies are queued on this same handler as OP_RECEIVED_DATA, so they are
                // processed after mCmdCode is updated here.
                _readFileList();
                mCmdCode = OP_READ_FILES;
                break;
            case OP_READ_FIT:
                _readFitFile((Long) msg.obj);
                mCmdCode = OP_READ_FIT;
                break;
            case OP_DELETE_FIT:
                _deleteFile(msg.arg1, msg.arg2);
                mCmdCode = OP_DELETE_FIT;
                break;
            default:
                // Timeout messages have the 16 bit set in what, e.g. 22 = 16 | OP_READ_FIT, and
                // arg1 holds the op.
                if ((what & OP_CHECK_TIME_OUT) == OP_CHECK_TIME_OUT) {

                    if (msg.arg1 == OP_READ_FILES) {
                        // Silence after list chunks ends the list, so the collected file is
                        // decoded.
                        handleFileList(IGS_COMPLETE, null);
                    } else {
                        // For other ops, listeners get IGS_COMPLETE with null data, and the
                        // current file's counter is reset.
                        dispatchData(IGS_COMPLETE, msg.arg1, null);
                        IGSPFile currentFile = mIGSFileMap != null ? mIGSFileMap.get(mCurrentFileId) : null;
                        if (currentFile != null) {
                            currentFile.readBytes = 0;
                        }
                    }

                }
        }
    }


    /**
     * files is null on failure and when the trainer reported no files.
     */
    private void dispatchFiles(List<IGSPFile> files) {

        if (mListenerSet != null) {

            for (IIGSPListener l : mListenerSet) {

                l.onReadFiles(files);

            }

        }
    }

    private void dispatchData(int result, int operation, byte[] data) {

        if (mListenerSet != null) {

            // The counter advances only for data chunks, and only when mCurrentFileId is in the
            // map, so -1 or an unknown id skips it.
            IGSPFile currentFile = data != null && mIGSFileMap != null ? mIGSFileMap.get(mCurrentFileId) : null;
            if (currentFile != null) {
                currentFile.readBytes = currentFile.readBytes + data.length;
            }

            for (IIGSPListener l : mListenerSet) {

                l.onReceivedData(
                        result,
                        operation,
                        data);


                if (data != null) {
                    if (currentFile != null) {
                        // readBytes is a long and size is a float, so the division is floating
                        // point. For example, 30000 / 60000 = 0.5 gives 50. It is computed per
                        // listener, after that listener's onReceivedData call.
                        float progress = currentFile.readBytes / currentFile.size;
                        l.onProgressUpdate((int) (100 * progress));
                    }
                }
            }

        }
    }

    /**
     * Gatt Callback
     */
    static class IGSportGattCallback extends BaseBluetoothGattCallback<IGSportDevice> {


        public IGSportGattCallback(IGSportDevice igSportDevice) {
            super(igSportDevice);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            // Only notifications from the reader characteristic are handled.
            if (UUID.fromString(BLEAttributes.BLE_IGPS_READER).equals(characteristic.getUuid())) {
                IGSportDevice igSportDevice = mClientRef;

                // Cancel, then re-arm: the timeout fires only after IGS_DEFAULT_TIMEOUT ms with no
                // further chunk, which is how completion is detected. The payload is processed on
                // the handler thread.
                igSportDevice.removeTimeoutMessage(igSportDevice.mCmdCode);

                byte[] value = characteristic.getValue();

                igSportDevice.mLocalHandler.obtainMessage(OP_RECEIVED_DATA, value).sendToTarget();
                igSportDevice.sendTimeoutMessage(igSportDevice.mCmdCode);
            }
        }
    }

    /**
     * One activity on the trainer, taken from the file list. readBytes is private, so only the
     * enclosing device updates it.
     */
    public static class IGSPFile {

        public long id;
        public float size;
        public long localTimeStamp;

        public long timestamp;
        public long duration;

        private long readBytes;

    }

    public interface IIGSPListener {

        void onProgressUpdate(int progress);

        void onReadFiles(List<IGSPFile> files);

        void onReceivedData(int result, int operation, byte[] data);
    }

    /**
     * Listeners live in a HashSet created on first registration, so an equal listener is stored
     * only once.
     */
    public void registerIGSListener(IIGSPListener listener) {

        if (mListenerSet == null) {
            mListenerSet = new HashSet<>();
        }

        mListenerSet.add(listener);

    }

    public void removeIGSListener(IIGSPListener listener) {

        if (mListenerSet != null) {
            // Removing before any registration does nothing.
            mListenerSet.remove(listener);
        }
    }

}
