/*
 * Appends timestamped, levelled text lines and optional stack traces to one log file. The file is
 * either named after the package in the app's external files directory or given by the caller as a
 * path. The constructor opens the file once in append mode and keeps the writers for the object's
 * lifetime. Each logging call writes and flushes at once, and destroy closes the writers. If
 * opening fails, the writers stay null and every logging call returns without writing.
 */
package im.xingzhe.util.debug;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FileLogger {

    private BufferedWriter bufferedWriter;
    private PrintWriter printWriter;

    private File logfile;
    /**
     * Prefixed to every line; this single instance is reused for each call.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    public FileLogger(Context context) {
        File fileDir = context.getExternalFilesDir(null);
        // The log file is named after the package, for example a package p gives p.log inside the
        // app-specific external files directory.
        logfile = new File(fileDir, context.getPackageName() + ".log");
        init();
    }

    public FileLogger(String filepath) {
        this.logfile = new File(filepath);
        init();
    }

    private void init() {
        File dir = logfile.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            if (!logfile.exists()) {
                logfile.createNewFile();
            }
            // Append mode keeps lines from earlier loggers; both wrappers share this FileWriter.
            FileWriter fileWriter = new FileWriter(logfile, true);
            bufferedWriter = new BufferedWriter(fileWriter);
            printWriter = new PrintWriter(fileWriter);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void i(String tag, String msg) {
        buildInfo("i", tag, msg);
    }

    public void d(String tag, String msg) {
        buildInfo("d", tag, msg);
    }

    public void e(String tag, String msg) {
        buildInfo("e", tag, msg);
    }

    /**
     * The message line is written before the stack trace, so the trace appears directly under it.
     */
    public void e(String tag, String msg, Throwable e) {
        buildInfo("e", tag, msg);
        buildThrowable(e);
    }

    private void buildThrowable(Throwable e) {
        if (printWriter == null || bufferedWriter == null) {
            return;
        }
        // The PrintWriter writes to the FileWriter directly, so it is flushed before the trailing
        // newline is added through bufferedWriter; this keeps the blank line after the trace.
        e.printStackTrace(printWriter);
        printWriter.flush();
        try {
            bufferedWriter.append("\n");
            bufferedWriter.flush();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    private void buildInfo(String level, String tag, String msg) {
        if (bufferedWriter == null) {
            return;
        }
        try {
            bufferedWriter.append(sdf.format(Calendar.getInstance().getTime()));
            // The level is upper-cased, so i("Net", "ok") writes the timestamp followed by "
            // /I/Net: ok" and a newline.
            bufferedWriter.append(" /").append(level.toUpperCase()).append("/").append(tag).append(": ").append(msg).append("\n");
            // Flushing on every call puts each line in the file even if destroy is never called.
            bufferedWriter.flush();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Closes both wrappers; call once when logging is finished.
     */
    public void destroy(){
        try {
            if (bufferedWriter != null) {
                bufferedWriter.close();
            }
            if(printWriter != null){
                printWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
