/*
 * Holds GATT status codes as int constants.
 */
package co.lorvodex.xlink.core.model.data.ancs;

import org.jetbrains.annotations.NotNull;

/**
 * ANCS GATT Status codes
 */
public final class AncsGattStatus {
    /**
     * SUCCESS is the only zero value and every other code is nonzero, so comparing against SUCCESS
     * alone separates success from every listed failure.
     */
    public static final int SUCCESS = 0;
    public static final int INVALID_OFFSET = 0x07;
    public static final int UNKNOWN_COMMAND = 0xA0;
    public static final int INVALID_COMMAND = 0xA1;
    public static final int INVALID_PARAMETER = 0xA2;
    public static final int ACTION_FAILED = 0xA3;

    @NotNull
    public static final AncsGattStatus INSTANCE = new AncsGattStatus();

    private AncsGattStatus() { }
}
