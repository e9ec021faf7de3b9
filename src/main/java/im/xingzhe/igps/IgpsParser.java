package im.xingzhe.igps;

/**
 * Takes the iGPS data that BleService receives: the device sends its records as a FIT file in
 * chunks, which IgpsDataSaver gathers into a file and reads once the chunks stop.
 */
public class IgpsParser {

    private final IgpsDataSaver saver = new IgpsDataSaver();

    public void parse(byte[] data) {
        saver.save(data);
    }

    public void release() {
        saver.close();
    }
}
