package app.ble2;

import codec.ByteDecoder;

/**
 * A little-endian read cursor over a BLE value: each read takes its field at {@link #position}
 * and moves past it. With no bytes left a read gives 0 and leaves the position, as the callers
 * that read a field by hand do; a field cut short by the end of the value throws.
 */
public class ByteArrayReader {

    private final byte[] bytes;

    private int position;

    public ByteArrayReader(byte[] bytes) {
        this(bytes, 0);
    }

    public ByteArrayReader(byte[] bytes, int position) {
        this.bytes = bytes;
        this.position = position;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public byte[] getData() {
        return bytes;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Whether bytes are left after the position. */
    public boolean hasData() {
        return bytes != null && position >= 0 && position < bytes.length;
    }

    public boolean canRead() {
        return hasData();
    }

    public int readUint8() {
        if (!hasData()) return 0;
        int value = ByteDecoder.readUint8(bytes, position);
        position += 1;
        return value;
    }

    public int readUint16() {
        if (!hasData()) return 0;
        int value = ByteDecoder.readUint16(bytes, position);
        position += 2;
        return value;
    }

    public long readUint32() {
        if (!hasData()) return 0L;
        long value = ByteDecoder.readUint32(bytes, position);
        position += 4;
        return value;
    }

    /**
     * IEEE-11073 16-bit SFLOAT: a 12-bit signed mantissa and a 4-bit signed power of ten, with the
     * reserved values NaN, NRes and the two infinities.
     */
    public float readSfloat() {
        if (!hasData()) return 0f;
        int raw = readUint16();
        switch (raw) {
            case 0x07FE:
                return Float.POSITIVE_INFINITY;
            case 0x0802:
                return Float.NEGATIVE_INFINITY;
            case 0x07FF:
            case 0x0800:
            case 0x0801:
                return Float.NaN;
        }
        int mantissa = raw & 0x0FFF;
        if (mantissa >= 0x0800) mantissa -= 0x1000;
        int exponent = (raw >> 12) & 0x0F;
        if (exponent >= 0x08) exponent -= 0x10;
        return (float) (mantissa * Math.pow(10, exponent));
    }

    public int readUInt8() {
        return readUint8();
    }

    public int readUInt16() {
        return readUint16();
    }

    public long readUInt32() {
        return readUint32();
    }

    public int getUint8() {
        return readUint8();
    }

    public int getUint16() {
        return readUint16();
    }

    public long getUint32() {
        return readUint32();
    }
}
