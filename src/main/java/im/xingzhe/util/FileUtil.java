package im.xingzhe.util;

/**
 * Another name of the file helpers (FileUtils2).
 */
public class FileUtil extends FileUtils2 {
}
