/*
 * Talks to a BLE device over one write characteristic and one notify characteristic: it fetches
 * the device's activity list, reads a FIT file and asks the device to delete an activity. Public
 * calls only post messages to the base class Handler. handleMessage then runs the matching private
 * step, which builds a command, writes it in 20-byte chunks and arms a timeout, and afterwards
 * records the command in mCmdCode. Reader notifications are reposted as OP_RECEIVED_DATA and
 * routed by mCmdCode: list bytes go through the FIT decoder into mIGSFileMap, and other bytes go
 * straight to listeners with progress. Each reader notification restarts the timeout, so a
 * transfer ends only after IGS_DEFAULT_TIMEOUT ms of silence, which listeners see as IGS_COMPLETE
 * or a null file list.
 */
package im.xingzhe.lib.devices.igpsport;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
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

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.ble.AbsBleDevice;
import im.xingzhe.lib.devices.core.ble.BaseBluetoothGattCallback;
import im.xingzhe.lib.devices.utils.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * IGPSport 说明
 * 1. IGPS info 管理，包括文件列表，同步进度等
 * 1.1 读取文件列表
 * 1.2 读取单个文件
 * 2. Fit文件读取
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class IGPSportDevice extends AbsBleDevice {

    /**
     * Set to the most recently constructed device; the static accessors read it, so a second
     * construction replaces the first.
     */
    private static IGPSportDevice INSTANCE;

    /**
     * Same directory as fitDir; every command and scratch file path below is built inside it.
     */
    private final String CMD_ROOT_DIR;
    /**
     * Scratch file names inside CMD_ROOT_DIR. The list and read commands carry a path built from
     * these, the delete command is encoded into one, and IGS_FILE_LIST accumulates the raw list
     * bytes.
     */
    private final String CMD_READ_FILES = "a.f";
    private final String CMD_READ_FIT = "b.f";
    private final String CMD_DELETE_FIT = "c.f";
    private final String IGS_FILE_LIST = "igs_files.fit";
    /**
     * Largest chunk sendCmd writes per GATT request.
     */
    private final int IGSP_BLE_MTU = 20;

    /**
     * Status values passed as the first argument of onReceivedData: IGS_SUCCESS for each data
     * chunk, and IGS_COMPLETE when the timeout ends a transfer.
     */
    public static final int IGS_SUCCESS = 0;
    public static final int IGS_COMPLETE = 1;
    public static final int IGS_FAILURE = 2;

    /**
     * Handler message codes; the OP_READ_* and OP_DELETE_FIT values are also stored in mCmdCode.
     */
    public static final int OP_READ_FILES = 5;
    public static final int OP_READ_FIT = 6;
    public static final int OP_DELETE_FIT = 7;
    public static final int OP_RECEIVED_DATA = 8;
    /**
     * Bit flag ORed onto a command code to form its timeout message, e.g. OP_READ_FIT 6 | 16 = 22.
     * None of the values 5 to 8 has this bit, so handleMessage's default branch can tell timeouts
     * apart.
     */
    public static final int OP_CHECK_TIME_OUT = 16;

    /**
     * Delay in milliseconds before a timeout message fires.
     */
    private final int IGS_DEFAULT_TIMEOUT = 3500;

    private Set<IIGSPListener> mListenerSet;
    private Decode mFitDecoder;
    private String mWorkDir;
    /**
     * Key into mIGSFileMap of the file being read, or -1 when the read command could not be
     * written; used for progress and for resetting readBytes.
     */
    private long mCurrentFileId;
    /**
     * Command whose replies are expected; it decides how _receivedData routes incoming bytes and
     * which timeout a notification restarts.
     */
    private int mCmdCode;
    /**
     * Listed files keyed by activity timestamp in milliseconds; the map is created lazily on the
     * first decoded message.
     */
    private LongSparseArray<IGSPFile> mIGSFileMap;
    /**
     * Set in onServicesDiscovering; sendCmd writes through it.
     */
    private BluetoothGattCharacteristic mIGSPWriter;

    private static final UUID IGSPROT_READER = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID IGPS_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID IGSPROT_WRITER = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * Constructing registers this object as the shared INSTANCE and passes init a callback bound
     * to it.
     */
    public IGPSportDevice(Context context, SmartDevice device, String fitDir) {
        super(device);

        mWorkDir = fitDir;
        CMD_ROOT_DIR = fitDir;
        INSTANCE = this;
        init(context, device.getAddress(), new IGSportGattCallback(this));
    }

    /**
     * The listener set is created lazily, and HashSet drops duplicate registrations of the same
     * listener.
     */
    public void registerIGSListener(IIGSPListener listener) {
        if (mListenerSet == null) {
            mListenerSet = new HashSet<>();
        }

        mListenerSet.add(listener);
    }

    public void removeIGSListener(IIGSPListener listener) {
        if (mListenerSet != null) {
            mListenerSet.remove(listener);
        }
    }

    /**
     * Does nothing until services are discovered; otherwise the work runs later on the handler
     * thread.
     */
    public void readFileList() {
        if (!isServicesDiscovered()) {
            return;
        }

        Handler handler = getHandler();
        handler.sendEmptyMessage(OP_READ_FILES);
    }

    public void deleteFile(int localTimestamp, int timestamp) {
        if (!isServicesDiscovered()) {
            return;
        }

        Handler handler = getHandler();
        handler.sendMessage(handler.obtainMessage(OP_DELETE_FIT, localTimestamp, timestamp));
    }

    /**
     * Unlike readFileList, there is no discovery check here; sendCmd still refuses to write when
     * services are not discovered.
     */
    public void readFitFile(long fileId) {
        Handler handler = getHandler();
        handler.sendMessage(handler.obtainMessage(OP_READ_FIT, fileId));
    }

    /**
     * Splits data recursively: it writes the first 20 bytes at most, then calls itself on the rest
     * only if that write was accepted. E.g. length 45 from offset 0 writes bytes 0-19, 20-39 and
     * then 40-44, three requests. It returns false as soon as one execute call fails, leaving
     * later chunks unsent.
     */
    public boolean sendCmd(final byte[] data, int offset, int length) {
        if (mBluetoothGatt == null || !isServicesDiscovered()) {
            e("Unable to send command to remote device");
            return false;
        }
        int address = offset;
        int bufferLength = length > IGSP_BLE_MTU ? IGSP_BLE_MTU : length;
        byte[] cmd = new byte[bufferLength];
        System.arraycopy(data, offset, cmd, 0, bufferLength);

        d("send data to device: " + ByteUtils.printlnByteArrayToUnsignHexString(cmd));
        boolean result = execute(AbsBleDevice.Request.newWriteRequest(mIGSPWriter, cmd));

        if (result && length > IGSP_BLE_MTU) {
            result = sendCmd(data, address + bufferLength, length - bufferLength);
        }

        return result;
    }

    /**
     * Loads the whole file into memory and sends it as one chunked command; returns false when the
     * file is missing, on a read error, or when a write fails.
     */
    private boolean sendFitFile(File file) {
        if (!file.exists()) {
            return false;
        }

        byte[] cmdBuffer = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int read = -1;
            while ((read = fis.read(buffer)) != -1) bos.write(buffer, 0, read);
            fis.close();
            cmdBuffer = bos.toByteArray();
            d("send file to device: " + ByteUtils.printlnByteArrayToUnsignHexString(cmdBuffer));
            return sendCmd(cmdBuffer, 0, cmdBuffer.length);
        } catch (IOException e) {
            e(e);
        }

        return false;
    }

    /**
     * Removes any pending timeout for the same command before scheduling a new one, so at most one
     * is queued per command; arg1 carries the plain command for handleMessage.
     */
    private void sendTimeoutMessage(int cmd) {
        int what = cmd | OP_CHECK_TIME_OUT;
        Handler sendHandler = getHandler();
        sendHandler.removeMessages(what);
        sendHandler.sendMessageDelayed(sendHandler.obtainMessage(what, cmd, cmd), IGS_DEFAULT_TIMEOUT);
    }

    private void removeTimeoutMessage(int cmd) {
        cmd = cmd | OP_CHECK_TIME_OUT;
        Handler sendHandler = getHandler();
        sendHandler.removeMessages(cmd);
    }

    /**
     * Deleting the old list copy and calling initDecoder to start a fresh FIT stream keep
     * handleFileList from mixing in bytes from an earlier listing.
     */
    private void _readFileList() {
        File motionFile = new File(CMD_ROOT_DIR, CMD_READ_FILES);
        File destinationFile = new File(CMD_ROOT_DIR, IGS_FILE_LIST);
        destinationFile.delete();
        initDecoder();
        if (mIGSFileMap != null) {
            mIGSFileMap.clear();
        }

        GetHistoriesListCommand cmmand = new GetHistoriesListCommand(motionFile.getAbsolutePath());
        byte[] data = cmmand.getCommandData();
        sendCmd(data, 0, data.length);
        sendTimeoutMessage(OP_READ_FILES);
    }

    /**
     * Encodes a small FIT file naming the activity by its timestamp and local timestamp, then
     * sends its bytes as the command. No timeout is armed here; one starts with the first reply
     * notification.
     */
    private void _deleteFile(int locatTimeStamp, int timestamp) {
        File sourceFile = new File(CMD_ROOT_DIR, CMD_DELETE_FIT);
        // Removing an earlier copy means FileEncoder starts from an empty file.
        if (sourceFile.exists()) {
            sourceFile.delete();
        }

        FileEncoder encoder = new FileEncoder(sourceFile);

        // Generate FileIdMesg writer file
        FileIdMesg fileIdMesg = new FileIdMesg();
        fileIdMesg.setType(com.garmin.fit.File.ACTIVITY_SUMMARY);
        fileIdMesg.setTimeCreated(new DateTime(0));
        encoder.write(fileIdMesg);

        //Generate user mark mesg
        EventMesg eventMesg = new EventMesg();
        eventMesg.setTimestamp(new DateTime(0));
        eventMesg.setEvent(Event.USER_MARKER);
        eventMesg.setEventType(EventType.MARKER);
        encoder.write(eventMesg);
        ActivityMesg activityMesg = new ActivityMesg();
        activityMesg.setTimestamp(new DateTime(timestamp));
        activityMesg.setLocalTimestamp((long) locatTimeStamp);
        encoder.write(activityMesg);
        encoder.close();
        sendFitFile(sourceFile);
    }

    /**
     * Needs readFileList to have filled mIGSFileMap; an unknown id returns before any write or
     * timeout. The device is asked for the activity by its local timestamp, while mCurrentFileId
     * keeps the map key so dispatchData can find the entry.
     */
    private void _readFitFile(long fileId) {
        IGSPFile file = mIGSFileMap.get(fileId);

        if (file == null) {
            return;
        }
        File destinationFile = new File(CMD_ROOT_DIR, CMD_READ_FIT);
        GetMultipleFitsCommand command = new GetMultipleFitsCommand(destinationFile.getAbsolutePath(), Collections.singletonList(file.localTimeStamp));
        byte[] data = command.getCommandData();

        if (sendCmd(data, 0, data.length)) {
            mCurrentFileId = fileId;
        } else {
            mCurrentFileId = -1;
        }

        // The timeout is armed whether or not the write succeeded, so listeners still get an
        // IGS_COMPLETE callback.
        sendTimeoutMessage(OP_READ_FIT);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onServicesDiscovering() {
        // The reader characteristic is read once and gets notifications enabled. The writer uses
        // the default write type, which asks for a write response.
        BluetoothGattService igpGatService = mBluetoothGatt.getService(IGPS_SERVICE);
        BluetoothGattCharacteristic characteristic = igpGatService.getCharacteristic(IGSPROT_READER);
        mIGSPWriter = igpGatService.getCharacteristic(IGSPROT_WRITER);
        mIGSPWriter.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        mBluetoothGatt.readCharacteristic(characteristic);
        setCharacteristicNotification(characteristic, true);

        // The battery read and high connection priority are requested before the base class is
        // told that discovery finished.
        readBattery();
        requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        super.onServicesDiscovering();
    }

    /**
     * Clearing every pending message, timeouts included, prevents late listener callbacks after
     * the connection is closed.
     */
    public void closeImmdately() {
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        close();
    }

    /**
     * Status here is always IGS_SUCCESS; only a list request decodes the bytes, and every other
     * command passes them to listeners raw.
     */
    private void _receivedData(byte[] data) {
        int status = IGS_SUCCESS;
        switch (mCmdCode) {
            case OP_READ_FILES:
                handleFileList(status, data);
                break;

            default:
                dispatchData(status, mCmdCode, data);
                break;
        }
    }

    /**
     * Bytes are fed one at a time to the FIT decoder, whose state persists between notifications,
     * so a message split across chunks completes on a later call.
     */
    private void handleFileList(int status, byte[] data) {
        if (data == null) {
            return;
        }

        Exception exception = null;

        File destFile = new File(CMD_ROOT_DIR, IGS_FILE_LIST);

        try {
            Decode.RETURN returnVal = null;

            // Stops at END_OF_FILE, so bytes after the end of the FIT stream in this chunk are not
            // decoded.
            for (int i = 0, count = data.length; i < count && returnVal != Decode.RETURN.END_OF_FILE; i++) {
                returnVal = mFitDecoder.read(data[i]);

                if (returnVal == Decode.RETURN.MESG) {
                    if (mIGSFileMap == null) {
                        mIGSFileMap = new LongSparseArray<>();
                    }

                    Mesg mesg = mFitDecoder.getMesg();
                    // activity message
                    if (mesg.getNum() == 34) {
                        ActivityMesg summaryMesg = new ActivityMesg(mesg);
                        IGSPFile igsFile = new IGSPFile();
                        // The id and map key come from the activity timestamp in milliseconds; a
                        // second activity with the same timestamp replaces the first.
                        igsFile.id = summaryMesg.getTimestamp().getDate().getTime();
                        igsFile.localTimeStamp = summaryMesg.getLocalTimestamp();
                        // Total timer time scaled by 1000, used as the denominator of the progress
                        // percentage.
                        igsFile.size = summaryMesg.getTotalTimerTime() * 1000;
                        igsFile.timestamp = summaryMesg.getTimestamp().getTimestamp();
                        mIGSFileMap.put(igsFile.id, igsFile);
                    }
                }
            }

            // Only the chunk that completes the FIT stream reports the list; earlier chunks just
            // accumulate.
            if (returnVal == Decode.RETURN.END_OF_FILE) {
                removeTimeoutMessage(mCmdCode);
                List<IGSPFile> fileList = new LinkedList<>();
                // LongSparseArray keeps its keys sorted, so the list comes out in ascending
                // timestamp order.
                for (int i = 0, count = mIGSFileMap.size(); i < count; i++) {
                    long key = mIGSFileMap.keyAt(i);
                    fileList.add(mIGSFileMap.get(key));
                }
                dispatchFiles(fileList);

            }

            // Every chunk, including the last, is appended to the list copy on disk.
            FileOutputStream out = new FileOutputStream(destFile, true);
            out.write(data);
            out.close();
            return;
        } catch (IOException e) {
            exception = e;
        } catch (FitRuntimeException e) {
            exception = e;
        }

        // A decode or write error reports a null list and discards the partial copy.
        if (exception != null) {
            dispatchFiles(null);
            destFile.delete();
            e(exception);
        }
    }

    /**
     * Adds the chunk length to the current file's readBytes before notifying, then reports the
     * percentage to each listener. E.g. readBytes 500 with size 2000 gives (int)(500/2000f*100) =
     * 25. A null data value (completion) updates no progress.
     */
    private void dispatchData(int status, int cmd, byte[] data) {
        if (mListenerSet != null) {
            IGSPFile file = mIGSFileMap != null ? mIGSFileMap.get(mCurrentFileId) : null;
            if (data != null && file != null) {
                file.readBytes += data.length;
            }
            for (IIGSPListener listener : mListenerSet) {
                listener.onReceivedData(status, cmd, data);

                if (data != null && file != null) {
                    listener.onProgressUpdate((int) (file.readBytes / file.size * 100));
                }
            }
        }
    }

    private void dispatchFiles(List<IGSPFile> files) {
        if (mListenerSet != null) {
            for (IIGSPListener listener : mListenerSet) {
                listener.onReadFiles(files);
            }
        }
    }

    /**
     * The decoder is reused across listings; nextFile resets it for a new FIT stream.
     */
    private void initDecoder() {
        if (mFitDecoder == null) {
            mFitDecoder = new Decode();
        }

        mFitDecoder.nextFile();
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Each step runs before mCmdCode is assigned, so during the step mCmdCode still holds the
        // previous command.
        switch (msg.what) {
            case OP_READ_FILES:
                _readFileList();
                mCmdCode = OP_READ_FILES;
                break;

            case OP_DELETE_FIT:
                _deleteFile(msg.arg1, msg.arg2);
                mCmdCode = OP_DELETE_FIT;
                break;

            case OP_READ_FIT:
                _readFitFile((Long) msg.obj);
                mCmdCode = OP_READ_FIT;
                break;

            case OP_RECEIVED_DATA:
                _receivedData((byte[]) msg.obj);
                break;

            default:
                // The timeout message carries the plain command in arg1.
                if ((msg.what & OP_CHECK_TIME_OUT) == OP_CHECK_TIME_OUT) {
                    int cmd = msg.arg1;

                    switch (cmd) {
                        case IGPSportDevice.OP_READ_FILES:
                            // A list that never reached END_OF_FILE is reported as null.
                            dispatchFiles(null);
                            break;

                        default:
                            // no more data arrived within the timeout: transfer is complete
                            dispatchData(IGS_COMPLETE, cmd, null);
                            // Resetting readBytes lets a later read of the same file restart its
                            // progress at zero.
                            IGSPFile file = mIGSFileMap != null ? mIGSFileMap.get(mCurrentFileId) : null;
                            if (file != null) {
                                file.readBytes = 0;
                            }
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Reflects only the most recently constructed instance.
     */
    public static boolean isConnectedToDevice() {
        return INSTANCE != null && INSTANCE.isServicesDiscovered();
    }

    public static IGPSportDevice getInstance() {
        return INSTANCE;
    }

    /**
     * Holds the device as mClientRef and forwards its notifications to the device's handler
     * thread.
     */
    static class IGSportGattCallback extends BaseBluetoothGattCallback<IGPSportDevice> {

        public IGSportGattCallback(IGPSportDevice igsportDevice) {
            super(igsportDevice);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            Handler handler = mClientRef.getHandler();

            if (IGSPROT_READER.equals(characteristic.getUuid())) {
                // Restarting the timeout on every chunk means a transfer ends only after
                // IGS_DEFAULT_TIMEOUT ms with no data.
                mClientRef.removeTimeoutMessage(mClientRef.mCmdCode);
                mClientRef.sendTimeoutMessage(mClientRef.mCmdCode);
                handler.obtainMessage(OP_RECEIVED_DATA, characteristic.getValue()).sendToTarget();
            }
        }
    }

    /**
     * Entry in the device's activity list, built in handleFileList; readBytes is progress state
     * for the current read.
     */
    public static class IGSPFile {
        public long id;
        public long localTimeStamp;
        public float size;
        public String name;
        public long timestamp;
        public long duration;
        private long readBytes;
    }

    /**
     * Every callback is made from handleMessage, on the device's handler thread.
     */
    public interface IIGSPListener {
        /**
         * Receives null when the listing times out, fails to decode or fails to save.
         */
        void onReadFiles(List<IGSPFile> files);

        /**
         * The first argument is an IGS_ status, despite its name; buffer is null when it is
         * IGS_COMPLETE.
         */
        void onReceivedData(int data, int cmd, byte[] buffer);

        void onProgressUpdate(int progress);
    }
}
