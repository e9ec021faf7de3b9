/*
 * Handles file-transfer packets made of type-length-value entries. Entries that set the transfer
 * name and chunk index are kept on the instance and decide how later file-content entries are
 * parsed. Content goes to one of three places by transfer name: whole 34-byte points for ".l"
 * names, 60-byte workouts for ".h" names, or 13-byte file titles for the file-list name. Workouts
 * and titles are joined with leftover bytes from the previous chunk, which are held in a static
 * map shared by all instances. Parsed items go to the sync and file managers or out as Android
 * broadcasts, and encode builds the outgoing request packets.
 */
package im.xingzhe.ble.cmd;

import android.content.Intent;

import com.google.common.base.Strings;

import im.xingzhe.App;
import im.xingzhe.ble.BaseCMD;
import im.xingzhe.ble.BiciFileManager;
import im.xingzhe.ble.BleService;
import im.xingzhe.ble.WorkoutSyncManager;
import im.xingzhe.lib.devices.bici.model.BiciDeviceInfo;
import im.xingzhe.lib.devices.bici.model.BiciFile;
import im.xingzhe.lib.devices.bici.model.BiciPoint;
import im.xingzhe.lib.devices.bici.model.BiciWorkout;
import im.xingzhe.util.EventBusHelper;
import im.xingzhe.util.HexUtils;
import im.xingzhe.util.LogUtil;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件传输
 * <p/>
 * header
 * bytes[0]: cmd id      -> value: CMD_ID
 * bytes[1]:             -> value: 16
 * <p/>
 * followed by entries of type (1 byte), length (2 bytes) and value.
 * <p/>
 * File content of "*.l" files is parsed as points of 34 bytes,
 * content of "*.h" files as workouts of 60 bytes.
 */
public class FileTransCMD extends BaseCMD implements Serializable {

    public static final String CONNECTION_TAG = "con";

    /**
     * Each file-list record is 13 bytes, and each record becomes one BiciFile.
     */
    private static final int FILE_TITLE_LENGTH = 13;
    private static final int POINT_LENGTH = 34;

    private static final int WORKOUT_LENGTH = 60;

    /**
     * A device-info payload is only accepted when its size is exactly one of these three.
     */
    private static final int DEVICE_INFO_LENGTH = 72;
    private static final int DEVICE_INFO_SHORT_LENGTH = 56;
    private static final int DEVICE_INFO_EXT_LENGTH = 64;

    /**
     * When transName equals this value, file content is parsed as a file list instead of by
     * extension.
     */
    private static final String FILE_LIST_DIR = "filelist";

    private static final String EXT_LIST = ".l";
    private static final String EXT_HEAD = ".h";

    public static final byte CMD_ID = 11;

    public static final byte TYPE_FILE_LIST = 1;
    public static final byte TYPE_CYCLING_HEAD = 2;
    public static final byte TYPE_TRANS_NAME = 3;        // file name
    public static final byte TYPE_BICI_INFO = 4;         // bici device info
    public static final byte TYPE_FILE_CONTENT = 5;      // file content
    public static final byte TYPE_PACKAGE_COUNT = 6;     // package count
    public static final byte TYPE_DELETE_NAME = 8;       // delete request
    public static final byte TYPE_EXTRA = 9;
    public static final byte TYPE_DELETE_RESULT = 10;    // 删除结果

    public static final int STATE_START = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_END = 4;

    private String deleteName;
    private String transName;
    /**
     * Set from TYPE_BICI_INFO entries. A value of 0 marks the first chunk of a transfer, and the
     * value is passed to parsePoints.
     */
    private short index;
    private int packageCount;
    private byte[] content;

    private byte deleteResult;

    /**
     * Static, so it is shared across every instance. Keyed by content type as an int, it holds
     * trailing bytes that did not form a whole record so they can be prepended to the next chunk.
     */
    private static Map<Integer, byte[]> pendingChunks = new HashMap<>();

    /**
     * 同步计数，clearPendingData() 时归零
     */
    private static int sessionCounter = 0;

