package im.xingzhe.devices.sync;

/**
 * One transfer step. id names the file, playload holds this chunk's bytes, and completed marks the
 * last chunk.
 */
public class FitTrans {
    public long id;
    public Object playload;
    public String path;
    public boolean completed;
    public boolean fixCrc;

    /**
     * Always returns a new instance; recycle keeps nothing.
     */
    public static FitTrans get() {
        return new FitTrans();
    }

    public void recycle() {

    }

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
