/*
 * Turns numeric GATT status codes into readable names for log lines. parseConnectionError covers
 * the reasons a connection state callback reports, and parse covers the results of reads, writes
 * and discovery. The two tables give some numbers different meanings: 0x08 is a connection timeout
 * in one and missing authorization in the other. A code not listed falls to the default case, so
 * neither method throws or returns null.
 */
package im.xingzhe.lib.devices.core.ble;

/**
 * Names of the status codes that BluetoothGatt callbacks report, for the logs.
 */
public class GattError {

    public static final int GATT_SUCCESS = 0x00;
    public static final int GATT_CONN_L2C_FAILURE = 0x01;
    public static final int GATT_CONN_TIMEOUT = 0x08;
    public static final int GATT_CONN_TERMINATE_PEER_USER = 0x13;
    public static final int GATT_CONN_TERMINATE_LOCAL_HOST = 0x16;
    public static final int GATT_CONN_FAIL_ESTABLISH = 0x3E;
    public static final int GATT_CONN_LMP_TIMEOUT = 0x22;
    /**
     * 0x85 is decimal 133, the number in the name; both methods map it to GATT ERROR.
     */
    public static final int GATT_ERROR_133 = 0x85;

    /**
     * The reason of a connection state change, as status of onConnectionStateChange.
     */
    public static String parseConnectionError(final int error) {
        switch (error) {
            case GATT_SUCCESS:
                return "SUCCESS";
            case GATT_CONN_L2C_FAILURE:
                return "GATT CONN L2C FAILURE";
            case GATT_CONN_TIMEOUT:
                return "GATT CONN TIMEOUT";
            case GATT_CONN_TERMINATE_PEER_USER:
                return "GATT CONN TERMINATE PEER USER";
            case GATT_CONN_TERMINATE_LOCAL_HOST:
                return "GATT CONN TERMINATE LOCAL HOST";
            case GATT_CONN_FAIL_ESTABLISH:
                return "GATT CONN FAIL ESTABLISH";
            case GATT_CONN_LMP_TIMEOUT:
                return "GATT CONN LMP TIMEOUT";
            case GATT_ERROR_133:
                return "GATT ERROR";
            default:
                // The code is printed in decimal, so an unlisted 0x3B reads UNKNOWN (59).
                return "UNKNOWN (" + error + ")";
        }
    }

    /**
     * The result of a GATT operation, as status of the read, write and discovery callbacks.
     */
    public static String parse(final int error) {
        switch (error) {
            // Plain literals are used here because the named constants above are connection
            // reasons, and several share a number with a different operation result.
            case 0x00:
                return "GATT SUCCESS";
            case 0x01:
                return "GATT INVALID HANDLE";
            case 0x02:
                return "GATT READ NOT PERMIT";
            case 0x03:
                return "GATT WRITE NOT PERMIT";
            case 0x04:
                return "GATT INVALID PDU";
            case 0x05:
                return "GATT INSUF AUTHENTICATION";
            case 0x06:
                return "GATT REQ NOT SUPPORTED";
            case 0x07:
                return "GATT INVALID OFFSET";
            case 0x08:
                return "GATT INSUF AUTHORIZATION";
            case 0x09:
                return "GATT PREPARE Q FULL";
            case 0x0a:
                return "GATT NOT FOUND";
            case 0x0b:
                return "GATT NOT LONG";
            case 0x0c:
                return "GATT INSUF KEY SIZE";
            case 0x0d:
                return "GATT INVALID ATTR LEN";
            case 0x0e:
                return "GATT ERR UNLIKELY";
            case 0x0f:
                return "GATT INSUF ENCRYPTION";
            case 0x10:
                return "GATT UNSUPPORT GRP TYPE";
            case 0x11:
                return "GATT INSUF RESOURCE";
            case 0x80:
                return "GATT NO RESOURCES";
            case 0x81:
                return "GATT INTERNAL ERROR";
            case 0x82:
                return "GATT WRONG STATE";
            case 0x83:
                return "GATT DB FULL";
            case 0x84:
                return "GATT BUSY";
            case GATT_ERROR_133:
                return "GATT ERROR";
            case 0x87:
                return "GATT ILLEGAL PARAMETER";
            case 0x89:
                return "GATT AUTH FAIL";
            // 0x101 is decimal 257, above the one-byte range of the other codes.
            case 0x101:
                return "GATT FAILURE";
            default:
                // Same fallback as parseConnectionError: 0x86 is not listed and reads UNKNOWN
                // (134).
                return "UNKNOWN (" + error + ")";
        }
    }
}
