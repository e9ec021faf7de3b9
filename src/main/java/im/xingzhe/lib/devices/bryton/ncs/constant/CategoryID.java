/*
 * Maps each notification category to a one-byte code read through value(). The codes run from 0x00
 * to 0x0C in declaration order, so each constant's value equals its ordinal.
 */
package im.xingzhe.lib.devices.bryton.ncs.constant;

/**
 * A class of a notification
 */
public enum CategoryID {

    OTHER((byte) 0x00),

    INCOMING_CALL((byte) 0x01),

    MISSED_CALL((byte) 0x02),

    VOICE_MAIL((byte) 0x03),

    SOCIAL((byte) 0x04),

    SCHEDULE((byte) 0x05),

    EMAIL((byte) 0x06),

    NEWS((byte) 0x07),

    HEALTH_FITNESS((byte) 0x08),

    BUSINSESS_FINANCE((byte) 0x09),

    LOCATION((byte) 0x0A),

    ENTERTAINMENT((byte) 0x0B),

    WEATHER((byte) 0x0C);

    CategoryID(final byte value) {
        mValue = value;
    }

    public byte value() {
        return mValue;
    }

    private final byte mValue;
}
