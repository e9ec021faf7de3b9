/*
 * Adapts the queued sync flow to a XossDeviceController: file lists, downloads and deletions are
 * requested through the controller, and its SprintListener callbacks become list, progress and
 * status updates. loadFileList parses a cached filelist.txt from the FIT directory when one exists
 * and otherwise asks the device. Each list entry becomes a FitDeviceFile with a fresh id and a
 * start time parsed from its name. A received FIT file goes to onFitReceived tagged with the
 * current item's id, and the end of a multi-file run posts a notification with the totals. Load,
 * request and delete do nothing until setDeviceController supplies a controller.
 */
package im.xingzhe.devices.sync;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.FitDeviceFile;
import im.xingzhe.lib.devices.sprint.Command;
import im.xingzhe.lib.devices.sprint.Commands;
import im.xingzhe.lib.devices.sprint.SprintFile;
import im.xingzhe.lib.devices.sprint.SprintListener;
import im.xingzhe.lib.devices.sprint.XossDeviceController;
import im.xingzhe.lib.devices.sprint.utils.SprintFileHelper;
import im.xingzhe.lib.devices.sync.FitProcessor;
import im.xingzhe.lib.devices.sync.FitTrans;
import im.xingzhe.mvp.view.activity.MainTabActivity;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.util.noti.NotificationConstants;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Sprint 设备同步管理类
 */
public abstract class SprintSyncManager extends FitSyncManager implements SprintListener {

    /**
     * Fixed id, so each new summary replaces an earlier one that is still shown.
     */
    private static final int NOTIFICATION_ID = 1000;

    private String fitDir;

    private XossDeviceController deviceController;

    /**
     * Set by delete and read back in the delete-command callback, then reset to -1.
     */
    private long pendingFileId; // 当前正在删除的文件的ID

    public SprintSyncManager() {
    }

    /**
     * Expects a fourteen-digit stem in year, month, day, hour, minute, second order.
     */
    private static final SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Strips the last extension and parses the stem in the default time zone; a name with no dot,
     * a leading dot, or a stem the pattern rejects gives -1.
     */
    private long parseStartTime(String fileName) {
        int idx = fileName.lastIndexOf(".");
        if (idx > 0) {
            String s = fileName.substring(0, idx);
            try {
                return FILE_NAME_FORMAT.parse(s).getTime();
            } catch (ParseException e) {
                return -1;
            }
        }
        return -1;
    }

    @Override
    void loadFileList() {
        if (deviceController == null) {
            return;
        }
        // A cached list file is parsed at once; without one, the device's list arrives later
        // through onFileReceived.
        File file = new File(fitDir, "filelist.txt");
        if (file.exists()) {
            onGetFileList(SprintFileHelper.parseFileList(fitDir, file.getAbsolutePath()));
        } else {
            // 重新请求获取列表
            deviceController.getFileList();
        }
    }

    @Override
    boolean requestFile(DeviceFile file) {
        if (deviceController == null) {
            return false;
        }
        // Returns true once the request is sent; the outcome comes back through onCmdStatus or
        // onFileReceived.
        deviceController.getFile(file.getName());
        return true;
    }

    @Override
    public void delete(long id) {
        if (deviceController == null) {
            return;
        }

        // No delete is sent while a sync is in progress.
        if (isSynchronising()) {
            return;
        }

        DeviceFile item = findFile(id);
        if (item != null) {
            // The id is kept so that the delete callback, which identifies the file by name, can
            // update and remove the right entry.
            pendingFileId = item.getId();
            deviceController.delete(item.getName());
        }
    }

    @Override
    protected boolean isAlreadySynced(long id) {
        // A file counts as synced when its local copy exists with the listed size, so sync()
        // queues only files that have not been fully downloaded.
        return isFileDownloaded(findFile(id));
    }

    @Override
    public String getPath(long id) {
        return getItem(id) != null ? getItem(id).getPath() : null;
    }

