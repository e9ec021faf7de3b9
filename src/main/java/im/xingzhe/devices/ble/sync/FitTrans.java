/*
 * Carries one transfer's state between the caller and FitManager's worker thread: the file id, the
 * chunk bytes, the file path, and whether this chunk is the last one.
 */
package im.xingzhe.devices.ble.sync;

/**
 * fit转换器，定义传输fit文件所需要的数据，由于经过异步传输，所以需要动态这个来存储中间状态
 */
public class FitTrans {
    public long id;
    public Object playload;
    public String path;
    public boolean completed;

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
