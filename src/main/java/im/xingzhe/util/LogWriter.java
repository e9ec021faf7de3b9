package im.xingzhe.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends timestamped lines to a log file under the app's files folder (FileUtils2).
 */
public class LogWriter {

    /**
     * Appends "time content" as one line to directory/fileName; failures are only logged.
     */
    public static synchronized void saveLog(String content, String directory, String fileName) {
        String dir = FileUtils2.buildExternalDirectoryPath(directory);
        if (dir == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(dir, fileName), true)) {
            writer.write(time + " " + content + "\n");
        } catch (IOException e) {
            AppLog.e("LogWriter", "saveLog " + fileName, e);
        }
    }
}