    /**
     * Only this constructor registers the instance with the event bus; the byte-array constructor
     * does not.
     */
    public FileTransCMD() {
        super();
        cmdId = CMD_ID;
        EventBusHelper.getInstance().register(this);
    }

    public FileTransCMD(byte[] datas) {
        super(datas);
    }

    @Override
    public void decode(byte[] datas) {
        if (datas.length < 3) {
            return;
        }

        ByteBuffer bfDatas = ByteBuffer.wrap(datas);

        byte type = 0;
        type = bfDatas.get();
        short length = bfDatas.getShort();
        // A negative length or one past the end of the input stops decoding at this entry.
        if (length < 0 || length > bfDatas.remaining()) {
            return;
        }

        byte[] restDatas = null;
        if (datas.length > length - 3) {
            restDatas = new byte[datas.length - length - 3];
        }

        switch (type) {
            // How content is routed depends on transName and index as they stand on this instance.
            // Entries that set them must be decoded first, either earlier in this packet or in an
            // earlier call on the same object.
            case TYPE_FILE_CONTENT:
                content = new byte[length];
                bfDatas.get(content);
                if (!Strings.isNullOrEmpty(transName)) {
                    // 重新开始同步前清除累积数据
                    if (index == 0 && pendingChunks != null) {
                        pendingChunks.clear();
                    }
                    // Extensions are matched without regard to case, so ".L" and ".l" are treated
                    // alike. Names that match none of the three branches have their content stored
                    // but not parsed.
                    if (transName.toLowerCase().endsWith(EXT_LIST)) {
                        parsePoints(content, index);
                    } else if (transName.toLowerCase().endsWith(EXT_HEAD)) {
                        parseContent(content, TYPE_CYCLING_HEAD);
                    } else if (FILE_LIST_DIR.equals(transName)) {
                        // The file manager is told a list is starting only on the first chunk;
                        // later chunks just add titles.
                        if (index == 0) {
                            BiciFileManager.getInstance().startFileList();
                        }
                        parseContent(content, TYPE_FILE_LIST);
                    }
                }
                break;
            case TYPE_PACKAGE_COUNT:
                if (length >= 2) {
                    // Read as a signed short, so counts above 32767 become negative.
                    packageCount = bfDatas.getShort();
                }
                break;
            case TYPE_TRANS_NAME:
                byte[] titleBytes = new byte[length];
                bfDatas.get(titleBytes);
                // Decoded with the platform default charset.
                transName = new String(titleBytes);
                break;
            case TYPE_CYCLING_HEAD:
                // On decode this entry type fills deleteName, while on encode the same type number
                // carries a byte array.
                byte[] delBytes = new byte[length];
                bfDatas.get(delBytes);
                deleteName = new String(delBytes);
                break;
            case TYPE_BICI_INFO:
                if (length >= 2) {
                    // On decode this entry type carries the chunk index and not device info.
                    this.index = bfDatas.getShort();
                }
                break;
            case TYPE_DELETE_RESULT:
                if (length >= 1) {
                    this.deleteResult = bfDatas.get();
                }
                break;
            default:
                bfDatas.position(bfDatas.position() + length);
                break;
        }

        if (restDatas != null) {
            bfDatas.get(restDatas);
            decode(restDatas);
        }
    }

    /**
     * Prepends any saved leftover to the new chunk before parsing. For example, 5 leftover bytes
     * and a 60-byte chunk make 65 bytes, which gives one workout and saves 5 bytes again.
     */
    private synchronized void parseContent(byte[] content, int type) {
        // remove both fetches and clears the leftover, so it is never prepended twice; the int
        // type is autoboxed to match the Integer keys.
        byte[] lastDatas = pendingChunks.remove(type);
        if (lastDatas != null && lastDatas.length > 0) {
            byte[] datas = new byte[content.length + lastDatas.length];
            System.arraycopy(lastDatas, 0, datas, 0, lastDatas.length);
            System.arraycopy(content, 0, datas, lastDatas.length, content.length);
            content = datas;
        }
        // parse the joined content by type
        ByteBuffer bfContent = ByteBuffer.wrap(content);
        switch (type){
            case TYPE_FILE_LIST:
                LogUtil.d(BleService.TAG, "parseContent TYPE_FILE_LIST lastDatas = " + HexUtils.toHexString(lastDatas));
                parseFileList(bfContent);
                break;
            case TYPE_CYCLING_HEAD:
                LogUtil.d(BleService.TAG, "parseContent TYPE_CYCLING_HEAD lastDatas = " + HexUtils.toHexString(lastDatas));
                parseWorkouts(bfContent);
                break;
            case TYPE_BICI_INFO:
                LogUtil.d(BleService.TAG, "parseContent TYPE_BICI_INFO lastDatas = " + HexUtils.toHexString(lastDatas));
                parseDeviceInfo(bfContent);
                break;
            default:
                break;
        }
    }

