package im.xingzhe.util;

/**
 * The satellite system a satellite belongs to, by its PRN (DeviceUtil.getGnssType).
 */
public enum GnssType {
    NAVSTAR, GLONASS, QZSS, BEIDOU
}
