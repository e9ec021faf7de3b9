/*
 * Drives the sync of one device file at a time over FIT. A subclass starts the transfer in
 * syncImpl, and FitManager reports back through the callback methods here. Once the whole file has
 * arrived, onFitReceived hands it to FitManager for decoding. Each decoded message is forwarded to
 * the FitProcessor, and the end-of-decode signal triggers uploadToServer and a synced status.
 * currentDeviceFile marks the transfer in progress; a synced or failed status replaces it with the
 * next queued file from pop(). init must run first, because it creates the FitManager and sets the
 * processor.
 */
package im.xingzhe.lib.devices.sync;

import com.garmin.fit.Mesg;
import com.garmin.fit.SessionMesg;

import im.xingzhe.lib.devices.core.sync.AbstractSyncManager;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;

import java.io.File;

/**
 * 基于FIT协议进行同步的SyncManager
 */
public abstract class AbstractFitSyncManager extends AbstractSyncManager
        implements FitManager.FitManagerCallback {

    protected FitManager fitManager;
    protected FitProcessor fitProcessor;

    /**
     * Non-null while a file is being transferred or decoded, which keeps isSynchronising true even
     * when the base class reports idle.
     */
    private DeviceFile currentDeviceFile;

    @Override
    public void abortAll() {

    }

    @Override
    public String getPath(long id) {
        if (fitManager != null) {
            return fitManager.getPath(String.valueOf(id));
        }
        return null;
    }

    /**
     * Any earlier FitManager is released first, so its worker thread quits and its leftover .tmp
     * files are removed before a new one takes over localDir.
     */
    protected void init(String localDir, FitProcessor processor) {
        if (fitManager != null) {
            fitManager.release();
        }
        fitManager = new FitManager(localDir, this);
        fitProcessor = processor;
    }

    @Override
    public boolean isSynchronising() {
        return super.isSynchronising() ||
                currentDeviceFile != null;
    }

    @Override
    protected boolean onSync(DeviceFile f) {
        // When syncImpl returns false, no transfer started, so the file is reported as failed at
        // once instead of being left as current.
        boolean syncing = syncImpl(f);
        if (syncing) {
            currentDeviceFile = f;
                notifySyncStatus(f, DeviceFileStatus.STATUS_SYNCING.getStatus());
        } else {
            currentDeviceFile = null;
            notifySyncStatus(f, DeviceFileStatus.STATUS_SYNC_FAIL.getStatus());
        }
        return syncing;
    }

    @Override
    protected void notifySyncStatus(DeviceFile f, int status, final String errorMsg, boolean liteActivity) {
        super.notifySyncStatus(f, status, errorMsg, liteActivity);
        // Only final outcomes advance the queue: synced or failed replaces the current file with
        // whatever pop() returns, while syncing and other statuses leave it untouched.
        DeviceFileStatus deviceFileStatus = DeviceFileStatus.valueOf(status);
        if (deviceFileStatus != null) {
            switch (deviceFileStatus) {
                case STATUS_SYNCED:
                case STATUS_SYNC_FAIL:
                    currentDeviceFile = pop();
                    break;
            }
        }
    }

    /** 子类实现此方法 */
    protected abstract boolean syncImpl(DeviceFile f);

    @Override
    public void onSport(FitTrans fitTrans, SessionMesg data) {
        if (fitProcessor != null) {
            fitProcessor.onSport(data);
        }
    }

    public DeviceFile getCurrentDeviceFile() {
        return currentDeviceFile;
    }

    @Override
    public void onError(FitTrans fitTrans, Throwable error) {
        error.printStackTrace();

        DeviceFile deviceFile = null;

        // 获取失败的文件
        deviceFile = getDeviceFileById(fitTrans.getId());

        // With no matching queued file, nothing is reported and the file on disk is kept.
        if (null != deviceFile) {
            // 回调结果，并移除待同步列表
            notifySyncStatus(deviceFile, DeviceFileStatus.STATUS_SYNC_FAIL.getStatus());
            // 删除该文件
            if (fitTrans.path != null) {
                // After a decode failure, fitTrans.path points at the renamed .fit file, so the
                // received data is discarded rather than reused.
                File file = new File(fitTrans.path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }

    }

    @Override
    public void onFitReceived(FitTrans fitTrans) {
        DeviceFile deviceFile = getDeviceFileById(fitTrans.getId());
        if (deviceFile == null) {
            return;
        }

        // 回调processor解析fit文件接口
        if (fitManager != null && fitProcessor != null) {
            // onStart runs before decode is queued, so the processor is ready before the worker
            // thread starts delivering messages.
            fitProcessor.onStart(fitTrans);
            fitManager.decode(fitTrans);
        } else {
            // Without a manager or processor, the received file cannot be decoded, so the sync
            // ends as failed and the queue moves on.
            notifySyncStatus(deviceFile, DeviceFileStatus.STATUS_SYNC_FAIL.getStatus());
            return;
        }
    }

    @Override
    public void onMesg(FitTrans fitTrans, Mesg mesg) {
        if (mesg == null) {
            // mesg==null表示fit decode结束
            DeviceFile deviceFile = getDeviceFileById(fitTrans.getId());
            // The null message also arrives after a decoder error that was ignored because of
            // ignoreDecoderError, so a partly decoded file still completes here.
            fitProcessor.onComplete(fitTrans);
            // 上传到server
            uploadToServer(deviceFile);

            // 同步成功，取下一个
            notifySyncStatus(deviceFile, DeviceFileStatus.STATUS_SYNCED.getStatus());
        } else {
            fitProcessor.onMesg(mesg);
        }
    }

    /**
     * 上传到服务器。注意，该方法在worker线程中回调
     * @param deviceFile 同步文件
     */
    protected void uploadToServer(DeviceFile deviceFile) {

    }

}
