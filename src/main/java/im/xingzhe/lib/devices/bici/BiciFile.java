/*
 * Describes one entry of a device file list: index, type, size, packet count and a numeric name.
 * It is decoded from a 13-byte big-endian record and passed between Android components as a
 * Parcelable. Equality and hash code depend only on the numeric name, so two entries with the same
 * name count as one in sets and maps.
 */
package im.xingzhe.lib.devices.bici;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

/**
 * BiCi文件
 */
public class BiciFile implements Parcelable {

    /**
     * 0x48 marks a header and 0x4C (76) a body; getType returns the raw byte read at offset 2 of
     * the record.
     */
    public static final int TYPE_HEADER = 0x48;
    public static final int TYPE_BODY = 0x4C;

    private int index;
    private int type;
    private int size;
    private int packageCount;
    private int filename;

    public BiciFile() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BiciFile) {
            return ((BiciFile) o).getFilename() == this.filename;
        }
        // For a non-BiciFile this is an identity check, which is always false here.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return filename;
    }


    /**
     * 获取文件名.
     * @return  文件名
     */
    public int getFilename() {
        return filename;
    }

    /**
     * 获取文件序号.
     * @return 文件序号
     */
    public int getIndex() {
        return index;
    }

    /**
     * 传输文件时，文件的总包数.
     * @return  文件的总包数.
     */
    public int getPackageCount() {
        return packageCount;
    }

    /**
     * 获取文件大小.
     * @return  文件大小.
     */
    public int getSize() {
        return size;
    }

    /**
     * 获取文件类型，包括TYPE_HEADER ，TYPE_BODY类型.
     * @return int 文件类型.
     */
    public int getType() {
        return type;
    }

    public void readFromParcel(Parcel in) {
        this.index = in.readInt();
        this.type = in.readInt();
        this.size = in.readInt();
        this.packageCount = in.readInt();
        this.filename = in.readInt();
    }

    public void setFilename(int filename) {
        this.filename = filename;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPackageCount(int packageCount) {
        this.packageCount = packageCount;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "index = " + index
                + ", type = " + type
                + ", size = " + size
                + ", packageCount = " + packageCount
                + ", filename = " + filename;
    }

    /**
     * The field order must match readFromParcel exactly, since Parcel values carry no names.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeInt(this.type);
        dest.writeInt(this.size);
        dest.writeInt(this.packageCount);
        dest.writeInt(this.filename);
    }

    public BiciFile(byte[] data) {
        //解析文件结构
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // Layout: short index, byte type, int size, short packet count, int name, 13 bytes in
        // ByteBuffer's default big-endian order; the short and byte values are sign-extended, so a
        // byte above 0x7F reads negative.
        index = buffer.getShort();
        type = buffer.get();
        size = buffer.getInt();
        packageCount = buffer.getShort();
        filename = buffer.getInt();
    }

    protected BiciFile(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Required by Parcelable; rebuilds entries through the protected Parcel constructor.
     */
    public static final Creator<BiciFile> CREATOR = new Creator<BiciFile>() {
        public BiciFile createFromParcel(Parcel source) {
            return new BiciFile(source);
        }

        public BiciFile[] newArray(int size) {
            return new BiciFile[size];
        }
    };


}
