/*
 * Models for a bike device link: this class decodes one fixed binary record into typed fields. The
 * byte-array constructor reads the record front to back with a big-endian ByteBuffer, in one fixed
 * order of fields, and then normalizes it: colour and mode are shifted down by one, a zero
 * capacity becomes 1, and a dotted version string is derived from miniVersion. The no-arg
 * constructor sets the same values that a zero-filled record would produce after that
 * normalization. Getters return the three byte-array fields as decoded strings and every other
 * field as it is stored.
 */
package im.xingzhe.devices.ble.model;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * 共享单车设备信息
 */

public class BiciDeviceInfo implements Serializable {

    /**
     * Parsing gives these arrays exactly 16, 16 and 8 bytes. The no-arg constructor leaves them
     * empty, so the string getters then return "" and do not fail.
     */
    private byte[] biciUUID;                    // Bici唯一ID -- [16]Byte
    private byte[] simNumber;                   // 绑定的SIM卡号 -- [16]Byte
    private byte[] initialPasscode;             // Bici管理者修改的初始化密码 -- [8]Byte

    private int capacity;                       // Bici柜子数量
    private int available;                      // Bici当前可用数量
    private int biciNumber;                     // Bici的自定义编号，最多32位
    private short version;                      // Bici硬件版本（出厂参数，基础程序）
    private byte biciColor;                     // 自行车品牌颜色
    private byte biciMode;                      // Bici锁类型：0 - 普通，1 - 圈存，2 - 会员
    private int miniVersion;                    // BICI硬件版本（功能更新)
    /**
     * Only the byte-array constructor derives this from miniVersion; setMiniVersion leaves it
     * unchanged, so callers that change one must set the other too.
     */
    private String displayVersion;              // MAJOR.MINOR.BUILD三段式，根据miniVersion计算
    private byte autoPower;                     // Bici自动补电功能
    private byte widthLight;                    // Bici宽光模式

    private int totalWheels;                    // 自我诊断
    private int totalCranks;

    private short reserve;                      // 保留

    /**
     * Capacity 1 and colour/mode -1 are the values the parser ends with for an all-zero record, so
     * a blank object matches a decoded empty one.
     */
    public BiciDeviceInfo() {
        biciUUID = new byte[0];
        simNumber = new byte[0];
        initialPasscode = new byte[0];

        capacity = 1;
        available = 0;
        biciNumber = 0;
        version = 0;
        biciColor = -1;
        biciMode = -1;
        miniVersion = 0;
        autoPower = 0;
        widthLight = 0;
        totalWheels = 0;
        totalCranks = 0;
        displayVersion = "0";
    }

    /**
     * Needs at least 72 bytes, with UUID at 0-15, SIM 16-31, passcode 32-39, capacity 40,
     * available 44, number 48, version 52, colour 54, mode 55, miniVersion 56, autoPower 60, width
     * light 61, two skipped bytes 62-63, then wheels 64 and cranks 68. A shorter array throws
     * BufferUnderflowException, and bytes past 72 are ignored.
     */
    public BiciDeviceInfo(byte[] datas) {
        ByteBuffer buffer = ByteBuffer.wrap(datas);
        biciUUID = new byte[16];
        buffer.get(biciUUID);
        simNumber = new byte[16];
        buffer.get(simNumber);
        initialPasscode = new byte[8];
        buffer.get(initialPasscode);

        capacity = buffer.getInt();
        available = buffer.getInt();
        biciNumber = buffer.getInt();
        version = buffer.getShort();
        biciColor = buffer.get();
        biciMode = buffer.get();
        miniVersion = buffer.getInt();
        autoPower = buffer.get();
        widthLight = buffer.get();
        // 跳过保留字段
        buffer.getShort();

        // These two ints sit after the two reserved bytes at 62-63. Dropping that skip would shift
        // both reads by two bytes.
        totalWheels = buffer.getInt();
        totalCranks = buffer.getInt();

        // N.B. 单车返回的 biciColor 和 biciMode 都多加了1，因此需要 -1
        biciColor -= 1;
        // Compound assignment narrows back to byte. A raw 0 therefore becomes -1, the no-arg
        // default, and a raw -128 wraps to 127.
        biciMode -= 1;

        // Only exactly zero is replaced. A negative count read from the bytes passes through
        // unchanged.
        if (capacity == 0) {
            capacity = 1;
        }

        // Must run after miniVersion has been read. Moving it earlier would format the initial 0
        // as "0.0.0".
        displayVersion = parseVersion(miniVersion);
    }

