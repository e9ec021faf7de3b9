/*
 * Receives files from a device in numbered packets and stores them in a per-device directory on
 * external storage. The directory is named after the address of the device DeviceContext returns
 * for type 1, with colons removed. update appends each packet to a temporary .tmp file, checks
 * packet order and reports progress through BiciNotifier. On the last packet it renames the file
 * to its final name and reports the path. mTransResult and mLastIndex carry a transfer's state
 * between update calls, so packets for one file must start at index 0, with no other transfer
 * interleaved. Other methods read back or delete the stored device-info and file-list files.
 */
package im.xingzhe.devices.ble;

import im.xingzhe.devices.base.Device;
import im.xingzhe.devices.base.DeviceContext;
import im.xingzhe.devices.ble.bici.BiciNotifier;
import im.xingzhe.devices.ble.cmd.FileTransCMD;
import im.xingzhe.devices.ble.model.BiciDeviceInfo;
import im.xingzhe.devices.ble.model.BiciFile;
import im.xingzhe.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

/**
 * 获取对应bici的文件名称并在成功接收完成后返回对应文件完整路径
 */
public class BiCiFileManager {
    private static BiCiFileManager INSTANCE;

    public static final int BICI_SUCCESS = 0;
    public static final int BICI_FAILURE = 1;
    public static final String BICI_INFO = "con";
    public static final String BICI_FILE_LIST = "filelist";
    public static final String HEAD_TAIL = ".h";
    public static final String BODY_TAIL = ".l";
    //每条文件信息的长度
    private static final int ONE_FILE_TITLE_LENGTH = 13;
    public static final int MAX_PROGRESS = 100;
    private final String BICI_TMP_FILE_SUFFIX = ".tmp";

    private File mBiCiFileRoot;
    private int mTransResult;
    private int mLastIndex;

    /**
     * The root is resolved once, on the first getInstance call. If no device is found then, or the
     * path cannot be built, mBiCiFileRoot stays null. The other methods then do nothing, or return
     * null or false, for the life of the singleton.
     */
    private BiCiFileManager() {
        Device device = DeviceContext.getDeviceByType(1);
        if (device != null) {
            String root = device.getAddress().replaceAll(":", "");
            String path = FileUtils.buildExternalDirectoryPath("bici", root);
            if (path != null) {
                mBiCiFileRoot = new File(path);
            }
        }
    }

    public static BiCiFileManager getInstance() {
        synchronized (BiCiFileManager.class) {
            if (INSTANCE == null) {
                INSTANCE = new BiCiFileManager();
            }
        }

        return INSTANCE;
    }

