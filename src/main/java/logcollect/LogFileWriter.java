/*
 * Appends entries to one log file in a configured directory. Each entry is a configured header
 * followed by comma-joined lines. The file is started over when an append would push it past about
 * 50 KB. setConfig sets the configuration in static fields, and every write is dropped until the
 * file name and header are non-empty. All writing methods are synchronized on the class, so
 * entries from different threads do not interleave. write and writeException wrap a single string
 * into a list and pass it to writeLines.
 */
package logcollect;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import im.xingzhe.util.text.StringUtils;

public class LogFileWriter {
    public static String logDir = "";
    public static String logFileName = "";
    public static String logHeader = "";


    public static synchronized void write(String logLine) {
        List<String> logLines = new ArrayList<>();
        logLines.add(logLine);
        LogFileWriter.writeLines(logLines);
    }

    /**
     * Returns the full printed stack trace of e, or an empty string for null.
     */
    public static String stackTraceToString(Throwable e) {
        if (e != null) {
            final Writer sw = new StringWriter();
            final PrintWriter writer = new PrintWriter(sw);
            e.printStackTrace(writer);
            return sw.toString();
        } else {
            return "";
        }
    }

    public static synchronized void setConfig(String logDir, String logFileName, String logHeader) {
        LogFileWriter.logDir = logDir;
        LogFileWriter.logFileName = logFileName;
        LogFileWriter.logHeader = logHeader;
    }

    public static synchronized void writeException(Throwable e) {
        List<String> logLines = new ArrayList<>();
        logLines.add(stackTraceToString(e));
        LogFileWriter.writeLines(logLines);
    }

    public static synchronized void writeLines(List<String> logLines) {
        // Writing needs only a file name and a header; an empty logDir is not checked.
        if (StringUtils.isEmpty(logFileName) || StringUtils.isEmpty(logHeader))
            return;
        StringBuffer finalString = new StringBuffer();
        finalString.append(logHeader);

        // Example: header "H" with lines ["a","b"] gives the entry "H, a, b\n".
        for (String line : logLines)
            finalString.append(", " + line);
        finalString.append("\n");

        // Any exception from here on, including a failed directory or file creation, is caught and
        // discarded, so callers never see a write failure.
        try {
            File f = new File(logDir);
            if (!f.exists())
                f.mkdirs();
            f = new File(logDir, logFileName);
            if (!f.exists())
                f.createNewFile();

            // The limit is 1024 * 50 = 51200 and the entry is counted in characters. A file of
            // length 51000 plus a 300-character entry gives 51300, so the file is overwritten and
            // then holds only the new entry.
            long oldSize = f.length();
            FileWriter writer;
            if((oldSize + finalString.length()) <= 1024 * 50) {
                //Avoid max size,50k
                //Append
                writer = new FileWriter(f, true);
            } else {
                //create new
                writer = new FileWriter(f);
            }
            try {
                writer.write(finalString.toString());
                writer.flush();
            } finally {
                writer.close();
            }
        } catch (Exception e) {

        }
    }
}
