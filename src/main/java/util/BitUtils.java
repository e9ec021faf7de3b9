package util;

/**
 * Tests single bits of a feature or flag field.
 */
public class BitUtils {

    public static boolean isBitSet(int raw, int bit) {
        return ((raw >>> bit) & 1) != 0;
    }

    public static boolean isBitSet(long raw, int bit) {
        return ((raw >>> bit) & 1L) != 0;
    }
}
