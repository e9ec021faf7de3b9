package im.xingzhe.lib.devices.sprint;

/**
 * A file in the device's file list: its name, its path on the device and its size in bytes.
 */
public class SprintFile {
    private String fileName;
    private String path;
    private long size;

    public SprintFile(String fileName, String path, long size) {
        this.fileName = fileName;
        this.path = path;
        this.size = size;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