    /**
     * Removes a stale temporary file, and returns false when there is no root or the delete fails.
     * A leftover file also makes the following createNewFile in update fail, which is where that
     * case gets reported.
     */
    private boolean prepareTransfer(String transName) {
        boolean result = false;
        if(mBiCiFileRoot != null) {

            result = true;
            File tmp = generateTmpFile(transName);

            if(tmp.exists()) {
                if(!tmp.delete()) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Synchronized because the transfer state fields are shared across calls. An IOException from
     * the path check or the write propagates to the caller without setting mTransResult.
     */
    public synchronized void update(FileTransCMD transCMD, BiciNotifier notifier) throws IOException {
        String transName = transCMD.getTransName();
        if (mBiCiFileRoot == null || !mBiCiFileRoot.exists() || transName == null) {
            return;
        }

        File tmp = generateTmpFile(transCMD.getTransName());
        // Canonical-path check: a name containing ../ or similar that resolves outside the root is
        // refused.
        if (!isInsideRoot(tmp)) {
            notifier.notifyCmdStatus(transCMD.getCommandId(), BICI_FAILURE);
            mTransResult = BICI_FAILURE;
            return;
        }

        // A single-packet transfer, index 0 of 1, is both begin and end.
        boolean transEnd = transCMD.getIndex() + 1 == transCMD.getPackageCount();
        boolean transBegin = transCMD.getIndex() == 0;

        if(transBegin) {
            mTransResult = BICI_SUCCESS;
            mLastIndex = 0;
            prepareTransfer(transCMD.getTransName());
            if(!tmp.createNewFile()) {
                notifier.notifyCmdStatus(transCMD.getCommandId(), BICI_FAILURE);
                mTransResult = BICI_FAILURE;
                return;
            }
        } else {
            // After a failure, every later packet is dropped silently until a new index 0 restarts
            // the transfer.
            if(mTransResult == BICI_FAILURE) {
                return;
            } else {
                boolean isPointFile = transName.toLowerCase().endsWith(BODY_TAIL);


                if(!tmp.exists()) {
                    notifier.notifyCmdStatus(transCMD.getCommandId(), BICI_FAILURE);
                    mTransResult = BICI_FAILURE;
                    return;
                }

                // Example: after index 3, index 4 is accepted and index 5 fails. .l files skip
                // this check, so their packets may arrive with gaps or out of order.
                if(!isPointFile) {
                    //非.l文件的包序号必须连续
                    if(transCMD.getIndex() - 1 != mLastIndex) {
                        notifier.notifyCmdStatus(transCMD.getCommandId(), BICI_FAILURE);
                        mTransResult = BICI_FAILURE;
                        return;
                    }
                }
            }
        }

        // Example: index 4 of 10 gives 0.5, reported as 50. The min keeps the reported value at
        // most MAX_PROGRESS.
        float progress = (transCMD.getIndex() + 1) / (float) transCMD.getPackageCount();
        mLastIndex = transCMD.getIndex();

        // Opened in append mode, so packets are laid down in arrival order. The stream is closed
        // even when the write throws.
        OutputStream os = new FileOutputStream(tmp, true);
        byte[] data = transCMD.getContent();
        try {
            os.write(data);
        } finally {
            os.close();
        }

        // .h files report no progress.
        if (!transName.toLowerCase().endsWith(HEAD_TAIL)) {
            int p = Math.min(MAX_PROGRESS, (int) (progress * MAX_PROGRESS));
            notifier.notifyProgressUpdate(transCMD.getCommandId(), p);
        }

        if (transEnd) {
            // The final name drops the temp file's last extension, which is the .tmp suffix, so
            // x.l.tmp becomes x.l. An existing file of that name is deleted first, and a failed
            // delete or rename reports failure.
            String path = tmp.getAbsolutePath();
            String name = parseFileName(path);
            File file = new File(mBiCiFileRoot, name);
            if ((!file.exists() || file.delete()) && tmp.renameTo(file)) {
                notifier.notifyGetFile(file.getAbsolutePath());
                tmp.delete();
            } else {
                notifier.notifyCmdStatus(transCMD.getCommandId(), BICI_FAILURE);
                mTransResult = BICI_FAILURE;
            }
        }
    }

    /**
     * Returns null when there is no root or no info file, or when reading or parsing throws.
     */
    public BiciDeviceInfo getBiCiInfo() {
        BiciDeviceInfo deviceInfo = null;

        if (mBiCiFileRoot != null && mBiCiFileRoot.exists()) {
            File conn = new File(mBiCiFileRoot, BICI_INFO);
            if (conn.exists()) {
                BufferedSource src = null;
                try {
                    src = Okio.buffer(Okio.source(conn));
                    deviceInfo = new BiciDeviceInfo(src.readByteArray());
                } catch (Exception e) {
                    deviceInfo = null;
                    e.printStackTrace();
                } finally {
                    closeQuietly(src);
                }
            }
        }

        return deviceInfo;
    }

    public void clear() {
        //删除目录下多有文件
        if(mBiCiFileRoot != null) {
            // Only direct children are removed. File.delete returns false for a non-empty
            // subdirectory, and failures are ignored.
            File[] children = mBiCiFileRoot.listFiles();
            if(children != null && children.length > 0) {
                for(File child: children) {
                    child.delete();
                }
            }
        }
    }

    /**
     * 获取响应当前bici设备的文件信息列表
     * @return
     */
    public List<BiciFile> getBiCiFiles() {
        // Null means no root or no list file. An empty list means the file held no full record or
        // reading failed part way, since the catch clears what was read.
        List<BiciFile> fileList = null;
        if(mBiCiFileRoot != null && mBiCiFileRoot.exists()) {
            File file = new File(mBiCiFileRoot, BICI_FILE_LIST);

            if(file.exists()) {
                fileList = new ArrayList<>();
                BufferedSource src = null;
                try {
                    src = Okio.buffer(Okio.source(file));
                    byte[] item = new byte[ONE_FILE_TITLE_LENGTH];
                    // Reads whole 13-byte records; a trailing partial record is ignored. For
                    // example, a 30-byte file gives two entries, and its last 4 bytes are skipped.
                    while (src.request(ONE_FILE_TITLE_LENGTH)) {
                        src.readFully(item);
                        BiciFile biCiFile = new BiciFile(item);
                        fileList.add(biCiFile);
                    }
                } catch (Exception e) {
                    fileList.clear();
                    e.printStackTrace();
                } finally {
                    closeQuietly(src);
                }
            }
        }

        return fileList;
    }

    /**
     * 筛选出需要同步的骑行记录, 只保留类型为76 ('L')的文件, 其余文件过滤掉.
     * @return
     */
    public List<BiciFile> getSyncFiles() {
        // Filters the list returned by getBiCiFiles in place, and passes null through.
        List<BiciFile> fileList =  getBiCiFiles();
        if (fileList != null) {
            for (Iterator<BiciFile> iterator = fileList.listIterator(); iterator.hasNext(); ) {
                BiciFile bc = iterator.next();
                if (bc.getType() != 76) {
                    iterator.remove();
                }
            }
        }
        return fileList;
    }

    /**
     * False when there is no root, the file is absent, or the delete fails.
     */
    public boolean deleteFileList() {
        if(mBiCiFileRoot != null) {
            File file = new File(mBiCiFileRoot, BICI_FILE_LIST);

            if(file.exists()) {
                return file.delete();
            }
        }

        return false;
    }

    /**
     * Same contract as deleteFileList, for the device-info file.
     */
    public boolean deleteBiciInfo() {
        if(mBiCiFileRoot != null) {
            File file = new File(mBiCiFileRoot, BICI_INFO);

            if(file.exists()) {
                return file.delete();
            }
        }

        return false;
    }

    /**
     * Lists stored files, leaving out in-progress .tmp files. Returns null when there is no root
     * or the directory is empty, and an empty list when it holds only .tmp files.
     */
    public List<File> getBiciFiles() {
        List<File> result = null;
        if(mBiCiFileRoot != null && mBiCiFileRoot.exists()) {
            File[] files = mBiCiFileRoot.listFiles();
            if(files != null && files.length != 0) {
                result = new ArrayList<File>();
                for(File file: files) {
                    if(!file.getAbsolutePath().endsWith(BICI_TMP_FILE_SUFFIX)) {
                        result.add(file);
                    }
                }
            }
        }

        return result;
    }
    
    /**
     * Appends the suffix to the transfer name as given, which may contain separators; update's
     * isInsideRoot check guards the result.
     */
    private File generateTmpFile(String transName) {
        String fileName = transName;
        fileName += BICI_TMP_FILE_SUFFIX;
        
        return new File(mBiCiFileRoot, fileName);
    }

    private void closeQuietly(BufferedSource src) {
        if (src != null) {
            try {
                src.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The trailing separator stops a sibling directory whose name merely starts with the root's
     * name from passing.
     */
    private boolean isInsideRoot(File file) throws IOException {
        String root = mBiCiFileRoot.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(root);
    }

    /**
     * Strips everything from the last dot, so abc.tmp gives abc. A name without a dot is returned
     * whole.
     */
    private String parseFileName(String path) {
        File file = new File(path);
        String name = file.getName();
        int index = name.lastIndexOf(".");
        if(index == -1) {
            index = name.length();
        }

        return name.substring(0, index);
    }


}
