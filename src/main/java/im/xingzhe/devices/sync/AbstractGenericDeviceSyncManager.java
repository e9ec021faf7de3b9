/*
 * Connects the FIT sync flow to a device controller. The file list and each FIT file are requested
 * through the controller, and its callbacks (onFileReceived, onCmdStatus, onProgressUpdate) feed
 * back file lists, received FIT data, progress and status. Each file-list entry becomes a
 * FitDeviceFile with a locally generated id and a start time parsed from its name. A file counts
 * as already synced when a local file at its path has exactly the recorded size. init must run
 * first so rootDir is set, and setSprintController attaches the controller that every request goes
 * through.
 */
package im.xingzhe.devices.sync;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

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
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.noti.NotificationConstants;
import im.xingzhe.util.text.TextUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractGenericDeviceSyncManager extends FitSyncManager implements SprintListener {

    private static final int NOTIFY_ID = 1000;
    /**
     * Receives this object's callbacks while set; swapped only through setSprintController.
     */
    private XossDeviceController controller;
    /**
     * Id of the file whose delete command is outstanding. It is matched when the device answers
     * command 13, and is -1 after the answer.
     */
    private long deletingFileId;
    private String rootDir;
    /**
     * Parses the file-name stem, which is 14 digits in yyyyMMddHHmmss order with no separators.
     */
    private static final SimpleDateFormat FILE_NAME_FORMMATER = new SimpleDateFormat("yyyyMMddHHmmss");

    protected void init(FitProcessor fitProcessor, String fitDir) {
        super.initFit(fitProcessor, fitDir);
        rootDir = fitDir;
    }

    @Override
    protected void onSyncFinished(int sync, int fail) {
        Context context = App.getContext();
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The same detail text, with the synced and failed counts, is used as the collapsed title
        // and the expanded body.
        String text = context.getString(R.string.str_sync_notification_message_detail, sync, fail);
        String ticker = context.getString(R.string.str_sync_notification_ticker);

        // Tapping opens the main tab activity in a new task. Newer Android releases require a
        // PendingIntent to state its mutability, hence FLAG_IMMUTABLE.
        Notification notification = new NotificationCompat.Builder(context, NotificationConstants.CHANNEL_ID_SYNC_WORKOUT
        ).setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(context.getString(R.string.str_sync_notification_ticker))
                .setChannelId(NotificationConstants.CHANNEL_ID_SYNC_WORKOUT)
                .setContentTitle(context.getString(R.string.str_sync_notification_message_detail, sync, fail))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(ticker).bigText(text))
                .setDefaults(Notification.DEFAULT_ALL)
                .build();

        // On Android 8.0 and later a notification appears only on an existing channel, so the
        // channel is created before notify. Creating it again with the same id does not duplicate
        // it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(NotificationConstants.CHANNEL_ID_SYNC_WORKOUT, "行者骑行", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("行者骑行同步服务");
            mChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // Uses a fixed id, so a later summary replaces the earlier one.
        mNotificationManager.notify(NOTIFY_ID, notification);
    }

    @Override
    void loadFileList() {
        if (controller == null) {
            return;
        }

        // A list file already in rootDir is parsed directly. Otherwise the device is asked, and
        // its reply arrives through onFileReceived.
        File fl = new File(rootDir, "filelist.txt");
        if (fl.exists()) {
            onGetFileList(SprintFileHelper.parseFileList(rootDir, fl.getAbsolutePath()));
        } else {
            controller.getFileList();
        }
    }

    @Override
    boolean requestFile(DeviceFile file) {
        if (controller == null) {
            return false;
        }

        // Returns true once the request is sent. The data arrives later through onFileReceived, or
        // a failure through onCmdStatus.
        controller.getFile(file.getName());
        return true;
    }

    @Override
    public void onProgressUpdate(Command cmd, float progress) {
        DeviceFile df = getCurrentItem();
        if (df != null) {
            notifyProgress(df.getId(), progress);
        }
    }

    @Override
    public void onCmdStatus(Command cmd, int status, byte[] datas) {
        byte c = cmd.getCmd();
        String fName = Commands.parseFileName(cmd);
        switch (c) {

            // 获取文件
            case 5:
                if (fName.endsWith("fit")) {
                    DeviceFile df = getCurrentItem();
                    // A nonzero status marks the current file failed (state 4) and deletes any
                    // partial local copy at its path.
                    if (df != null && status != 0) {
                        updateStatus(df.getId(), 4);

                        String f = getPath(df.getId());
                        if (!TextUtils.isEmptyOrNull(f)) {
                            FileUtils.deleteFile(f);
                        }
                    }
                }
                break;

            // 删除文件
            case 13:
                if (fName.endsWith("fit")) {
                    // The delete result is forwarded as state 6 when the status is 0 and as 7
                    // otherwise, without being stored. The entry is removed in both cases.
                    updateStatusWithMessage(deletingFileId, status == 0 ? 6 : 7, null, false);

                    this.removeFile(deletingFileId);

                    deletingFileId = -1L;
                }
                break;
        }
    }

    @Override
    public void onFileReceived(String file) {
        if (SprintFileHelper.isFileList(file)) {

            onGetFileList(SprintFileHelper.parseFileList(rootDir, file));

        } else {

            FitTrans fitTrans = FitTrans.get();
            DeviceFile currentFile = this.getCurrentItem();
            if (currentFile != null) {
                // The received file is tagged with the current item's id; with no current item it
                // is ignored.
                fitTrans.setId(currentFile.getId());
                fitTrans.setPath(file);
                onFitReceived(fitTrans);
            }
        }
    }

    public void onGetFileList(List<SprintFile> list) {
        if (list != null) {
            List<DeviceFile> files = new ArrayList<DeviceFile>();
            for (SprintFile f : list) {
                FitDeviceFile fdf = new FitDeviceFile();
                fdf.id = nextId();
                // Both timestamps reuse the generated id, not a time from the device.
                fdf.timestamp = fdf.id;
                fdf.localTimestamp = fdf.id;
                fdf.size = f.getSize();
                fdf.name = f.getFileName();
                fdf.path = f.getPath();
                fdf.startTime = parseStartTime(f.getFileName());

                files.add(fdf);
            }

            notifyFileList(files);
        } else {
            notifyFileList(null);
        }
    }

    @Override
    public void delete(long fileId) {
        if (controller == null) {
            return;
        }

        // Deletion is skipped while any sync is in progress or the id is unknown.
        if (!isSynchronising()) {
            DeviceFile file = findFile(fileId);
            if (file != null) {
                deletingFileId = file.getId();
                controller.delete(file.getName());
            }
        }
    }

    @Override
    protected boolean isAlreadySynced(long fileId) {
        return exists(findFile(fileId));
    }

    protected boolean exists(DeviceFile file) {
        boolean exist = false;
        if (file != null) {
            File f = new File(file.getPath());
            if (f.exists()) {
                // The size check rejects partial copies: an entry of 2048 bytes with a 1024-byte
                // local file is not counted as synced.
                if (f.length() == file.getSize()) {
                    exist = true;
                }
            }
        }

        return exist;
    }

    @Override
    public String getPath(final long fileId) {
        return getItem(fileId) != null ? getItem(fileId).getPath() : null;
    }

    private long parseStartTime(String fileName) {
        int p = fileName.lastIndexOf(".");
        // p > 0 also rejects names that begin with a dot. Names with no extension, or whose stem
        // fails to parse (such as "A.fit"), give -1.
        if (p > 0) {
            fileName = fileName.substring(0, p);
            try {
                return FILE_NAME_FORMMATER.parse(fileName).getTime();
            } catch (ParseException t) {
                // ignore.
            }
        }
        return -1;
    }

    protected void setSprintController(XossDeviceController controller) {
        // Unregisters from the previous controller first, so only the current one delivers
        // callbacks; passing null just detaches.
        if (this.controller != null) {
            this.controller.unregisterXossDeviceListener(this);
        }

        this.controller = controller;

        if (controller != null) {
            controller.registerXossDeviceListener(this);
        }
    }

    @Override
    public void release() {
        // The superclass release drops the notifier's listeners and the tag; the controller is
        // then detached.
        super.release();
        if (null != controller) {
            controller.unregisterXossDeviceListener(this);
        }
        this.controller = null;
    }
}
