/*
 * Maps command and state names of a device protocol to short codes. getValue returns the code, and
 * getEntries exposes every constant through Kotlin's EnumEntries. The codes are not unique:
 * CMD_ABORT and STATE_DEVICE_TIMEOUT both hold 0x1f, so a lookup from a code back to a constant
 * cannot tell those two apart.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.xoss;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum  XOSSCMD {
    STATE_IDLE ((short)0x04),
    CMD_GET_FILE((short)0x05),
    STATE_POSTING((short)0x06),
    STATE_SENDING((short)0x07),
    STATE_RECEIVING((short)0x08),
    CMD_REQUEST_MEMORY_CAPACITY((short)0x09),
    STATE_VERIFICATION_FAILED ((short)0x11),
    STATE_FILE_NOT_FOUNT ((short)0x12),
    STATE_OUT_OF_MEMORY ((short)0x13),
    STATE_NOT_IDLE ((short)0x14),
    STATE_FILE_ANALYSIS_FAILED ((short)0x15),
    STATE_DEVICE_MEMORY_CAPACITY ((short)0x0a),
    /**
     * No literal here is above 0xFF, so the cast to short keeps each value positive. For example,
     * 0xAC stays 172 and does not become a negative byte value.
     */
    STATE_MOTION((short)0xAC),
    STATE_DEL_FILE_ON_SUCCESSFUL ((short)0x0e),
    STATE_RECORDING ((short)0x00),
    STATE_PAUSING ((short)0x01),
    CMD_REQUEST_ALL_MEMORY_USAGE ((short)0x0b),
    CMD_DELETE_FILE ((short)0x0d),
    CMD_ABORT ((short)0x1f),
    STATE_DEVICE_TIMEOUT ((short)0x1f),
    CMD_SWITCH_CSC ((short)0x30),
    STATE_SWITCH_CSC ((short)0x31),
    CMD_BOND_DEVICE_INFO ((short)0x40),
    CMD_REQUEST_HR((short)0x70),
    CMD_REQUEST_HR_ALARM((short)0x71),
    CMD_REQUEST_HR_STEP((short)0x72),
    CMD_REQUEST_HR_OX((short)0x73),
    CMD_REQUEST_HR_VO2MAX((short)0x74),
    CMD_REQUEST_DATA_RECORD((short)0x75),
    CMD_REQUEST_GNSS_EXPIRED_TIME((short)0x77),
    CMD_RESPONSE_HR_VO2MAX((short)0x78),
    CMD_REQUEST_FONT_STATUS((short)0x79),
    CMD_RESPONSE_FONT_STATUS((short)0x80),
    CMD_REQUEST_SEND_TIME((short) 0x54),
    CMD_RESPONSE_SEND_TIME((short) 0x55),
    CMD_REQUEST_RESET((short)0xCC),
    CMD_RESPONSE_RESET((short)0xCD),
    CMD_REQUEST_DFU((short)0xDF),
    CMD_REQUEST_DEVICE_STATE((short) 0xFF);

    /**
     * Built once from values(), so getEntries returns the same list, in declaration order, on
     * every call.
     */
    private static final EnumEntries<XOSSCMD> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final short value;

    XOSSCMD(short value) {
        this.value = value;
    }

    @NotNull
    public static EnumEntries<XOSSCMD> getEntries() {
        return $ENTRIES;
    }

    public final short getValue() {
        return value;
    }
}
