package im.xingzhe.lib.devices.bryton.ncs.constant;

/**
 * The status of a notification
 */
public enum EventFlags {

    /**
     * Set if the notification is silent.
     */
    SILENT((byte) 0x01),

    /**
     * Set if the notification is important.
     */
    IMPORTANT((byte) 0x02);

    EventFlags(final byte value) {
        mValue = value;
    }

    /**
     * The two values use separate bits, so both can be OR-ed into one flags byte.
     */
    public byte value() {
        return mValue;
    }

    private final byte mValue;
}