    /**
     * 根据miniVersion合成三段式版本号
     * miniVersion 版本号规则：根据bit位进行解析
     *
     *             主版  Bit[28 .. 31]
     *             次版  Bit[12 .. 27]
     *             修版  Bit[0 .. 11]
     *
     * 转换后：MAJOR.MINOR.BUILD  (3位点分数字字符串，主版本号.次版本号.修订号)
     */
    private String parseVersion(int version) {
        // Example: 0x10023005 gives build 0x005 = 5, minor (0x10023 & 0xFFFF) = 35 and major 1, so
        // the result is "1.35.5".
        int ver0 = (version) & (0xFFF);     //修订号 4095
        int ver1 = (version >>> 12) & (0xFFFF);     //次版本号65535
        // The unsigned shift keeps the major number in 0..15 even when bit 31 is set; for example,
        // 0xF0000000 gives 15, not -1.
        int ver2 = (version >>> 28);        //主版本号

        return String.format("%d.%d.%d", ver2, ver1, ver0);
    }

    @Override
    public String toString() {
        // The byte-array fields are printed through their getters, so they appear as decoded text
        // rather than array identities.
        return "\n biciUUID = " + getBiciUUID() +
                "\n simNumber = " + getSimNumber() +
                "\n initialPasscode = " + getInitialPasscode() +
                "\n capacity = " + capacity +
                "\n available = " + available +
                "\n biciNumber = " + biciNumber +
                "\n version = " + version +
                "\n biciColor = " + biciColor +
                "\n biciMode = " + biciMode +
                "\n miniVersion = " + miniVersion +
                "\n displayVersion = " + displayVersion +
                "\n autoPower = " + autoPower +
                "\n widthLight = " + widthLight +
                "\n totalWheels = " + totalWheels +
                "\n totalCranks = " + totalCranks;
    }

    /**
     * Decodes with the platform default charset and keeps every byte, so any padding inside the
     * 16-byte field stays in the returned string.
     */
    public String getBiciUUID() {
        return new String(biciUUID);
    }

    /**
     * Stores the caller's array itself, so later writes to that array show up in the getter's
     * result.
     */
    public void setBiciUUID(byte[] biciUUID) {
        this.biciUUID = biciUUID;
    }

    public String getSimNumber() {
        return new String(simNumber);
    }

    public void setSimNumber(byte[] simNumber) {
        this.simNumber = simNumber;
    }

    public String getInitialPasscode() {
        return new String(initialPasscode);
    }

    public void setInitialPasscode(byte[] initialPasscode) {
        this.initialPasscode = initialPasscode;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public int getBiciNumber() {
        return biciNumber;
    }

    public void setBiciNumber(int biciNumber) {
        this.biciNumber = biciNumber;
    }

    public short getVersion() {
        return version;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    public byte getBiciColor() {
        return biciColor;
    }

    public void setBiciColor(byte biciColor) {
        this.biciColor = biciColor;
    }

    public byte getBiciMode() {
        return biciMode;
    }

    public void setBiciMode(byte biciMode) {
        this.biciMode = biciMode;
    }

    public int getMiniVersion() {
        return miniVersion;
    }

    public void setMiniVersion(int miniVersion) {
        this.miniVersion = miniVersion;
    }

    public String getDisplayVersion() {
        return displayVersion;
    }

    public void setDisplayVersion(String displayVersion) {
        this.displayVersion = displayVersion;
    }

    public byte getAutoPower() {
        return autoPower;
    }

    public void setAutoPower(byte autoPower) {
        this.autoPower = autoPower;
    }

    public byte getWidthLight() {
        return widthLight;
    }

    public void setWidthLight(byte widthLight) {
        this.widthLight = widthLight;
    }

    public int getTotalWheels() {
        return totalWheels;
    }

    public void setTotalWheels(int totalWheels) {
        this.totalWheels = totalWheels;
    }

    public int getTotalCranks() {
        return totalCranks;
    }

    public void setTotalCranks(int totalCranks) {
        this.totalCranks = totalCranks;
    }
}