    /**
     * Clears every saved leftover, not just the point leftover. Then it parses only when the chunk
     * is a whole number of 34-byte points: 68 bytes gives two points, while 70 bytes parses
     * nothing and takes the other sync-state branch.
     */
    private synchronized void parsePoints(byte[] content, int type) {
        // clear head pending chunk
        pendingChunks.clear();

        // only content made of whole points is parsed
        int pointLength = 34;
        if (content.length % pointLength == 0) {
            WorkoutSyncManager.getInstance().onSyncState(2, type);
            ByteBuffer bfContent = ByteBuffer.wrap(content);
            while (bfContent.remaining() >= pointLength) {
                byte[] pointBytes = new byte[pointLength];
                bfContent.get(pointBytes);
                BiciPoint point = new BiciPoint(pointBytes, type);
                LogUtil.d(BleService.TAG, "got a bici point: " + point);
                WorkoutSyncManager.getInstance().addPoint(point);
            }
        } else {
            WorkoutSyncManager.getInstance().onSyncState(5, type);
        }
    }

    private void parseFileList(ByteBuffer bfContent) {
        // Reads 13-byte titles until fewer than 13 bytes are left or a terminating record appears.
        while (bfContent.remaining() >= FILE_TITLE_LENGTH) {
            byte[] titleBytes = new byte[FILE_TITLE_LENGTH];
            bfContent.get(titleBytes);
            BiciFile file = new BiciFile(titleBytes);
            LogUtil.d("bici_sync", "got a file title: " + file);
            String action = "ACTION_BICI_FILE_LIST";
            Intent intent = new Intent(action);
            // A record of type 0x4C is added and broadcast as a list item, and type 0x48 is
            // skipped. Any other type is taken as the end of the list: it sends a broadcast with
            // no item, closes the list and stops the loop.
            if (file.getType() == 0x4C) {
                BiciFileManager.getInstance().addFile(file);
                intent.putExtra("EXTRA_BICI_FILE_LIST_ITEM", file);
                App.getContext().sendBroadcast(intent);
            } else if (file.getType() == 0x48) {
                continue;
            } else {
                // The entry set here is replaced by the code below whenever bytes remain after the
                // terminating record.
                pendingChunks.put((int) TYPE_FILE_LIST, null);
                App.getContext().sendBroadcast(intent);
                BiciFileManager.getInstance().endFileList();
                break;
            }
        }

        // Bytes that do not make a whole title are saved and joined to the next file-list chunk.
        if (bfContent.remaining() > 0) {
            byte[] datas = new byte[bfContent.remaining()];
            bfContent.get(datas);
            pendingChunks.put((int) TYPE_FILE_LIST, datas);
        }
    }

    private void parseWorkouts(ByteBuffer bfContent) {
        while (bfContent.remaining() >= WORKOUT_LENGTH) {
            byte[] workoutBytes = new byte[WORKOUT_LENGTH];
            bfContent.get(workoutBytes);
            BiciWorkout workout = new BiciWorkout(workoutBytes);
            LogUtil.d(BleService.TAG, "got a bici workout: " + workout);
            WorkoutSyncManager.getInstance().addWorkout(workout);
        }

        // A partial workout is saved and completed from the next ".h" chunk.
        if (bfContent.remaining() > 0) {
            byte[] datas = new byte[bfContent.remaining()];
            bfContent.get(datas);
            pendingChunks.put((int) TYPE_CYCLING_HEAD, datas);
        }
    }

