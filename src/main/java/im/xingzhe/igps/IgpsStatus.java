/*
 * Mutable holder for an iGPSport status code (one of the STATUS_ constants), a size and a time.
 * The constructors set the code and optionally the size. Time changes only through setTime and is
 * 0 until then.
 */
package im.xingzhe.igps;

public class IgpsStatus {

    public static final int STATUS_CMD_FINISH = 1;
    public static final int STATUS_CMD_FLUSH = 2;
    public static final int STATUS_ACTIVITY_START = 3;

    /**
     * 无法处理的状态
     */
    public static final int STATUS_DECODE_ERROR = 10;

    private int status;
    private long time;
    private int size;

    /**
     * Size stays 0 with this constructor.
     */
    public IgpsStatus(int cmd) {
        this.status = cmd;
    }

    public IgpsStatus(int cmd, int size) {
        this.status = cmd;
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
