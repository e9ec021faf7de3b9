package im.xingzhe.util.debug;

/**
 * Another name of FileLogger: timestamped lines appended to one file.
 */
public class DebugLogger extends FileLogger {

    public DebugLogger(String filepath) {
        super(filepath);
    }
}
