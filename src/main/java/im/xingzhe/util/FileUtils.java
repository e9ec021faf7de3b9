package im.xingzhe.util;

/**
 * The file helpers under the name most callers use; they stand in FileUtils2.
 */
public class FileUtils extends FileUtils2 {
}
