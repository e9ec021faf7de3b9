/*
 * Stores FIT files that arrive in chunks and decodes them on one background HandlerThread,
 * reporting results through a FitManagerCallback. write appends a chunk to <id>.fit.tmp. When the
 * chunk marked completed arrives, the file is CRC-checked, renamed to <id>.fit and passed to
 * onFitReceived, which is expected to call decode. decode reads the file twice: a first pass
 * reports the session's sport via onSport, then a second pass delivers every message via onMesg
 * and ends with a null message. Both operations are queued on the same thread, so they run one at
 * a time in call order, and cancel or release stops decoding through the volatile mCanceled flag.
 */
package im.xingzhe.lib.devices.sync;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.garmin.fit.Decode;
import com.garmin.fit.FitRuntimeException;
import com.garmin.fit.Mesg;
import com.garmin.fit.SessionMesg;

import im.xingzhe.lib.devices.utils.FitUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.CancellationException;

public class FitManager {

    final String TAG = FitManager.class.getSimpleName();
    final String FIT_SUFFIX = ".fit";
    final String FIT_TMP_SUFFIX = FIT_SUFFIX + ".tmp";
    private File mFitFileDir;
    private FitHandler mHandler;
    private FitManagerCallback mCallback;
    /**
     * Set by cancel from the caller's thread and polled for every byte on the worker thread, hence
     * volatile; decode clears it again.
     */
    private volatile boolean mCanceled;

    public static final int OP_WRITE_FILE = 0x01;
    public static final int OP_SAVE_TMP_FILE = 0x02;
    public static final int OP_DECODE_FIT = 0x02;
    /**
     * One decoder is reused across files and passes; nextFile() resets it before each pass.
     */
    private Decode mFitDecoder;

    public FitManager(String localDir, FitManagerCallback callback) {
        mCallback = callback;
        // A null localDir leaves no directory, so getPath and findFitFile then return null and
        // clear does nothing.
        mFitFileDir = localDir != null ? new File(localDir) : null;
    }

    /**
     * 写入FIT文件
     */
    public void write(FitTrans data) {
        init();

        // Example: id 42 gives <dir>/42.fit.tmp. The path is set before queuing, so every chunk of
        // the same transfer appends to the same temporary file.
        data.path = String.format(Locale.getDefault(),
                "%s%c%s%s",
                mFitFileDir.getAbsolutePath(),
                File.separatorChar,
                String.valueOf(data.id),
                FIT_TMP_SUFFIX
        );

        Message msg = mHandler.obtainMessage(OP_WRITE_FILE, data);
        mHandler.sendMessage(msg);
    }

    /**
     * 解析FIT运动数据
     */
    public void decode(FitTrans data) {
        // Cleared before queuing, so a cancel left over from an earlier decode does not abort this
        // one.
        mCanceled = false;

        init();

        // A path already set by _write (the renamed .fit file) is kept; otherwise the file is
        // taken as <dir>/<id>.fit.
        if (data.path == null) {
            data.path = String.format(Locale.getDefault(),
                    "%s%c%s%s",
                    mFitFileDir.getAbsolutePath(),
                    File.separatorChar,
                    String.valueOf(data.id),
                    FIT_SUFFIX
            );
        }

        Message msg = mHandler.obtainMessage(OP_DECODE_FIT, data);
        mHandler.sendMessage(msg);
    }

    public void release() {
        cancel();

        if (mHandler != null) {
            // quitSafely lets messages that are already due run first, then stops the worker
            // thread.
            mHandler.getLooper().quitSafely();
            mHandler = null;
        }

        // Only unfinished .tmp transfers are removed; completed .fit files stay on disk.
        clear(false);
        mFitFileDir = null;
    }

    public void cancel() {
        mCanceled = true;
    }

