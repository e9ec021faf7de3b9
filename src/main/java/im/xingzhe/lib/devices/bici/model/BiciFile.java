/*
 * Describes one offline data file on the bike, decoded from a 13-byte big-endian record: a short
 * index, a one-byte type, an int size, a short package count and an int filename. Equality and
 * hashing depend only on filename, so two entries with the same filename count as the same file in
 * hash-based collections.
 */
package im.xingzhe.lib.devices.bici.model;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * 自行车离线数据文件信息，文件类型为文件头或文件体
 * */
public class BiciFile implements Serializable {

    /**
     * The type codes are the character values 'H' (72) and 'L' (76), compared against the byte
     * read into type.
     */
    public static final int TYPE_HEADER = 'H';
    public static final int TYPE_BODY = 'L';

    private int index;
    private int type;
    private int size;
    private int packageCount;
    private int filename;

    public BiciFile() {

    }

    public BiciFile(byte[] buffer) {
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        // getShort and get sign-extend, so an index or package count above 32767, or a type byte
        // above 127, is stored as a negative int.
        index = bb.getShort();
        type = bb.get();
        size = bb.getInt();
        packageCount = bb.getShort();
        filename = bb.getInt();
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof BiciFile) {
            if(((BiciFile) o).getFilename() == filename) {
                return true;
            } else {
                return false;
            }
        } else {
            // For an object that is not a BiciFile this falls back to Object identity, which gives
            // false.
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Matches equals: equal filenames give equal hash codes.
        return filename;
    }

    public int getFilename() {
        return filename;
    }


    public int getIndex() {
        return index;
    }

    public int getPackageCount() {
        return packageCount;
    }

    /**
     * 文件大小
     * */
    public int getSize() {
        return size;
    }


    /**
     * 文件类型
     * @see #TYPE_BODY
     * @see #TYPE_HEADER
     * */
    public int getType() {
        return type;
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
}
