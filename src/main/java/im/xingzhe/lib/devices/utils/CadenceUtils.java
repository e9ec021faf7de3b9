/*
 * Tests bit 0 and bit 1 of a flags int, returning true when that bit is set; all other bits are
 * ignored.
 */
package im.xingzhe.lib.devices.utils;

public class CadenceUtils {
    public static boolean hasWheelRevolution(int bytes){
        int data = bytes & 0x01;
        if (data >= 1) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasCrankRevolution(int bytes){
        int data = bytes & 0x02;
        if (data >= 1) {
            return true;
        } else {
            return false;
        }
    }
}
