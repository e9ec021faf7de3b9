/*
 * Stores FIT files that arrive in chunks and decodes stored FIT files into messages, running both
 * jobs on one background HandlerThread that init() creates on first use. write() and decode() set
 * the file path on the caller's thread, then post the FitTrans to FitHandler, which calls _write
 * or _decode on the worker, so queued jobs run one at a time in the order they were posted. Chunks
 * are appended to "<id>.fit.tmp", which is renamed to "<id>.fit" once a chunk marked completed
 * arrives. Results and errors reach FitManagerCallback on the worker thread, and release() stops
 * the thread and deletes leftover temporary files.
 */
package im.xingzhe.devices.sync;

import android.os.HandlerThread;
import android.os.Message;
import androidx.annotation.WorkerThread;

import com.garmin.fit.Decode;
import com.garmin.fit.FitRuntimeException;
import com.garmin.fit.Mesg;

import im.xingzhe.util.FileUtils;
import im.xingzhe.lib.devices.sync.FitTrans;
import im.xingzhe.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class FitManager {

    /**
     * Message codes read by FitHandler.handleMessage; the value picks _write or _decode.
     */
    public static final int OP_WRITE_FILE = 0x01;

    public static final int OP_SAVE_TMP_FILE = 0x02;
    public static final int OP_DECODE_FIT = 0x02;

    final String TAG = "FitManager";

    final String FIT_SUFFIX = ".fit";
    final String FIT_TMP_SUFFIX = ".fit.tmp";

    /**
     * Storage directory resolved in the constructor. It stays null if FileUtils returns no path
     * and is cleared by release(), after which getPath and findFitFile return null.
     */
    private File mFitFileDir;

    private FitHandler mHandler;

    /**
     * One decoder is reused across decodes, and _decode calls nextFile() to reset it before each
     * file.
     */
    private Decode mFitDecoder;

    private FitManagerCallback mCallback;


    private boolean mCanceled;


    /**
     * 创建FitManager
     *
     * @param fitPath  fit文件存储路径
     * @param callback 回调
     */
    public FitManager(String fitPath, FitManagerCallback callback) {
        mCallback = callback;
        String path = FileUtils.buildExternalDirectoryPath(fitPath);
        if (path != null) {
            mFitFileDir = new File(path);
        }
    }

    public FitManager(String fitPath) {
        this(fitPath, null);
    }

    /**
     * Starts the worker thread on first use. Once mHandler exists, later calls return early, so
     * write and decode share one thread and one queue.
     */
    private synchronized void init() {
        synchronized (this) {
            if (mHandler != null) {
                return;
            }
        }

        HandlerThread hT = new HandlerThread("fit-manager");
        // An exception that escapes a job is only printed and does not reach the default handler,
        // but the worker thread still stops.
        hT.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
            }
        });
        hT.start();
        // Linking the handler back to this manager lets it dispatch jobs; release() breaks the
        // link again.
        mHandler = new FitHandler(hT.getLooper());
        mHandler.fitManager = this;
    }

    /**
     * 接收传送来的文件
     * 将文件保存到 {@code path}
     */
    public void write(FitTrans trans) {
        init();
        // For id 42 this builds "<dir>/42.fit.tmp", so every chunk with the same id goes to the
        // same file.
        trans.path = String.format(Locale.getDefault(),
                "%s%c%s%s", mFitFileDir.getAbsolutePath(), File.separatorChar, String.valueOf(trans.id), FIT_TMP_SUFFIX);

        Message msg = mHandler.obtainMessage(OP_WRITE_FILE, trans);
        mHandler.sendMessage(msg);
    }

    //用于运行在子线程
    void _write(FitTrans obj) {
        FileOutputStream os = null;
        try {
            if (obj.playload != null) {
                byte[] playload = (byte[]) obj.playload;

                // Append mode adds each chunk after the earlier ones, so the file grows in the
                // order the chunks were posted.
                os = new FileOutputStream(obj.path, true);
                os.write(playload, 0, playload.length);
                os.close();

                Log.d(TAG, "Write file: " + obj.path);
            }

            // A completed transfer may also carry a final chunk, which is written above before the
            // rename.
            if (obj.completed) {
                File srcFile = new File(obj.path);
                // Cuts at the last dot, so "<dir>/42.fit.tmp" becomes "<dir>/42.fit".
                String dstFilePath = obj.path.substring(0, obj.path.lastIndexOf("."));
                File dstFile = new File(dstFilePath);
                if (!srcFile.renameTo(dstFile)) {
                    throw new IOException("Failed to rename " + obj.path);
                }

                if (mCallback != null) {
                    // The callback gets the final path. Without a callback, obj.path still names
                    // the .tmp file that was renamed away.
                    obj.path = dstFilePath;
                    mCallback.onFitReceived(obj);
                }
            }
        } catch (IOException | FitRuntimeException e) {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            Log.e(TAG, "", e);
            // On any failure only this transfer's tmp file is deleted. The caller is then told
            // through onError.
            new File(obj.path).delete();
            error(obj, e);
        }
    }

    private void error(FitTrans trans, Throwable t) {
        if (mCallback != null) {
            mCallback.onError(trans, t);
        }
    }

    /**
     * Forwards one decoded message, or null to mark the end of decoding.
     */
    private void mesg(FitTrans t, Mesg mesg) {
        Log.d(TAG, "Fit message: " + (mesg != null ? mesg.getNum() : "done"));
        if (mCallback != null) {
            mCallback.onMesg(t, mesg);
        }
    }

    /**
     * 释放manager
     */
    public void release() {
        // 1. release handler
        if (mHandler != null) {
            // Quitting the looper stops the worker and drops any posts still queued.
            mHandler.getLooper().quit();
            mHandler.fitManager = null;
            mHandler = null;
        }
        // 2. 清理临时文件
        clear(false);
        mFitFileDir = null;
    }

    public void cancel() {
        mCanceled = true;
    }

    /**
     * 解析fit文件
     * 将数据解析成为Mesg 队列， 解析完毕后通过{@link FitManagerCallback}回调
     */
    public void decode(FitTrans trans) {
        init();
        // A path the caller has already set is kept; otherwise the finished file "<dir>/<id>.fit"
        // is read.
        if (trans.path == null) {
            trans.path = String.format(Locale.getDefault(),
                    "%s%c%s%s", mFitFileDir.getAbsolutePath(), File.separatorChar, String.valueOf(trans.id), FIT_SUFFIX);
        }

        Message msg = mHandler.obtainMessage(OP_DECODE_FIT, trans);
        mHandler.sendMessage(msg);
    }

    //用于运行在子线程
    void _decode(FitTrans obj) {
        if (mFitDecoder == null)
            mFitDecoder = new Decode();
        // nextFile() resets the decoder's state so that a new file starts from its header.
        mFitDecoder.nextFile();
        Decode decoder = mFitDecoder;

        MESG:
        {
            FileInputStream is = null;
            int n;

            try {
                is = new FileInputStream(obj.path);
                Decode.RETURN read = Decode.RETURN.CONTINUE;
                // Bytes are fed to the decoder one at a time. The loop stops at the decoder's
                // END_OF_FILE or at the end of the stream, whichever comes first.
                while (read != Decode.RETURN.END_OF_FILE && (n = is.read()) != -1) {
                    switch (read = decoder.read((byte) n)) {
                        case MESG:
                            mesg(obj, decoder.getMesg());
                            break;
                    }
                }
                // The null message tells the callback that decoding is finished, whichever of the
                // two stop conditions ended the loop.
                mesg(obj, null);
                break MESG;
            } catch (FitRuntimeException e) {
                mesg(obj, null);
                Log.e(TAG, "", e);
            } catch (IOException e) {
                error(obj, e);
                Log.e(TAG, "", e);
            } finally {
                // The stream is closed on every path, including the labelled break.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG, "", e);
                    }
                }
            }
        }
    }

    public String getPath(String id) {
        String path = null;
        if (mFitFileDir != null) {
            File file = new File(mFitFileDir, id + FIT_SUFFIX);
            path = file.getAbsolutePath();
        }
        return path;
    }

    public File findFitFile(String id) {
        if (mFitFileDir != null) {
            // list() returns null when the directory is missing or cannot be read, and then no
            // search is done.
            if (mFitFileDir.list() == null) return null;
            String target = id + FIT_SUFFIX;

            for (File file : mFitFileDir.listFiles()) {
                // Matching is by the whole name, so id 2 matches only a file named 2.fit.
                if (file.getName().equals(target)) {
                    return file;
                }
            }

        }
        return null;
    }

    /**
     * 清理fit文件存储目录中的临时文件(*.fit.tmp)
     * 如果isFinish为true, 会删除目录中的所有文件
     */
    public void clear(boolean isFinish) {
        if (mFitFileDir != null && mFitFileDir.list() != null) {
            for (File file : mFitFileDir.listFiles()) {
                // With isFinish false only "*.fit.tmp" files are removed; for example, 42.fit.tmp
                // is deleted and 42.fit is kept.
                if (file.getName().endsWith(FIT_TMP_SUFFIX) || isFinish) {
                    file.delete();
                }
            }
        }

    }

    /**
     * These methods are called on the fit-manager worker thread, not on the caller's thread, and
     * onMesg receives null once a decode finishes.
     */
    public interface FitManagerCallback {
        @WorkerThread
        void onFitReceived(FitTrans obj);

        @WorkerThread
        void onMesg(FitTrans obj, Mesg mesg);

        @WorkerThread
        void onError(FitTrans obj, Throwable error);
    }

    /**
     * Plain holder that pairs a file, a payload and a decoded message.
     */
    public static class FitMesg {
        public final Object playload;
        public Mesg fitMesg;
        final File file;

        public FitMesg(File file, Object playload, Mesg fitMesg) {
            this.file = file;
            this.playload = playload;
            this.fitMesg = fitMesg;
        }
    }
}