    @Override
    public void onCmdStatus(Command cmd, int status, byte[] bytes) {
        // Only the request code and the file name parsed from the command are used; both branches
        // ignore names that do not end in "fit".
        byte request = cmd.getCmd();
        String fileName = Commands.parseFileName(cmd);
        switch (request) {
            case 5: // 获取文件
                if (fileName.endsWith("fit")) {
                    DeviceFile item = getCurrentItem();
                    // A non-zero status on a file request marks the current file failed, which
                    // moves the queue on, and then deletes whatever is at its local path. item is
                    // captured first, so the path still belongs to the failed file even if the
                    // next file has already started.
                    if (item != null && status != 0) {
                        updateStatus(item.getId(), 4);

                        String path = getPath(item.getId());

                        if (!TextFormatUtils.isEmptyOrNull(path)) {
                            FileUtils2.deleteFile(path);
                        }
                    }
                }
                break;
            case 13: // 删除文件
                if (fileName.endsWith("fit")) {
                    // Reports 6 for a zero status and 7 otherwise without recording it as the last
                    // status, so the queue is not touched; the file is then dropped from the
                    // cached list.
                    updateStatusWithMessage(
                            pendingFileId,
                            status == 0 ? 6 : 7,
                            null,
                            false
                    );
                    removeFile(pendingFileId);
                    pendingFileId = -1;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFileReceived(String file) {
        // The same callback delivers both the list file and FIT downloads; SprintFileHelper tells
        // them apart from the received path.
        if (SprintFileHelper.isFileList(file)) {
            onGetFileList(SprintFileHelper.parseFileList(fitDir, file));
        } else {
            // Fit文件
            FitTrans transfer = FitTrans.get();
            DeviceFile item = getCurrentItem();
            if (item != null) {
                transfer.setId(item.getId());
                transfer.setPath(file);
                onFitReceived(transfer);
            }
        }
    }

    /**
     * 文件列表回调
     */
    public void onGetFileList(List<SprintFile> fileList) {
        if (fileList != null) {
            List<DeviceFile> files = new ArrayList<>();
            for (SprintFile sf : fileList) {
                FitDeviceFile file = new FitDeviceFile();
                // id, timestamp and localTimestamp all take the same fresh nextId value, so every
                // reload gives the files new ids and earlier ids no longer match.
                file.id = file.timestamp = file.localTimestamp = nextId();
                file.size = sf.getSize();
                file.name = sf.getFileName();
                file.path = sf.getPath();
                file.startTime = parseStartTime(sf.getFileName());
                files.add(file);
            }

            notifyFileList(files);
        } else {
            // A null list is still forwarded so that listeners hear back, and the cached list is
            // kept.
            notifyFileList(null);
        }
    }

    @Override
    public void onProgressUpdate(Command cmd, float progress) {
        DeviceFile item = getCurrentItem();
        if (item != null) {
            notifyProgress(item.getId(), progress);
        }
    }

    /**
     * 文件同步完成回调
     */
    @Override
    protected void onSyncFinished(int sync, int fail) {

        // Builds a summary of the synced and failed counts that opens MainTabActivity when tapped.
        // The channel is created before posting, and creating an existing channel again is
        // allowed.
        Context context = App.getContext();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent activityIntent = new Intent(context, MainTabActivity.class);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String recordDetail = context.getString(
                R.string.str_sync_notification_message_detail,
                sync,
                fail
        );
        String tickerIson = context.getString(R.string.str_sync_notification_ticker);

        Notification notification = new NotificationCompat.Builder(context, NotificationConstants.CHANNEL_ID_SYNC_WORKOUT)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(context.getString(R.string.str_sync_notification_ticker))
                .setChannelId(NotificationConstants.CHANNEL_ID_SYNC_WORKOUT)
                .setContentTitle(context.getString(R.string.str_sync_notification_message_detail, sync, fail))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, activityIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(tickerIson).bigText(
                        recordDetail))
                .setDefaults(android.app.Notification.DEFAULT_ALL)
                .build();

        NotificationChannel nc = new NotificationChannel(NotificationConstants.CHANNEL_ID_SYNC_WORKOUT, "示例骑行", NotificationManager.IMPORTANCE_HIGH);
        nc.setDescription("示例骑行同步服务");
        nc.enableVibration(true);

        nm.createNotificationChannel(nc);
        nm.notify(NOTIFICATION_ID, notification);
    }

    @Override
    public void release() {
        super.release();
        // After this, load, request and delete return early until a new controller is set.
        if (deviceController != null) {
            deviceController.unregisterXossDeviceListener(this);
        }
        deviceController = null;
    }

    @Override
    protected void initFit(FitProcessor processor, String fitDir) {
        super.initFit(processor, fitDir);
        // Keeps the directory that loadFileList searches for filelist.txt.
        this.fitDir = fitDir;
    }

    /**
     * A null file, a missing local copy or a size mismatch counts as not downloaded: a listed size
     * of 2048 with 1024 bytes on disk gives false.
     */
    protected boolean isFileDownloaded(DeviceFile file) {
        if (file != null) {
            File f = new File(file.getPath());
            if (f.exists() && f.length() == file.getSize()) {
                return true;
            }
        }
        return false;
    }

    protected void setDeviceController(XossDeviceController deviceController) {
        // Moves the listener registration from the old controller to the new one, so callbacks
        // come from one controller only; passing null just detaches.
        if (this.deviceController != null) {
            this.deviceController.unregisterXossDeviceListener(this);
        }
        this.deviceController = deviceController;
        if (deviceController != null) {
            deviceController.registerXossDeviceListener(this);
        }
    }

}
