/*
 * Turns FIT data chunks received from a device into decoded messages for a FitProcessor. writeData
 * wraps each chunk for the current queue item and hands it to a FitManager that was built with
 * this object as its callback. onFitReceived then starts decoding, onMesg and onSport forward the
 * messages, and a null message ends the file. The file's status becomes 2 when decoding starts, 3
 * when it completes and 4 on failure. The volatile released flag, set first by release, makes late
 * callbacks stop early.
 */
package im.xingzhe.devices.sync;

import androidx.annotation.WorkerThread;

import com.garmin.fit.Mesg;
import com.garmin.fit.SessionMesg;

import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.sync.FitManager;
import im.xingzhe.lib.devices.sync.FitProcessor;
import im.xingzhe.lib.devices.sync.FitTrans;

import java.util.concurrent.CancellationException;

/**
 * 设备同步单个文件管理。
 */
abstract class FitSyncManager extends QueuedSyncManager implements FitManager.FitManagerCallback {

    /**
     * Volatile so callbacks running on another thread see the flag as soon as release() sets it.
     */
    private volatile boolean released;
    private FitManager fitManager;
    private FitProcessor fitProcessor;

    FitSyncManager() {
        super();
        initFit(null, null);
    }

    /** 初始化Fit解析 */
    FitSyncManager(FitProcessor processor, String fitCacheRootDir) {
        super();
        initFit(processor, fitCacheRootDir);
    }

    @Override
    public boolean shouldSyncWithServer() {
        return false;
    }

    /**
     * 写入新获取的数据
     * @param payload byte[]，设备返回的数据
     */
    void writeData(byte[] payload, boolean completed) {
        DeviceFile currentFile = getCurrentItem();
        if (fitManager != null && currentFile != null) {
            FitTrans trans = FitTrans.get();
            trans.setIgnoreDecoderError(ignoreDecoderErrors());
            trans.setIgnoreCRC(ignoreCrcErrors());
            trans.setPlayload(payload);
            trans.setCompleted(completed);
            trans.setId(currentFile.getId());
            fitManager.write(trans);
        }
    }

    @WorkerThread
    @Override
    protected boolean canSync(DeviceFile item) {
        return false;
    }

    @Override
    protected boolean isAlreadySynced(long id) {
        // Copied to a local so that a concurrent release() nulling the field between the check and
        // the call cannot cause a NullPointerException.
        FitManager fitManager = this.fitManager;
        return fitManager != null && fitManager.findFitFile(String.valueOf(id)) != null;
    }

    @Override
    public String getPath(long id) {
        return fitManager.getPath(String.valueOf(id));
    }

    @Override
    public void onError(FitTrans trans, Throwable e) {
        fitProcessor.onError(trans, e);
        // The processor still hears about the error after release, but the queue and status are
        // only touched while not released.
        if (!released) {
            clearCurrent();
            updateStatus(trans.getId(), 4);
        }
    }

    @Override
    public void onFitReceived(FitTrans trans) {

        if (released) {
            return;
        }

        if (fitManager != null) {
            updateStatus(trans.getId(), 2);
            fitProcessor.onStart(trans);
            fitManager.decode(trans);
        } else {
            clearCurrent();
            updateStatus(trans.getId(), 4);
        }
    }

    @Override
    public void onMesg(FitTrans trans, Mesg mesg) {
        if (released) {
            // Throwing rather than returning keeps a released processor from being fed and lets
            // the caller of this callback see the cancellation.
            throw new CancellationException("FIT sync released");
        }
        if (mesg == null) {
            fitProcessor.onComplete(trans);

            if (shouldSyncWithServer()) {
                DeviceFile currentFile = getCurrentItem();
                // The result of canSync is not used, so status 3 follows whether or not it
                // succeeds.
                canSync(currentFile);
            }

            updateStatus(trans.getId(), 3);
        } else {
            fitProcessor.onMesg(mesg);
        }
    }

    @Override
    public void onSport(FitTrans trans, SessionMesg data) {
        if (released) {
            throw new CancellationException("FIT sync released");
        }
        fitProcessor.onSport(data);
    }

    @Override
    public void release() {
        // Set before anything is torn down so callbacks arriving during teardown return or throw
        // instead of using the FitManager being released.
        this.released = true;
        super.release();

        FitManager fitManager = this.fitManager;
        if (fitManager != null) {
            fitManager.release();
            this.fitManager = null;
        }
    }

    /**
     * 初始化Fit解析
     * @param fitProcessor  Fit消息处理器
     * @param fitCacheRootDir 原始Fit文件缓存目录
     */
    protected void initFit(FitProcessor fitProcessor, String fitCacheRootDir) {
        // Clearing released lets the manager be set up again, and subclasses call this after
        // construction to swap in their own processor and cache directory.
        released = false;
        this.fitProcessor = fitProcessor;
        fitManager = new FitManager(fitCacheRootDir, this);
    }

    /**
     * 是否忽略CRC错误。
     * @return  默认返回false。
     */
    protected boolean ignoreCrcErrors() {
        return false;
    }

    /**
     * 是否忽略解析期间错误。
     * @return  默认返回false。
     */
    protected boolean ignoreDecoderErrors() {
        return false;
    }
}
