/*
 * Stores FIT files received in chunks and decodes them on one background handler thread. write
 * appends each chunk to "<id>.fit.tmp" in the given directory. The last chunk triggers a check
 * with FitUtils.checkFitFile, a rename to "<id>.fit" and onFitReceived. decode reads a file with
 * one reused Garmin Decode and forwards every message to onMesg, followed by a null message as the
 * end marker. Failures go to onError, all callbacks run on the worker thread, write or decode
 * starts that thread on first use, and release stops it.
 */
package im.xingzhe.devices.ble.sync;

import android.os.HandlerThread;
import android.os.Message;
import androidx.annotation.WorkerThread;

import com.garmin.fit.Decode;
import com.garmin.fit.FitRuntimeException;
import com.garmin.fit.Mesg;
import com.garmin.fit.MesgListener;

import im.xingzhe.devices.ble.utils.FitUtils;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * fit文件管理器，如接收、解析、读取、删除
 */
public class FitManager {
    public static final int OP_SAVE_TMP_FILE = 2;
    public static final int OP_DECODE_FIT = 2;
    public static final int OP_WRITE_FILE = 1;

    final String TAG = "FitManager";
    final String FIT_SUFFIX = ".fit";
    /**
     * Temp names end in ".fit.tmp", so cutting at the last dot gives the final ".fit" name, and
     * clear(false) can find leftover temp files.
     */
    final String FIT_TMP_SUFFIX = FIT_SUFFIX + ".tmp";
    private Decode mFitDecoder;
    private FitManagerCallback mCallback;
    private File mFitFileDir;
    private FitHandler mHandler;
    private boolean mCanceled;
    private SingleFitMessageListener mFitMessageListener;

    public FitManager(String fitDirPath) {
        this(fitDirPath, null);
    }

    public FitManager(String fitDirPath, FitManagerCallback callback) {
        mCallback = callback;
        // When this returns null, the directory field stays null and both findFitFile and clear
        // return early.
        String fitFileDir = FileUtils.buildExternalDirectoryPath(fitDirPath);
        if (fitFileDir != null) {
            mFitFileDir = new File(fitFileDir);
        }
    }

