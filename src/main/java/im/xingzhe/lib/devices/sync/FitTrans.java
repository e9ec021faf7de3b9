/*
 * Mutable record for one FIT transfer, filled by the caller and by FitManager. id names the file,
 * playload carries a byte[] chunk, path is set by FitManager, and completed marks the last chunk
 * so that the file is renamed.
 */
package im.xingzhe.lib.devices.sync;

public class FitTrans {
    public long id;
    public Object playload;
    public String path;
    public boolean completed;
    public boolean fixCrc;
    public boolean ignoreCRC;
    public boolean ignoreDecoderError;

    /**
     * Returns a new instance on every call, and recycle() does nothing, so no instance is reused.
     */
    public static FitTrans get() {
        return new FitTrans();
    }

    public void recycle() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlayload(Object playload) {
        this.playload = playload;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * Keeps a file whose CRC does not check out, instead of dropping it.
     */
    public void setIgnoreCRC(boolean ignoreCRC) {
        this.ignoreCRC = ignoreCRC;
    }

    /**
     * Keeps what decodes of a file that the FIT decoder fails on.
     */
    public void setIgnoreDecoderError(boolean ignoreDecoderError) {
        this.ignoreDecoderError = ignoreDecoderError;
    }

    /**
     * Only id, playload, path and completed are printed; the flags are left out.
     */
    @Override
    public String toString() {
        return "FitTrans{" +
                "id=" + id +
                ", playload=" + playload +
                ", path='" + path + '\'' +
                ", completed=" + completed +
                '}';
    }
}
