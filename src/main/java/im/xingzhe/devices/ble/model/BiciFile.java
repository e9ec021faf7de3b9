/*
 * A decoded entry from a device's file list: the constructor reads 13 big-endian bytes into index,
 * type, size, package count and filename. Equality and hashing use the filename alone, so two
 * entries with the same filename count as one file in sets and maps.
 */
package im.xingzhe.devices.ble.model;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * 骑行数据文件信息
 */

public class BiciFile implements Serializable {

    public static final int TYPE_HEADER = 0x48;   // 文件头
    public static final int TYPE_BODY = 0x4C;     // 文件体

    private int index;
    private int type;               // 0x48 为 TYPE_HEADER（表示文件头，即概要）
                                    // 0x4C 为 TYPE_BODY（表示文件体，即运动点）
    private int size;               // 文件占用空间
    private int packageCount;       // 装载这些信息需要发送的包数
    private int filename;           // 文件名，时间戳（秒+1970）

    public BiciFile() {}

    /**
     * Byte layout is index 0-1, type 2, size 3-6, packageCount 7-8 and filename 9-12. Fewer than
     * 13 bytes throws BufferUnderflowException.
     */
    public BiciFile(byte[] datas) {
        ByteBuffer buffer = ByteBuffer.wrap(datas);
        // index and packageCount come from signed shorts and type from a signed byte, so they stay
        // in -32768..32767 and -128..127 after widening to int; TYPE_HEADER and TYPE_BODY both fit
        // as positive bytes.
        index = buffer.getShort();
        type = buffer.get();
        size = buffer.getInt();
        packageCount = buffer.getShort();
        filename = buffer.getInt();
    }

    @Override
    public String toString() {
        return "index = " + index +
                ", type = " + type +
                ", size = " + size +
                ", packageCount = " + packageCount +
                ", filename = " + filename;
    }

    @Override
    public boolean equals(Object o) {
        // Index, type, size and package count are ignored here. For null or any other type, Object
        // identity is used, which yields false.
        if (o instanceof BiciFile) {
            return ((BiciFile)o).getFilename() == this.filename;
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        return filename;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(int packageCount) {
        this.packageCount = packageCount;
    }

    public int getFilename() {
        return filename;
    }

    public void setFilename(int filename) {
        this.filename = filename;
    }
}