    /**
     * Called on every write or decode; once a handler exists it returns at once, so only the first
     * call creates the thread.
     */
    private synchronized void init() {
        synchronized (this) {
            if (mHandler != null) {
                // already initialized
                return;
            }
        }
        HandlerThread handlerThread = new HandlerThread("fit-manager");
        handlerThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
            }
        });
        handlerThread.start();
        mHandler = new FitHandler(handlerThread.getLooper());
        // Linking the handler back to this manager lets it call _write and _decode; release breaks
        // the link.
        mHandler.fitManager = this;
    }

    public void write(FitTrans fitTrans) {
        init();
        // 先写入带tmp扩展名的临时文件，接收完成并校验后再重命名
        fitTrans.path = String.format(Locale.getDefault(), "%s%c%s" + FIT_TMP_SUFFIX,
                mFitFileDir.getAbsolutePath(), File.separatorChar, String.valueOf(fitTrans.id));
        // For id 42 the path above is "<dir>/42.fit.tmp". Chunks are queued in call order and
        // appended in that order, so every chunk of one transfer must share one id.
        mHandler.sendMessage(mHandler.obtainMessage(OP_WRITE_FILE, fitTrans));
    }

    /**
     * Runs on the worker thread and opens the file in append mode for each call, so a file grows
     * over several calls until a call marked completed finishes it.
     */
    void _write(FitTrans fitTrans) {
        FileOutputStream fos = null;
        try {
            if (fitTrans.playload != null) {
                byte[] bytePlayload = (byte[]) fitTrans.playload;
                fos = new FileOutputStream(fitTrans.path, true);
                fos.write(bytePlayload, 0, bytePlayload.length);
                fos.close();
                Log.d(TAG, "Write file: " + fitTrans.path);
            }
            // A completed transfer may carry no payload, for example when the device ends with
            // null content; then only the check and the rename run.
            if (fitTrans.completed) {
                File fitTmpFile = new File(fitTrans.path);
                boolean isFitVaild = FitUtils.checkFitFile(fitTmpFile);
                if (!isFitVaild) {
                    throw new FitRuntimeException("CRC ERROR");
                }
                // Cuts the path at its last dot, so "/d/42.fit.tmp" becomes "/d/42.fit".
                String fitPath = fitTrans.path.substring(0, fitTrans.path.lastIndexOf("."));
                File fitFile = new File(fitPath);
                if (!fitTmpFile.renameTo(fitFile)) {
                    throw new IOException("Failed to rename " + fitTrans.path);
                }
                // The path is switched to the final file only when a callback exists, so
                // onFitReceived and the decode that follows see the renamed file.
                if (mCallback != null) {
                    fitTrans.path = fitPath;
                    mCallback.onFitReceived(fitTrans);
                }
            }
        } catch (IOException | FitRuntimeException throwable) {
            // The stream can still be open here if writing failed partway through.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // On failure only this transfer's temp file is deleted, and then the error is reported.
            new File(fitTrans.path).delete();
            error(fitTrans, throwable);
        }
    }

    private void error(FitTrans fitTrans, Throwable throwable) {
        if (mCallback != null) {
            mCallback.onError(fitTrans, throwable);
        }
    }

    private void mesg(FitTrans fitTrans, Mesg fitMesg) {
        Log.d(TAG, "Fit message: " + (fitMesg != null ? fitMesg.getNum() : "done" ));
        if (mCallback != null) {
            mCallback.onMesg(fitTrans, fitMesg);
        }
    }


    /**
     * Stops the worker looper and detaches the handler so pending work is skipped. It then deletes
     * only the temp files and drops the directory, so findFitFile and clear do nothing afterwards.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.getLooper().quit();
            mHandler.fitManager = null;
            mHandler = null;
        }
        clear(false);
        mFitFileDir = null;
        mFitMessageListener = null;
    }

    /**
     * Suppresses only the per-message callbacks of the running decode; the decoder still reads to
     * the end, the null end marker is still sent, and the next decode() clears the flag.
     */
    public void cancel() {
        mCanceled = true;
    }

    public void decode(FitTrans fitTrans) {
        init();
        mCanceled = false;
        // A file handed in with a path, as sync(File) does, is decoded where it lies; otherwise
        // the path defaults to "<dir>/<id>.fit".
        if (fitTrans.path == null) {
            fitTrans.path = String.format(Locale.getDefault(), "%s%c%s" + FIT_SUFFIX,
                    mFitFileDir.getAbsolutePath(), File.separatorChar, String.valueOf(fitTrans.id));
        }
        mHandler.sendMessage(mHandler.obtainMessage(OP_DECODE_FIT, fitTrans));
    }

    void _decode(FitTrans fitTrans) {
        // One decoder and one listener serve every file for the whole life of this manager.
        if (mFitDecoder == null) {
            mFitDecoder = new Decode();
            mFitMessageListener = new SingleFitMessageListener();
            mFitDecoder.addListener(mFitMessageListener);
        }
        // Called before each read so that the reused decoder starts a new file.
        mFitDecoder.nextFile();
        InputStream is = null;
        try {
            is = new FileInputStream(fitTrans.path);
            // Set before reading so that every message is reported against this transfer.
            mFitMessageListener.fitTrans = fitTrans;
            // A false result becomes onError; on success, the null message below tells the
            // callback that the file is done.
            if (!mFitDecoder.read(is)) {
                throw new FitRuntimeException("decode onError: " + fitTrans.path);
            }
            mesg(fitTrans, null);
        } catch (FitRuntimeException | FileNotFoundException e) {
            error(fitTrans, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Matches by exact name and returns the file whose name is "<id>.fit".
     */
    public File findFitFile(String fitId) {
        if (mFitFileDir == null) {
            return null;
        }
        // list() returns null when the directory does not exist or cannot be read.
        if (mFitFileDir.list() == null) {
            return null;
        }
        String fitFilename = fitId + FIT_SUFFIX;
        for (File file : mFitFileDir.listFiles()) {
            if (file.getName().equals(fitFilename)) {
                return file;
            }
        }
        return null;
    }

    /**
     * @param all true，删除fit下的文件 ，or 只删除temp文件
     */
    public void clear(boolean all) {
        if (mFitFileDir == null) {
            return;
        }
        if (mFitFileDir.list() == null) {
            return;
        }
        for (File file : mFitFileDir.listFiles()) {
            // With all false, only temp files go: "42.fit.tmp" is deleted but "42.fit" is kept.
            if (file.getName().endsWith(FIT_TMP_SUFFIX) || all) {
                file.delete();
            }
        }
    }

    /**
     * Forwards each decoded message with the transfer set by _decode, unless cancel() has been
     * called.
     */
    class SingleFitMessageListener implements MesgListener {
        FitTrans fitTrans;

        @Override
        public void onMesg(Mesg mesg) {
            if (mCanceled) {
                return;
            }
            mesg(fitTrans, mesg);
        }
    }

    public static class FitMesg {
        public Mesg fitMesg;
        public final Object playload;
        final File file;

        public FitMesg(File file, Object payload, Mesg mesg) {
            this.file = file;
            this.playload = payload;
            this.fitMesg = mesg;
        }
    }

    //--------------------------------------  fit callback  ------------------------

    public interface FitManagerCallback {
        /**
         * 在子线程回调的方法
         * @param fitTrans 接收到的fit文件转换对象，其path字段可等于在接收的文件放在文件系统中的路径
         */
        @WorkerThread
        void onFitReceived(FitTrans fitTrans);

        /**
         * The path points at the temp file after a write failure, or at the decoded file after a
         * decode failure.
         */
        @WorkerThread
        void onError(FitTrans fitTrans, Throwable e);

        /**
         * Called once per decoded message, then once more with a null message when decoding ends.
         */
        @WorkerThread
        void onMesg(FitTrans fitTrans, Mesg mesg);
    }
}
