/*
 * Links device transfers to FitManager and a FitProcessor. Incoming chunks are written under the
 * current item's id. Once a file is stored, or handed in by path, the processor is started and the
 * file decoded, and each message goes to the processor. The end marker completes the processor and
 * reports success, while errors report failure and delete the file unless the caller supplied it.
 */
package im.xingzhe.devices.ble.sync;

import com.garmin.fit.Mesg;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

abstract class FitSyncManager extends AbsSyncManager implements FitManager.FitManagerCallback {
    private FitProcessor mFitProcesser;
    private FitManager mFitManager;
    /**
     * Holds paths given to sync(File); it is synchronised because entries are also removed on
     * FitManager's worker thread.
     */
    private final Set<String> mCallerFilePaths = Collections.synchronizedSet(new HashSet<String>());

    FitSyncManager(FitProcessor fitProcesser, String fitDirPath) {
        mFitProcesser = fitProcesser;
        mFitManager = new FitManager(fitDirPath, this);
    }

    @Override
    public void release() {
        super.release();
        if (mFitManager != null) {
            mFitManager.release();
            mFitManager = null;
        }
        mFitProcesser = null;
    }

    @Override
    public boolean sync(File file) {
        FitTrans fitTrans = new FitTrans();
        // A caller's file has no device id, so a random number from 0 to 9999 labels its status
        // callbacks.
        fitTrans.id = (long) (Math.random() * 10000);
        fitTrans.path = file.getPath();
        mCallerFilePaths.add(fitTrans.path);
        fitTrans.completed = true;
        // Skips writing and goes straight to decoding the file in place.
        onFitReceived(fitTrans);
        return true;
    }

    @Override
    protected boolean exists(long sportFileId) {
        return mFitManager != null && mFitManager.findFitFile(String.valueOf(sportFileId)) != null;
    }

    void onReceivedFitData(byte[] data, boolean completed) {
        DeviceFile deviceFile = getCurrentItem();
        // Chunks that arrive after release, or while no item is current, are dropped.
        if (mFitManager == null || deviceFile == null) {
            return;
        }
        FitTrans fitTrans = FitTrans.get();
        fitTrans.playload = data;
        fitTrans.completed = completed;
        fitTrans.id = deviceFile.id;
        mFitManager.write(fitTrans);
    }

    @Override
    public void onFitReceived(FitTrans fitTrans) {
        if (mFitManager != null) {
            // The processor is reset before decoding is queued, so no message can reach it first.
            mFitProcesser.onStart(fitTrans.id);
            mFitManager.decode(fitTrans);
            onSyncStatus(fitTrans.id, SyncManager.SYNC_STATUS_PARSING);
        } else {
            onSyncStatus(fitTrans.id, SyncManager.SYNC_STATUS_FAIL);
        }
    }

    @Override
    public void onMesg(FitTrans fitTrans, Mesg mesg) {
        if (mesg == null) {
            // complete
            mCallerFilePaths.remove(fitTrans.path);
            reset();
            mFitProcesser.onComplete();
            onSyncStatus(fitTrans.id, SyncManager.SYNC_STATUS_SUCCESS);
        } else {
            mFitProcesser.onMesg(mesg);
        }
    }

    @Override
    public void onError(FitTrans fitTrans, Throwable throwable) {
        reset();
        onSyncStatus(fitTrans.id, SyncManager.SYNC_STATUS_FAIL);
        // Deletes whatever file the failed transfer points at: the temp file after a write
        // failure, or the decoded file after a decode failure, except one passed to sync(File).
        if (fitTrans.path != null && !mCallerFilePaths.remove(fitTrans.path)) {
            File invalidFile = new File(fitTrans.path);
            if (invalidFile.exists()) {
                invalidFile.delete();
            }
        }
    }
}
