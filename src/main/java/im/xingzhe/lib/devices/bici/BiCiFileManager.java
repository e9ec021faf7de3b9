/*
 * Stores files received from one paired device under workDir/<address without colons>, and reads
 * back that device's saved file list and info file. A lazily created singleton fixes this
 * directory on the first getInstance, using the first device of type 1. If no provider or device
 * exists, the root stays null and every other public method returns null or false, or does
 * nothing. update is fed each transfer packet, appends it to a name.tmp file and reports failures
 * and progress through a BiciNotifier. On the last packet it renames the file and announces its
 * path.
 */
package im.xingzhe.lib.devices.bici;

import im.xingzhe.lib.devices.api.DeviceProvider;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.bici.cmd.FileTransCMD;
import im.xingzhe.lib.devices.bici.model.BiciDeviceInfo;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 文件管理器.
 * <p>负责保存从设备传输过来的文件.</p>
 */

public class BiCiFileManager {

    /**
     * Read by getBiCiFiles as back-to-back 13-byte records and removed by deleteFileList.
     */
    public static final String BICI_FILE_LIST = "filelist";      //记录文件列表的文件名.
    public static final String BICI_INFO = "con";                //记录BIKE友信息.

    public static final int MAX_PROGRESS = 100;                  //最大进度.

    /**
     * Created once under the class lock; its root directory is never recomputed afterwards.
     */
    private static BiCiFileManager INSTANCE;

    /**
     * BICI_SUCCESS or BICI_FAILURE for the transfer in progress, reset by each packet with index
     * 0; while it is BICI_FAILURE, later packets are dropped without notice.
     */
    private int mTransResult;                                    //文件传输的结果.

    /**
     * Index of the last packet written; for names not ending in .l, the next packet must be
     * exactly this plus one.
     */
    private int mLastIndex;                                      //记录上次的包序号.

    /**
     * Null when no provider or device was found at construction, which the public methods check
     * before touching disk.
     */
    private File mBiCiFileRoot;                                  //文件的目录, workDir/mac

    private static final int ONE_FILE_TITLE_LENGTH = 13;           //文件列表中，一个文件的标记需要13字节空间.
    /**
     * Same values as BiciController.BICI_SUCCESS and BICI_FAILURE; update passes BICI_FAILURE to
     * notifyCmdStatus.
     */
    public static final int BICI_SUCCESS = 0;
    public static final int BICI_FAILURE = 1;

    /**
     * update compares this case-insensitively and sends no progress for names ending in it.
     */
    public static final String HEAD_TAIL = ".h";

    public static final String BODY_TAIL = ".l";

    /**
     * Appended while a file is being received; getBiciFiles hides files ending in it and
     * parseFileName strips it on completion.
     */
    private final String BICI_TMP_FILE_SUFFIX = ".tmp";

    private BiCiFileManager() {
        DeviceProvider deviceProvider = DeviceHelper.getDeviceProvider();
        if (deviceProvider != null) {
            List<SmartDevice> deviceList = deviceProvider.getDevicesByType(1);
            SmartDevice device = (deviceList == null || deviceList.isEmpty()) ? null : deviceList.get(0);
            if (device != null) {
                // Colons are removed so the address forms a single path segment.
                String mac = device.getAddress().replaceAll(":", "");
                String deviceRoot = DeviceHelper.getWorkDir(1);
                mBiCiFileRoot = new File(deviceRoot, mac);
                if (!mBiCiFileRoot.exists()) {
                    // If creation fails, read methods see a missing root and return null, and
                    // update does nothing.
                    mBiCiFileRoot.mkdirs();
                }
            }
        }
    }

    /**
     * 生成临时文件，临时文件的全路径带.tmp
     * 全路径可解析出文件名
     */
    private File generateTmpFile(String fileName){
        fileName += BICI_TMP_FILE_SUFFIX;
        return new File(mBiCiFileRoot, fileName);
    }

