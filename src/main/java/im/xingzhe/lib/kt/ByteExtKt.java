/*
 * Reads one bit of an int by unsigned shift and mask; for example bit2Int(6, 1) gives 1, since 6
 * >>> 1 is 3.
 */
package im.xingzhe.lib.kt;

public final class ByteExtKt {
    public static final boolean bit2Boolean(int value, int pos) {
        return (value >>> pos & 1) != 0;
    }

    public static final int bit2Int(int value, int pos) {
        return value >>> pos & 1;
    }
}