    /**
     * 清空FIT下载目录
     * @param all 是否包含已完成的文件。如果为{@code false}仅清空未完成的文件
     */
    public void clear(boolean all) {
        // list() returns null when the directory is missing or unreadable, and this check keeps
        // the loop from running in that case.
        if (mFitFileDir != null && mFitFileDir.list() != null) {
            // 删除文件后缀为tmp的文件
            for (File f : mFitFileDir.listFiles()) {
                if (f.getName().endsWith(FIT_TMP_SUFFIX) || all) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Appends one chunk. When completed is set, the file is CRC-checked unless ignoreCRC is set,
     * then renamed to .fit and handed to onFitReceived with the new path. Any failure deletes
     * this transfer's temporary file and reports onError.
     */
    void _write(FitTrans data) {
        OutputStream ost = null;
        try {
            if (data.playload != null) {
                byte[] bytes = (byte[])data.playload;
                // Opened in append mode, so chunks accumulate in arrival order.
                ost = new FileOutputStream(data.path, true);
                ost.write(bytes, 0, bytes.length);
                ost.close();
                Log.d(TAG, "Write file: " + data.path);
            }

            if (data.completed) {
                File fitFile = new File(data.path);

                // 校验CRC, CRC正确之后删除.tmp
                if (!data.ignoreCRC && !FitUtils.checkFitFile(fitFile, false)) {
                    throw new FitRuntimeException("CRC ERROR");
                }

                // rename fit文件，表示同步完成
                String basePath = data.path.substring(0,
                        data.path.lastIndexOf("."));

                if (!fitFile.renameTo(new File(basePath))) {
                    throw new IOException("Failed to rename " + data.path);
                }

                // 同时触发解析
                if (mCallback != null){
                    // The path is updated only after a successful rename, so an earlier failure
                    // makes the catch below delete the .tmp file rather than a finished one.
                    data.path = basePath;
                    mCallback.onFitReceived(data);
                }
            }

        } catch (IOException | FitRuntimeException e) {
            if (ost != null) {
                try {
                    ost.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            Log.e(TAG, "", e);
            // A failed chunk or check discards the whole partial transfer, and the next write for
            // this id starts a fresh temporary file.
            new File(data.path).delete();
            error(data, e);
        }
    }

    void _decode(FitTrans fitTrans) {
        if (mFitDecoder == null) {
            mFitDecoder = new Decode();
        }
        // Clears decoder state left over from the previous file before the first pass.
        mFitDecoder.nextFile();

        InputStream ist = null;
        try {
            try {
                if (!fitTrans.ignoreCRC && !FitUtils.checkFitFile(new File(fitTrans.path), false)) {
                    throw new FitRuntimeException("FIT CRC mismatch");
                }

                if (mCanceled) {
                    throw new CancellationException("FIT cancelled");
                }

                ist = new FileInputStream(fitTrans.path);

                try {
                    // The first pass only looks for the sport in the session message; with
                    // ignoreDecoderError, a decode error here is dropped and the full pass still
                    // runs.
                    _decodeSport(fitTrans, ist);
                } catch (FitRuntimeException e) {
                    if (!fitTrans.ignoreDecoderError) {
                        throw e;
                    }
                }

                ist.close();
                ist = null;
                // The stream is reopened and the decoder reset, so the second pass starts again
                // from byte zero.
                ist = new FileInputStream(fitTrans.path);
                mFitDecoder.nextFile();

                Decode.RETURN rtn = Decode.RETURN.CONTINUE;

                byte[] bytes = new byte[512];
                // Bytes are fed to the decoder one at a time; the loop ends at END_OF_FILE or when
                // the stream runs out.
                while (rtn != Decode.RETURN.END_OF_FILE) {
                    int bytesRead = ist.read(bytes, 0, bytes.length);

                    if (bytesRead == -1) {
                        break;
                    }

                    for (int i = 0; i < bytesRead; ++i) {
                        if (mCanceled) {
                            throw new CancellationException("FIT cancelled");
                        }

                        rtn = mFitDecoder.read(bytes[i]);
                        switch (rtn) {
                            case MESG:
                                mesg(fitTrans, mFitDecoder.getMesg());

                                break;
                        }
                    }
                }

                // A stream that runs out before the decoder reaches END_OF_FILE is treated as a
                // truncated file and becomes a decoder error.
                if (rtn != Decode.RETURN.END_OF_FILE) {
                    throw new FitRuntimeException("Truncated FIT");
                } else if (mCanceled) {
                    throw new CancellationException("FIT cancelled");
                } else {
                    // The null message tells the callback that decoding finished.
                    mesg(fitTrans, null);
                }
            } catch (RuntimeException | IOException error) {
                // A decoder error (including truncation) with ignoreDecoderError set and no cancel
                // still ends normally with the null message; cancellation, I/O errors and other
                // runtime errors go to onError.
                if (error instanceof FitRuntimeException
                        && fitTrans.ignoreDecoderError
                        && !mCanceled) {
                    try {
                        mesg(fitTrans, null);
                    } catch (RuntimeException e) {
                        // If the completion callback itself throws, that error is reported instead
                        // of the decoder error.
                        error(fitTrans, e);
                    }
                } else {
                    error(fitTrans, error);
                }
                Log.e(TAG, "", error);
            }
        } finally {
            if (ist != null) {
                try {
                    ist.close();
                } catch (IOException e) {
                    Log.e(TAG, "", e);
                }
            }
        }
    }

    /**
     * 查找fit文件
     * @param id file id
     * @return fit file
     */
    public File findFitFile(String id) {
        if (mFitFileDir != null) {
            if (mFitFileDir.list() == null) {
                return null;
            } else {
                // Matches the exact name <id>.fit, so a .tmp file still being written is never
                // returned.
                String fileName = id + FIT_SUFFIX;
                for (File f : mFitFileDir.listFiles()) {
                    if (f.getName().equals(fileName)) {
                        return f;
                    }
                }
            }
        }
        return null;
    }

    public String getPath(String fileId) {
        if (mFitFileDir != null) {
            // Builds the path whether or not the file exists.
            return new File(mFitFileDir, fileId + FIT_SUFFIX).getAbsolutePath();
        }
        return null;
    }

    private synchronized void init() {
        // Returns early once the worker thread exists, so one thread and one handler serve all
        // later write and decode calls.
        synchronized (this) {
            if (mHandler != null) {
                return;
            }
        }

        HandlerThread t = new HandlerThread("fit-manager");
        t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
            }
        });
        t.start();
        mHandler = new FitHandler(t.getLooper());
        // Linked after construction; handleMessage ignores messages while fitManager is null.
        mHandler.fitManager = this;
    }

    private void sportMesg(FitTrans fitTrans, SessionMesg data) {
        if (mCallback != null) {
            mCallback.onSport(fitTrans, data);
        }
    }

    private void mesg(FitTrans fitTrans, Mesg message) {
        Log.d(TAG, "Fit message: " + (message != null ? message.getNum() : "done"));
        if (mCallback != null) {
            mCallback.onMesg(fitTrans, message);
        }
    }

    private void error(FitTrans fitTrans, Throwable error) {
        if (mCallback != null) {
            mCallback.onError(fitTrans, error);
        }
    }

    /**
     * Sends onSport for each session message that carries a sport; all other messages are skipped,
     * and cancel is checked before every byte.
     */
    private void _decodeSport(FitTrans fitTrans, InputStream ist) throws IOException {
        Decode.RETURN rtn = Decode.RETURN.CONTINUE;
        byte[] bytes = new byte[512];
        while (rtn != Decode.RETURN.END_OF_FILE) {
            int bytesRead = ist.read(bytes, 0, bytes.length);
            if (bytesRead == -1) {
                break;
            }

            for (int i = 0; i < bytesRead; ++i) {
                if (mCanceled) {
                    throw new CancellationException("FIT cancelled");
                }
                rtn = mFitDecoder.read(bytes[i]);
                switch (rtn) {
                    case MESG:
                        Mesg message = mFitDecoder.getMesg();
                        // 18: session message
                        if (message != null && message.getNum() == 18) {
                            SessionMesg sessionMesg = new SessionMesg(message);
                            if (sessionMesg.getSport() != null) {
                                sportMesg(fitTrans, sessionMesg);
                            }
                        }
                }
            }
        }
    }

    /**
     * Runs on the fit-manager thread and dispatches by msg.what, testing OP_WRITE_FILE before
     * OP_DECODE_FIT, so a message matching the first is always written and never decoded.
     */
    private static class FitHandler extends Handler {

        FitManager fitManager;

        public FitHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fitManager != null) {
                if (msg.what == OP_WRITE_FILE) {
                    fitManager._write((FitTrans) msg.obj);
                } else if (msg.what == OP_DECODE_FIT) {
                    fitManager._decode((FitTrans)msg.obj);
                }
            }
        }
    }

    /**
     * Every method here is invoked from the fit-manager thread inside _write or _decode, so
     * implementations run off the caller's thread.
     */
    public interface FitManagerCallback {

        @WorkerThread
        void onMesg(FitTrans fitTrans, Mesg message);

        @WorkerThread
        void onError(FitTrans fitTrans, Throwable error);

        @WorkerThread
        void onSport(FitTrans fitTrans, SessionMesg data);

        /**
         * fit数据接收完成, 开始解析
         * @param fitTrans fitTrans
         */
        @WorkerThread
        void onFitReceived(FitTrans fitTrans);
    }

    /**
     * Bundles a file, its payload and a decoded message; file and playload are fixed at
     * construction, while fitMesg can be replaced.
     */
    public static class FitMesg {

        /**
         * FIT文件
         */
        final File file;

        /**
         * 正在写入的/已写入的数据
         */
        public final Object playload;

        /**
         * 解析得到的Message
         */
        public Mesg fitMesg;

        public FitMesg(File f, Object playload, Mesg message) {
            this.file = f;
            this.playload = playload;
            this.fitMesg = message;
        }
    }

}