    /**
     * 判断文件是否位于workDir/mac目录下
     */
    private boolean isInsideRoot(File file) throws IOException {
        // The trailing separator stops a sibling such as root-other from matching as a prefix;
        // canonical paths resolve '..', so a name like '../x' lands outside and yields false.
        String root = mBiCiFileRoot.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(root);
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
     * 解析出文件名。路径中去目录前缀,去类型后缀
     * @param absolutePath 文件全路径
     * @return 文件名
     */
    private String parseFileName(String absolutePath){
        File f = new File(absolutePath);
        String name = f.getName();
        // Only the last dot is cut: '/r/123.l.tmp' yields '123.l', so the saved file keeps its .h
        // or .l suffix; a name without a dot is returned whole.
        int lastIndexOf = name.lastIndexOf(".");
        if( lastIndexOf == -1 ){
            lastIndexOf = name.length();
        }
        return name.substring(0, lastIndexOf);
    }

    /**
     * 准备文件传输, 即删除已经存在的临时文件.
     * @param transName    文件名
     */
    private boolean prepareTransfer(String transName) {
        if (mBiCiFileRoot == null) {
            return false;
        }
        File ft = generateTmpFile(transName);
        // If a stale temp file cannot be deleted, createNewFile in update returns false and the
        // transfer fails.
        return !ft.exists() || ft.delete();
    }

    /**
     * 清除文件夹下的所有文件.
     */
    public void clear() {
        if (mBiCiFileRoot != null) {
            // Only direct children are deleted; File.delete leaves non-empty subdirectories, and
            // per-file failures are ignored.
            File [] files = mBiCiFileRoot.listFiles();
            if (files != null && files.length > 0) {
                for (File f: files) {
                    f.delete();
                }
            }
        }
    }

    /**
     * 删除Bike友信息文件.
     * @return  true: 删除成功  false: 删除失败.
     */
    public boolean deleteBiciInfo() {
        if (mBiCiFileRoot != null) {
            File con = new File(mBiCiFileRoot, BICI_INFO);
            if (con.exists()) {
                return con.delete();
            }
        }
        // Also reached for a null root or an absent file, so false does not mean the file still
        // exists.
        return false;
    }

    /**
     * 删除文件列表.
     * @return  true: 删除成功    false: 删除失败.
     */
    public boolean deleteFileList() {
        if (mBiCiFileRoot != null) {
            File list = new File(mBiCiFileRoot, BICI_FILE_LIST);
            if (list.exists()) {
                return list.delete();
            }
        }
        return false;
    }

    /**
     * 获取保存在本地的文件列表.
     * @return  文件列表, null: 本地无文件列表.
     */
    public List<im.xingzhe.lib.devices.bici.model.BiciFile> getBiCiFiles() {
        List<im.xingzhe.lib.devices.bici.model.BiciFile> list = null;
        if (mBiCiFileRoot != null && mBiCiFileRoot.exists()) {
            File f = new File(mBiCiFileRoot, BICI_FILE_LIST);
            // Null means no list was saved; an empty list means the file is empty or could not be
            // parsed.
            if (!f.exists()) {
                return null;
            }

            list = new ArrayList<im.xingzhe.lib.devices.bici.model.BiciFile>();
            FileInputStream in = null;
            try {
                in = new FileInputStream(f);
                byte [] buffer = new byte[ONE_FILE_TITLE_LENGTH];
                while (in.read(buffer) != -1) {
                    list.add(new im.xingzhe.lib.devices.bici.model.BiciFile(buffer));
                }
                in.close();
            } catch (Exception e) {
                // Any failure discards entries already parsed, so callers get an empty list rather
                // than a partial one.
                list.clear();
                e.printStackTrace();
                if (in != null) {
                    try { in.close(); } catch (IOException ignored) { }
                }
            }
        }
        return list;
    }

    /**
     * 获取BiciInfo信息.
     * @return  BiciInfo
     */
    public BiciDeviceInfo getBiCiInfo() {
        if (mBiCiFileRoot != null && mBiCiFileRoot.exists()) {
            File f = new File(mBiCiFileRoot, BICI_INFO);
            if (!f.exists()) {
                return null;
            }
            FileInputStream in = null;
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                in = new FileInputStream(f);
                byte [] b = new byte[1024];
                int n;
                // The whole file is gathered in memory in 1024-byte chunks, then parsed in one
                // step; a parse exception is caught below and yields null.
                while ((n = in.read(b)) != -1) {
                    outputStream.write(b, 0, n);
                }
                in.close();
                outputStream.close();
                byte [] data = outputStream.toByteArray();
                return new BiciDeviceInfo(data);
            } catch (Exception e) {
                e.printStackTrace();
                if (in != null) {
                    try { in.close(); } catch (IOException ignored) { }
                }
            }
        }
        return null;
    }


