/*
 * Maps each notification action to a one-byte code, 0x00 through 0x02, read through value().
 */
package im.xingzhe.lib.devices.bryton.ncs.constant;

/**
 * The action of a notification
 */
public enum EventID {

    NOTIFICATION_ADDED((byte) 0x00),

    NOTIFICATION_MODIFIED((byte) 0x01),

    NOTIFICATION_REMOVED((byte) 0x02);

    EventID(final byte value) {
        mValue = value;
    }

    public byte value() {
        return mValue;
    }

    private final byte mValue;
}
