/*
 * Holds one entry of a Bici file list, either parsed from a raw record or rebuilt from a Parcel.
 * Identity is the numeric filename alone: equals and hashCode both use only it, so entries with
 * the same filename but different index or size count as equal in sets and maps. readFromParcel
 * must read the five ints in exactly the order writeToParcel writes them.
 */
package im.xingzhe.devices.ble.bici;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

public class BiciFile implements Parcelable{

    /* Raw layout:
        UINT16  index;          //文件顺序索引，启动时由Bici模块提供
        UINT8   type;
        UINT32  size;           //文件的大小（byte）
        UINT16  packageCount;   //一个文件可能要分为多个包发送
        UINT32  filename;       //文件名称
    */

    public static final int TYPE_BODY   = 0x4c;
    public static final int TYPE_HEADER = 0x48;

    private int index;
    private int type;
    private int size;
    private int packageCount;
    private int filename;

    public BiciFile(){
        super();
    }

    public BiciFile(byte[] d){
        super();

        // ByteBuffer reads big-endian by default, and the record takes 2+1+4+2+4 = 13 bytes; a
        // shorter array throws BufferUnderflowException. getShort and get are signed, so an index
        // of 0x8000 or more, or a type byte of 0x80 or more, becomes negative. Bytes 00 01 give
        // index 1.
        ByteBuffer wrapper = ByteBuffer.wrap(d);
        index = wrapper.getShort();// index
        type = wrapper.get(); // type
        size = wrapper.getInt();// size
        packageCount = wrapper.getShort();// package count
        filename = wrapper.getInt();// file name

    }

    @Override
    public String toString() {
        return "index = " + index + ", " +
                "type = " + type + ", " +
                "size = " + size + ", " +
                "packageCount = " + packageCount + ", " +
                "filename = " + filename;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof BiciFile){
            // Only the filename is compared; the other fields are ignored.
            return ((BiciFile) o).getFilename() == this.filename;
        }
        // Any object that isn't a BiciFile falls back to identity comparison, which is false here
        // because it can't be this object.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Matches equals, so equal entries land in the same hash bucket.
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

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        index = in.readInt();
        type= in.readInt();
        size = in.readInt();
        packageCount = in.readInt();
        filename = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(type);
        dest.writeInt(size);
        dest.writeInt(packageCount);
        dest.writeInt(filename);
    }

    protected BiciFile(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Parcelable requires this creator for unmarshalling. It builds each instance through the
     * protected Parcel constructor.
     */
    public static final Creator<BiciFile> CREATOR = new Creator<BiciFile>() {
        @Override
        public BiciFile createFromParcel(Parcel in) {
            return new BiciFile(in);
        }

        @Override
        public BiciFile[] newArray(int size) {
            return new BiciFile[size];
        }
    };
}
