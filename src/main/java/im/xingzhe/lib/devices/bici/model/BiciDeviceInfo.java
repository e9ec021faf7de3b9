/*
 * Holds bike device information, either decoded from a fixed-layout big-endian byte record or left
 * at defaults when built empty. The byte[] constructor reads the fields in order, shifts color and
 * mode down by one, keeps capacity nonzero and derives displayVersion from miniVersion through
 * parseVersion. Getters return byte-array fields as default-charset strings. Setters overwrite
 * single fields without recomputing anything derived.
 */
package im.xingzhe.lib.devices.bici.model;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * 自行车信息，包括设备电量，产品组合信息等
 * */
public class BiciDeviceInfo implements Serializable {

    /**
     * Empty arrays make the string getters return empty strings for an instance from the
     * no-argument constructor.
     */
    private byte[] biciUUID = new byte[0];
    private byte[] simNumber = new byte[0];
    private byte[] initialPasscode = new byte[0];
    /**
     * Starts at 1, and the parsing constructor turns a received 0 into 1, so capacity is only 0 if
     * set through setCapacity.
     */
    private int capacity = 1;
    private int available = 0;
    private int biciNumber = 0;
    private short version = 0;
    /**
     * -1 matches what a received 0 becomes once the constructor subtracts one.
     */
    private byte biciColor = -1;
    private byte biciMode = -1;
    private int miniVersion = 0;
    private byte autoPower = 0;
    private byte widthLight = 0;
    private int totalWheels = 0;
    private int totalCranks = 0;
    private short reserve;

    /**
     * Derived from miniVersion in the parsing constructor; setMiniVersion does not refresh it.
     */
    private String displayVersion = "0";

    public BiciDeviceInfo() {

    }

    /**
     * 构造函数
     * @param dataBuffer 自行车发送的原始数据
     * */
    public BiciDeviceInfo(byte[] dataBuffer) {
        // The record needs at least 72 bytes: 16 + 16 + 8 for the arrays, three ints, a short, two
        // bytes, an int, two bytes, the skipped short and two ints. A shorter array makes
        // ByteBuffer throw BufferUnderflowException.
        ByteBuffer buffer = ByteBuffer.wrap(dataBuffer);
        // The assignment inside the call allocates each field array and fills it from the buffer
        // in one step.
        buffer.get(biciUUID = new byte[16]);
        buffer.get(simNumber = new byte[16]);
        buffer.get(initialPasscode = new byte[8]);
        capacity = buffer.getInt();
        available = buffer.getInt();
        biciNumber = buffer.getInt();

        version = buffer.getShort();
        biciColor = buffer.get();
        biciMode = buffer.get();
        miniVersion = buffer.getInt();
        autoPower = buffer.get();
        widthLight = buffer.get();
        // 保留字段，跳过
        buffer.getShort();
        totalWheels = buffer.getInt();
        totalCranks = buffer.getInt();

        // Received color and mode are shifted down by one, so a received 0 is stored as -1 and a
        // received 1 as 0.
        biciColor -= 1;
        biciMode -= 1;
        if(capacity == 0) {
            capacity = 1;
        }

        // Must run after miniVersion has been read from the buffer.
        displayVersion = parseVersion(miniVersion);
    }

    /**
     * Splits the int into three unsigned parts: the top 4 bits, the next 16 bits and the low 12
     * bits. Example: 0x10023005 gives 1, 0x0023 = 35 and 0x005 = 5, so "1.35.5".
     */
    private String parseVersion(int miniVersion) {
        int fixNumber = miniVersion >>> 28;
        int mainNumber = (miniVersion >>> 12) & 0xFFFF;
        int subNumber = (miniVersion & 0xFFF);
        return String.format("%d.%d.%d", fixNumber, mainNumber, subNumber);
    }

    public byte getAutoPower() {
        return autoPower;
    }

    public int getAvailable() {
        return available;
    }

    public byte getBiciColor() {
        return biciColor;
    }

    public byte getBiciMode() {
        return biciMode;
    }

    public int getBiciNumber() {
        return biciNumber;
    }

    /**
     * Decodes with the platform default charset; zero bytes in the array stay in the string as NUL
     * characters.
     */
    public String getBiciUUID() {
        return new String(biciUUID);
    }

    public int getCapacity() {
        return capacity;
    }

    public String getDisplayVersion() {
        return displayVersion;
    }

    public String getInitialPasscode() {
        return new String(initialPasscode);
    }

    public int getMiniVersion() {
        return miniVersion;
    }

    public String getSimNumber() {
        return new String(simNumber);
    }

    public int getTotalCranks() {
        return totalCranks;
    }

    public int getTotalWheels() {
        return totalWheels;
    }

    public short getVersion() {
        return version;
    }

    public byte getWidthLight() {
        return widthLight;
    }

    public void setAutoPower(byte autoPower) {
        this.autoPower = autoPower;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public void setBiciColor(byte biciColor) {
        this.biciColor = biciColor;
    }

    public void setBiciMode(byte biciMode) {
        this.biciMode = biciMode;
    }

    public void setBiciNumber(int biciNumber) {
        this.biciNumber = biciNumber;
    }

    public void setBiciUUID(byte[] biciUUID) {
        this.biciUUID = biciUUID;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setDisplayVersion(String displayVersion) {
        this.displayVersion = displayVersion;
    }

    public void setInitialPasscode(byte[] initialPasscode) {
        this.initialPasscode = initialPasscode;
    }

    public void setMiniVersion(int miniVersion) {
        this.miniVersion = miniVersion;
    }

    public void setSimNumber(byte[] simNumber) {
        this.simNumber = simNumber;
    }

    public void setTotalCranks(int totalCranks) {
        this.totalCranks = totalCranks;
    }

    public void setTotalWheels(int totalWheels) {
        this.totalWheels = totalWheels;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    public void setWidthLight(byte widthLight) {
        this.widthLight = widthLight;
    }

    @Override
    public String toString() {
        return "\n biciUUID = " + getBiciUUID()
                + "\n simNumber = " + getSimNumber()
                + "\n initialPasscode = "+ getInitialPasscode()
                + "\n capacity = " +    capacity
                + "\n available = " +  available
                + "\n biciNumber = " +  biciNumber
                + "\n version = " + version
                + "\n biciColor = " + biciColor
                + "\n biciMode = " + biciMode
                + "\n miniVersion = " + miniVersion
                + "\n displayVersion = " + displayVersion
                + "\n autoPower = " + autoPower
                + "\n widthLight = " + widthLight
                + "\n totalWheels = " + totalWheels
                + "\n totalCranks = " + totalCranks;
    }
}
