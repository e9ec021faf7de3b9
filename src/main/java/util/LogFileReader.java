package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/**
 * Reads back a daily log file that logcollect.LogFileWriter wrote, for logcollect.LogUploader.
 */
public class LogFileReader {

    /**
     * The whole text of logDir/logFileName; an empty string when it cannot be read.
     */
    public static String readLog(String logDir, String logFileName) {
        File f = new File(logDir, logFileName);
        try (InputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
