package im.xingzhe.igps;

/**
 * The bus event of an iGPSPORT file transfer that IgpsDataSaver posts: type 2 with the bytes saved
 * so far, type 1 when the received FIT file has been read.
 */
public class IgpsCMDDatas {

    public final int type;
    public final int value;

    public IgpsCMDDatas(int type) {
        this(type, 0);
    }

    public IgpsCMDDatas(int type, int value) {
        this.type = type;
        this.value = value;
    }
}
