/*
 * Sends the newest log file that is not today's to a LogReceiver, wrapped in a small JSON object,
 * and then deletes that file and every older one. Files are ordered by plain name sort, so names
 * of the form yyyyMMdd.log come out in date order, and today's file is found by comparing with
 * todayLogFileName. startUpload runs one pass on a new thread through LogUploadTask. uploadOldLogs
 * is synchronized, so passes on one instance do not overlap.
 */
package logcollect;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import receiver.LogReceiver;
import util.LogFileReader;

public class LogUploader {
    public File logDir = null;
    public LogReceiver uploader = null;

    public LogUploader(String logPath, LogReceiver uploader) {
        logDir = new File(logPath);
        this.uploader = uploader;
    }

    /**
     * The log text goes in as a JSON string value. If building the object fails, the receiver gets
     * an empty string.
     */
    public static String buildErrorJson(String error) {
        JSONObject jso = new JSONObject();
        try {
            jso.put("type", "id");
            jso.put("error", error);
        } catch (Exception ex) {
            return "";
        }
        return jso.toString();
    }

    //获取当天日志文件名
    @SuppressLint("SimpleDateFormat")
    public static String todayLogFileName() {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String timestamp = dateFormat.format(now);
        return timestamp + ".log";
    }

    //上传旧日志文件，今天的日志文件不上传。
    public final synchronized void uploadOldLogs() throws JSONException {
        if (logDir == null) {
            return;
        }

        boolean dirExist = logDir.exists();
        boolean dir = logDir.isDirectory();
        // The existence and directory checks short-circuit before list.length, so a missing path
        // returns before the array is used.
        String[] list = logDir.list();
        if (!dirExist || !dir || list.length == 0)
            return;

        List<String> listLog = new ArrayList<>();
        for (String s : list) {
            listLog.add(s);
        }
        Collections.sort(listLog);

        String lastLogFileName = listLog.get(listLog.size() - 1);
        int totalCollect = listLog.size();
        // Example: with sorted files A, B and C, where C is today's file, B is uploaded and
        // totalCollect becomes 2. If C is not today's file, C is uploaded and totalCollect stays
        // 3.
        if (lastLogFileName.equals(todayLogFileName())) {
            //今日的日志文件不上传
            if (listLog.size() < 2) {
                return;
            }
            lastLogFileName = listLog.get(listLog.size() - 2);
            totalCollect = listLog.size() - 1;
        }
        String logContent = LogFileReader.readLog(logDir.getAbsolutePath(), lastLogFileName);
        logContent = buildErrorJson(logContent);
        // The deletion loop removes the first totalCollect names. A failed upload lowers that
        // count by one and so keeps the file just tried. In the example above, only A would be
        // deleted and B would stay for the next pass.
        boolean isUpdated = uploader.logCollect(logContent);
        //上传失败则保留该日志文件
        if (!isUpdated)
            totalCollect -= 1;


        //删掉已处理的旧日志
        for (int i = 0; i < totalCollect; i++) {
            String oldLog = listLog.get(i);
            File f = new File(logDir, oldLog);
            f.delete();
        }
        return;
    }

    /**
     * context is not used; the pass runs on a new thread and this method returns at once.
     */
    public void startUpload(final Context context) {
        new Thread(new LogUploadTask(this)).start();
    }

    /**
     * Static form that only calls the instance method, so it takes the same lock.
     */
    public static void uploadOldLogs(LogUploader logUploader) throws JSONException {
        logUploader.uploadOldLogs();
    }

}