    private void parseDeviceInfo(ByteBuffer bfContent) {
        Intent intent = new Intent("ACTION_BICI_FILE_DEVICE_INFO");
        // A payload of the wrong size still sends a broadcast, carrying an empty BiciDeviceInfo,
        // so listeners always get a reply.
        if (bfContent.remaining() == DEVICE_INFO_LENGTH || bfContent.remaining() == DEVICE_INFO_SHORT_LENGTH || bfContent.remaining() == DEVICE_INFO_EXT_LENGTH) {
            byte[] infoBytes = new byte[bfContent.remaining()];
            bfContent.get(infoBytes);
            BiciDeviceInfo info = new BiciDeviceInfo(infoBytes);
            LogUtil.d(BleService.TAG, "got a bici info: " + info);
            intent.putExtra("EXTRA_BICI_DEVICE_INFO", info);
        } else {
            LogUtil.e(BleService.TAG, "bici info length error! " + bfContent.remaining());
            intent.putExtra("EXTRA_BICI_DEVICE_INFO", new BiciDeviceInfo());
        }
        App.getContext().sendBroadcast(intent);
    }

    @Override
    public String toString() {
        return "deleteName = " + deleteName + "\n"
                + " transName = " + transName + "\n"
                + " index = " + index + "\n"
                + " packageCount = " + packageCount + "\n"
                + " content = " + HexUtils.toHexString(content) + "\n"
                + " deleteResult = " + deleteResult;
    }

    @Override
    protected byte[] encode(Map<Byte, Object> map) {
        // Writes only file-list, cycling-head and delete entries; the delete value must be a Byte,
        // while the other two must be byte arrays.
        ByteBuffer buffer = ByteBuffer.allocate(500);
        // command header
        buffer.put(FileTransCMD.CMD_ID);
        // fixed second header byte
        buffer.put((byte) 16);

        // data type : 1 file list
        int length = 2;
        if(map.get(FileTransCMD.TYPE_FILE_LIST) != null){
            buffer.put(FileTransCMD.TYPE_FILE_LIST);
            // data length
            byte[] value = (byte[])map.get(FileTransCMD.TYPE_FILE_LIST);
            buffer.putShort((short) value.length);
            buffer.put(value);
            // Adds the payload plus the 3-byte type and length prefix, so a 13-byte name adds 16
            // bytes.
            length += value.length;
            length += 3;
        }


        // data type : 2 cycling header
        if(map.get(FileTransCMD.TYPE_CYCLING_HEAD) != null){
            buffer.put(FileTransCMD.TYPE_CYCLING_HEAD);
            // data length
            byte[] value = (byte[])map.get(FileTransCMD.TYPE_CYCLING_HEAD);
            buffer.putShort((short) value.length);
            buffer.put(value);
            length += 3;
            length += value.length;
        }

        // data type : 8 delete
        if(map.get(FileTransCMD.TYPE_DELETE_NAME) != null){
            buffer.put(FileTransCMD.TYPE_DELETE_NAME);
            // data length
            Byte delete = (Byte) map.get(FileTransCMD.TYPE_DELETE_NAME);
            buffer.putShort((short) 1);
            buffer.put(delete);
            length += (3 + 1);
        }

        byte[] data = new byte[length];
        buffer.flip();
        buffer.get(data);
        return data;
    }

    /**
     * 清除未传输完成的累积数据并将同步计数归零
     */
    public static void clearPendingData() {
        // 清除累积数据
        pendingChunks.clear();
        sessionCounter = 0;
    }

    public byte getDeleteResult() {
        return deleteResult;
    }

    public void setDeleteResult(byte deleteResult) {
        this.deleteResult = deleteResult;
    }

    public String getDeleteName() {
        return deleteName;
    }

    public String getTransName() {
        return transName;
    }

    public short getIndex() {
        return index;
    }

    public byte[] getContent() {
        return content;
    }

    public int getPackageCount() {
        return packageCount;
    }

    /**
     * Returns the shared static counter, which clearPendingData resets to zero.
     */
    public static int getSessionCounter() {
        return sessionCounter;
    }
}
