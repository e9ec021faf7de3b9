/*
 * Holds one resource from a bin file: its raw bytes together with an address string kept as text;
 * both are set in the constructor and either can be replaced through its setter.
 */
package app.ota;

/**
 * Bin文件中的资源类
 */
public class BinResource {
    private String slbResConfigAddress;
    private byte[] binData;

    public BinResource(byte[] binData, String slbResConfigAddress) {
        this.binData = binData;
        this.slbResConfigAddress = slbResConfigAddress;
    }

    public byte[] getBinData() {
        return binData;
    }

    public String getSlbResConfigAddress() {
        return slbResConfigAddress;
    }

    public void setBinData(byte[] binData) {
        this.binData = binData;
    }

    public void setSlbResConfigAddress(String slbResConfigAddress) {
        this.slbResConfigAddress = slbResConfigAddress;
    }
}
