/*
 * Records each uncaught exception as a report appended to one crash.log, then runs an optional
 * listener, then passes the exception to whatever default handler existed when the class was
 * loaded. install registers an instance for the whole process. uncaughtException writes the report
 * on the crashing thread and submits the listener to a single-thread pool. It waits for the
 * listener before forwarding, so the report is on disk before the listener gets the file, and the
 * listener has finished before the earlier handler runs.
 */
package im.xingzhe.util.debug;

import android.os.Build;
import androidx.annotation.NonNull;

import im.xingzhe.util.FileUtils2;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Every report from a handler goes into this single file inside the directory given to the
     * constructor.
     */
    private final static String LOG_NAME = "crash.log";

    /**
     * Read once during class initialisation, so it holds the handler that was default before
     * install replaced it; every crash is forwarded to it last.
     */
    private final static Thread.UncaughtExceptionHandler sDefaultHandler = Thread
            .getDefaultUncaughtExceptionHandler();

    /**
     * A single worker thread shared by all instances, so listener callbacks run one at a time, off
     * the crashing thread.
     */
    private final static ExecutorService THREAD_POOL = Executors.newSingleThreadExecutor();

    private final File mLogFile;

    private CrashListener mListener;

    public CrashHandler(@NonNull File logDir) {
        this(logDir, null);
    }

    /**
     * A null directory is rejected here, so mLogFile always has a parent directory; a null
     * listener is allowed and turns the callback step into a no-op.
     */
    public CrashHandler(File logDir, CrashListener listener) {
        if(logDir == null){
            throw new IllegalArgumentException("crash log directory can not be null!");
        }
        mLogFile = new File(logDir, LOG_NAME);
        mListener = listener;
    }

    /**
     * Makes a CrashHandler the default uncaught-exception handler, writing crash.log under the
     * app's external log/crash directory and then calling the listener.
     */
    public static void install(CrashListener listener) {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
                new File(FileUtils2.buildExternalDirectoryPath("log", "crash")), listener));
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {

        // Runs synchronously before the listener is scheduled, so the file passed to afterSaveLog
        // already holds this report.
        writeLog(thread, ex);

        Runnable listenerTask = new Runnable() {
            @Override
            public void run() {
                if(mListener != null){
                    mListener.afterSaveLog(ex, mLogFile);
                }
            }
        };
        // Waiting on the Future keeps the crashing thread alive until the listener returns; if the
        // listener throws, the ExecutionException is printed and forwarding still happens.
        Future<?> f = THREAD_POOL.submit(listenerTask);
        if (!f.isDone()) {
            try {
                f.get();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // Forwarding comes last so the earlier handler acts only after logging and the listener
        // have finished.
        sDefaultHandler.uncaughtException(thread, ex);
    }

    private void writeLog(Thread thread, final Throwable ex) {

        File fileDir = mLogFile.getParentFile();
        // Missing directories are created first; if the file then cannot be created, the report is
        // dropped instead of written.
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }

        if(!mLogFile.exists()){
            try {
                mLogFile.createNewFile();
            } catch (IOException e) {
                return;
            }
        }

        // Produces a two-digit year with millisecond precision in the default locale, the same
        // pattern FileLogger uses.
        SimpleDateFormat fmt = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        String time = fmt.format(Calendar.getInstance().getTime());

        // Locks on the handler's File object, so two threads crashing through the same handler
        // append whole reports instead of interleaved lines.
        synchronized (mLogFile) {
            FileWriter fileWriter = null;
            BufferedWriter bufferedWriter = null;
            PrintWriter printWriter = null;
            try {
                // Append mode keeps earlier reports; the BufferedWriter and the PrintWriter both
                // write straight into this one FileWriter.
                fileWriter = new FileWriter(this.mLogFile, true);
                bufferedWriter = new BufferedWriter(fileWriter);
                printWriter = new PrintWriter(fileWriter);
                bufferedWriter.append("\n==========  Crash Report  ==========")
                        .append("\nDevice: ")
                        .append(Build.MANUFACTURER).append(" ").append(Build.DEVICE)
                        .append("\nModel: ").append(Build.MODEL)
                        .append("\nAndroid SDK: ").append(Build.VERSION.RELEASE)
                        .append("\nApp Version: ").append("3.4.5")
                        .append("\nTime: ").append(time)
                        .append("\n------------------------------------\n")
                        .append("Thread: ").append(thread.toString()).append("\nError: ").append(ex.getMessage()).append("\n\n");
                // The PrintWriter bypasses bufferedWriter, so the buffered header must be flushed
                // first to land ahead of the stack trace in the file.
                bufferedWriter.flush();
                ex.printStackTrace(printWriter);
                bufferedWriter.append("\n===============  end  ===============\n\n");
                bufferedWriter.flush();
                printWriter.flush();
                fileWriter.flush();
            } catch (IOException ignored) {
                // a failed write leaves the report incomplete
            } finally {
                // close swallows IOException, so this cleanup cannot throw a second exception out
                // of the crash path.
                close(fileWriter);
                close(bufferedWriter);
                close(printWriter);
            }
        }
    }

    /**
     * Null-tolerant close that prints an IOException instead of rethrowing it.
     */
    public static void close(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