    /**
     * 返回workDir/mac/目录下所有文件
     */
    public List<File> getBiciFiles(){
        List<File> list = null;
        if( mBiCiFileRoot != null && mBiCiFileRoot.exists()){
            File[] files = mBiCiFileRoot.listFiles();
            // An empty directory gives null; a directory holding only .tmp files gives an empty
            // list.
            if( files != null && files.length != 0 ){
                list = new ArrayList<>();
                for( File f : files ){
                    /** 过滤掉.tmp后缀的文件 **/
                    if( !f.getAbsolutePath().endsWith(BICI_TMP_FILE_SUFFIX)){
                        list.add(f);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 列出可以同步的文件
     */
    public List<im.xingzhe.lib.devices.bici.model.BiciFile> getSyncFiles(){
        // Filters the list from getBiCiFiles in place; null passes through when no list file
        // exists.
        List<im.xingzhe.lib.devices.bici.model.BiciFile> biCiFiles = getBiCiFiles();
        if( biCiFiles != null ){
            Iterator<im.xingzhe.lib.devices.bici.model.BiciFile> iterator = biCiFiles.listIterator();
            while( iterator.hasNext() ){
                im.xingzhe.lib.devices.bici.model.BiciFile next = iterator.next();
                /** 只保留类型为76的文件 **/
                if( next.getType() != 76 ){
                    iterator.remove();
                }
            }
        }
        return biCiFiles;
    }

    /**
     * 文件传输过程中写入数据包并更新进度的方法.
     * @param cmd   接收到的传输信令.
     * @param notifier 文件传输的监听器
     * @throws IOException  IO执行相关的异常.
     */
    synchronized public void update(FileTransCMD cmd, BiciNotifier notifier) throws IOException {

        /*
        生成一个临时文件用于传输
         */
        String transName = cmd.getTransName();
        // With no root or no transfer name, nothing happens and nothing is notified; synchronized
        // keeps packets from different threads from interleaving writes or state updates.
        if (mBiCiFileRoot != null && mBiCiFileRoot.exists() && transName != null) {
            File ft = generateTmpFile(cmd.getTransName());
            // A name resolving outside the root is refused before any file is created or written.
            if (!isInsideRoot(ft)) {
                notifier.notifyCmdStatus(cmd.getCommandId(), BICI_FAILURE);
                mTransResult = BICI_FAILURE;
                return;
            }
            float progress;

            // Indices are zero-based: index 9 of 10 packets is the last, and a one-packet transfer
            // stops on its first packet.
            boolean stop = cmd.getIndex() + 1 == cmd.getPackageCount();
            // Index 0 starts a new transfer even if one was unfinished: state is reset and any
            // stale temp file is replaced by an empty one.
            if (cmd.getIndex() == 0) {
                mTransResult = BICI_SUCCESS;
                mLastIndex = 0;

                prepareTransfer(cmd.getTransName());

                if (!ft.createNewFile()) {
                    /*创建临时文件失败，向外发送失败状态*/
                    notifier.notifyCmdStatus(cmd.getCommandId(), BICI_FAILURE);
                    mTransResult = BICI_FAILURE;
                    return;
                }
            }else{
                // After a failure, only a new index 0 packet resumes writing; the failure was
                // already reported once.
                if( mTransResult == BICI_FAILURE ){
                    return;
                }
                /** 根据文件的不同，分别采取不同的传输策略 **/
                boolean isLastFile = transName.toLowerCase(Locale.ROOT).endsWith(BODY_TAIL);
                boolean exists = ft.exists();
                if( !exists ){
                    notifier.notifyCmdStatus(cmd.getCommandId(), BICI_FAILURE);
                    mTransResult = BICI_FAILURE;
                    return;
                }
                if( !isLastFile ){
                    /** 不是.l文件，不允许丢包 **/
                    if( cmd.getIndex() - 1 == mLastIndex ){
                    }else{
                        notifier.notifyCmdStatus(cmd.getCommandId(), BICI_FAILURE);
                        mTransResult = BICI_FAILURE;
                        return;
                    }
                }
            }
            // Index 4 of 10 gives 5/10 = 0.5, reported as 50; Math.min caps the value at 100.
            progress = (cmd.getIndex() + 1) / (float) cmd.getPackageCount();
            mLastIndex = cmd.getIndex();

            // Append mode places each packet after the previous ones; an IOException from the
            // write propagates after the stream is closed, leaving mTransResult unchanged.
            FileOutputStream out = new FileOutputStream(ft, true);
            try {
                out.write(cmd.getContent());
            } finally {
                out.close();
            }

            /** 如果不是头文件，发送进度 **/
            if( !transName.toLowerCase(Locale.ROOT).endsWith(HEAD_TAIL) ){
                notifier.notifyProgressUpdate(cmd.getCommandId(), Math.min(100, (int)(progress*100)));
            }

            /** 最后一包发完，去掉.tmp后缀，准备通知应用层 **/
            if( stop ){
                String fileName = parseFileName(ft.getAbsolutePath());
                File dest = new File(mBiCiFileRoot, fileName);
                boolean renamed = false;
                // An existing file with the final name is deleted first so the rename can take its
                // place; if that delete fails, renamed stays false.
                if( dest.exists() ){
                    if( dest.delete() ){
                        renamed = ft.renameTo(dest);
                    }
                }else{
                    renamed = ft.renameTo(dest);
                }
                // On failure the .tmp file stays in place and no path is announced.
                if( !renamed ){
                    notifier.notifyCmdStatus(cmd.getCommandId(), BICI_FAILURE);
                    mTransResult = BICI_FAILURE;
                    return;
                }
                /** 告诉应用层，收到文件 **/
                notifier.notifyGetFile(dest.getAbsolutePath());
                // After a successful rename the temporary file no longer exists, so this normally
                // has no effect.
                ft.delete();
            }
        }
    }
}
