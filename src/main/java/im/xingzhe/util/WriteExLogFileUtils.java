/*
 * Appends timestamped lines to log files and deletes them. Directories sit under the app's
 * external files directory in a "xingzhe" folder, with /mnt/sdcard/xingzhe as a fallback. saveLog
 * and deleteLog both resolve the folder through buildExternalDirectoryPath, which creates it if
 * needed; saveLog then appends through saveStringToFile.
 */
package im.xingzhe.util;

import android.util.Log;

import im.xingzhe.App;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WriteExLogFileUtils {

    /**
     * 构造文件夹
     *
     * @return 文件夹路径，为{@code null}表示文件夹无法创建
     */
    public static String buildExternalDirectoryPath(String... paths) {
        String path = null;

        StringBuilder pathBuilder;
        pathBuilder = new StringBuilder();
        pathBuilder.append(App.getContext().getExternalFilesDir(null));
        pathBuilder.append(File.separatorChar).append("xingzhe");
        // Each vararg becomes one more folder level; for example ("log") gives <external files
        // dir>/xingzhe/log.
        for (String p : paths) {
            pathBuilder.append(File.separatorChar).append(p);
        }

        String externalPath = pathBuilder.toString();

        // The fallback is tried only when the external path cannot be created; if both fail, path
        // stays null and null is returned.
        if (!ensureDirectoryExists(externalPath)) {
            // 外部目录不可用时退回到 /mnt/sdcard
            String mntPath = builderMntDirectoryPath(paths);

            if (ensureDirectoryExists(mntPath)) {
                path = mntPath;
            }
        } else {
            path = externalPath;
        }

        Log.d("buildPath", "fileutils buildExternalDirectoryPath path = " + path);
        return path;
    }

    private static String builderMntDirectoryPath(String... paths) {
        StringBuilder pathBuilder;
        pathBuilder = new StringBuilder();
        pathBuilder.append(File.separatorChar).append("mnt");
        pathBuilder.append(File.separatorChar).append("sdcard");
        pathBuilder.append(File.separatorChar).append("xingzhe");
        for (String p : paths) {
            pathBuilder.append(File.separatorChar).append(p);
        }
        return pathBuilder.toString();
    }

    /**
     * 确保文件夹存在
     */
    public static boolean ensureDirectoryExists(String path) {
        File file = new File(path);
        return ensureDirectoryExists(file);
    }

    private static boolean ensureDirectoryExists(File file) {
        // An existing directory passes at once; if a regular file occupies the path, mkdirs fails
        // and false is returned.
        if (file.exists() && file.isDirectory()) {
            return true;
        }
        if (file.mkdirs()) {
            return true;
        } else {
            return false;
        }
    }

    public static void saveLog(String logstr, String fileDirPathDefine, String fileNameDefine) {
        Log.d("saveLog", logstr);
        Date date = new Date();
        // Each line is prefixed with the local time in yyyy-MM-dd HH:mm:ss form, followed by " :
        // ".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dataStr = sdf.format(date) + " : ";
        // The built directory has no trailing separator, so fileNameDefine must start with one;
        // for example ".../xingzhe/log" + "/a.txt".
        String filePath = WriteExLogFileUtils.buildExternalDirectoryPath(fileDirPathDefine) + fileNameDefine;
        WriteExLogFileUtils.saveStringToFile(dataStr + logstr + "\n", filePath);
    }

    public static void deleteLog(String fileDirPathDefine, String fileNameDefine) {
        File logFile = new File(WriteExLogFileUtils.buildExternalDirectoryPath(fileDirPathDefine) + fileNameDefine);
        if (logFile.exists()) {
            // Only an existing file is handed to FileUtils.deleteFile; a missing log is a no-op.
            FileUtils.deleteFile(logFile.getPath());
        }
    }

    public static void saveStringToFile(String logString, String filePath) {
        File logFile = new File(filePath);
        FileWriter fw = null;
        try {
            fw = new FileWriter(logFile, true);    // 向File添加内容记得要传入true这个参数，不然会覆盖
            fw.write(logString);
            fw.flush();
            // Closing inside the try releases the file on success; the finally block closes again
            // when write or flush throws. The IOException is only printed, so callers get no sign
            // of failure.
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
