/*
 * Keeps string settings in a key/value table through Sugar ORM, with static helpers that turn
 * booleans, floats and ints into strings and back. Every write goes through saveData, which
 * updates the row for a key or creates one, and most reads fetch the first row that matches a key.
 * Each Bluetooth device type code maps to one connection key whose value holds the device's
 * address, and a null or empty value counts as not connected. Connection states for each type live
 * under keys built from a prefix plus the type code.
 */
package im.xingzhe.model.database;

import com.google.common.base.Strings;
import com.orm.SugarRecord;
import com.orm.dsl.Table;
import com.orm.query.Select;

import im.xingzhe.util.text.StringUtils;

/**
 * BLE devices and workout settings.
 */
@Table(name = "remote_service")
public class RemoteServiceMap extends SugarRecord {
    private String key;
    private String value;
    public static final String KEY_BLE_CONNECT_BICI = "connect_bici";
    public static final String KEY_BLE_CONNECT_HEARTRATE = "connect_heartrate";
    public static final String KEY_BLE_CONNECT_CADENCE = "connect_cadence";
    public static final String KEY_BLE_CONNECT_IGPS = "connect_igps";
    public static final String KEY_BLE_CONNECT_X1 = "connect_xingzhe_x1";
    public static final String KEY_BLE_CONNECT_Q1 = "connect_xingzhe_q1";
    public static final String KEY_BLE_BRYTON = "connect_bryton";
    public static final String KEY_BLE_DEVICE_STATE_PREFIX = "device_state_";
    public static final String KEY_DEFAULT_WHEEL_LENGTH = "default_wheel_length";
    public static final String KEY_GPS_SOUND = "gps_sound";
    public static final String KEY_ROLLER_MODE = "roller_mode";
    public static final String KEY_RECORDING_UUID = "recording_uuid";
    public static final String KEY_WORKOUT_STATUS = "workout_status";

    public RemoteServiceMap() {
    }

    /**
     * A missing row, a null value or any text other than "true" (case ignored) reads as false.
     */
    public static boolean isRoolerMode(){
        RemoteServiceMap map = Select.from(RemoteServiceMap.class).where("key = ?", new String[]{KEY_ROLLER_MODE}).first();
        if(map != null) {
            return Boolean.parseBoolean(map.getValue());
        }
        return false;
    }

    public static void saveRoolerMode(boolean isRoolerMode) {
        saveData(KEY_ROLLER_MODE, String.valueOf(isRoolerMode));
    }

    /**
     * Sets the six connection keys for types 1, 2, 3, 5, 6 and 11 to null. The type 12 key and the
     * device_state_ entries keep their values.
     */
    public static void clearBleDatas() {
        saveData(KEY_BLE_CONNECT_BICI, null);
        saveData(KEY_BLE_CONNECT_CADENCE, null);
        saveData(KEY_BLE_CONNECT_HEARTRATE, null);
        saveData(KEY_BLE_CONNECT_IGPS, null);
        saveData(KEY_BLE_CONNECT_X1, null);
        saveData(KEY_BLE_CONNECT_Q1, null);
    }

    /**
     * Uses the same type codes as saveConnectingDevice. Any code not listed, such as 4, leaves
     * deviceId null and returns false. For example, after saveConnectingDevice for a type 3
     * device, isDeviceConnected(3) returns true until removeConnectingDevice or clearBleDatas
     * stores null under that key.
     */
    public static boolean isDeviceConnected(int type) {
        String deviceId = null;
        switch (type) {
            case 1:
                deviceId = getValue(KEY_BLE_CONNECT_BICI);
                break;
            case 2:
                deviceId = getValue(KEY_BLE_CONNECT_CADENCE);
                break;
            case 3:
                deviceId = getValue(KEY_BLE_CONNECT_HEARTRATE);
                break;
            case 5:
                deviceId = getValue(KEY_BLE_CONNECT_X1);
                break;
            case 6:
                deviceId = getValue(KEY_BLE_CONNECT_Q1);
                break;
            case 11:
                deviceId = getValue(KEY_BLE_CONNECT_IGPS);
                break;
            case 12:
                deviceId = getValue(KEY_BLE_BRYTON);
                break;
        }
        return !Strings.isNullOrEmpty(deviceId);
    }

    /**
     * A type with no stored state reads as 0, so it is reported as not connecting.
     */
    public static boolean isDeviceConnecting(int type) {
        // state 1: connecting
        return getDeviceState(type) == 1;
    }

    /**
     * Matches on value, not key, so this is true when any row in the table holds exactly this
     * string.
     */
    public static boolean isDeviceConnected(String address) {
        RemoteServiceMap map = Select.from(RemoteServiceMap.class)
                .where(" value = ?", new String[]{address}).first();
        return map != null;
    }

    /**
     * Stores the device's address under the key for its type. A type not listed here writes
     * nothing.
     */
    public static void saveConnectingDevice(Device device) {
        switch (device.getType()) {
            case 1:
                saveData(KEY_BLE_CONNECT_BICI, device.getAddress());
                break;
            case 2:
                saveData(KEY_BLE_CONNECT_CADENCE, device.getAddress());
                break;
            case 3:
                saveData(KEY_BLE_CONNECT_HEARTRATE, device.getAddress());
                break;
            case 5:
                saveData(KEY_BLE_CONNECT_X1, device.getAddress());
                break;
            case 6:
                saveData(KEY_BLE_CONNECT_Q1, device.getAddress());
                break;
            case 11:
                saveData(KEY_BLE_CONNECT_IGPS, device.getAddress());
                break;
            case 12:
                saveData(KEY_BLE_BRYTON, device.getAddress());
                break;
        }
    }

    /**
     * Example: saveDeviceState(2, 1) stores "1" under "device_state_2", and isDeviceConnecting(2)
     * then returns true.
     */
    public static void saveDeviceState(int deviceType, int state) {
        saveData(KEY_BLE_DEVICE_STATE_PREFIX + deviceType, String.valueOf(state));
    }

    /**
     * Returns 0 when nothing or an empty string is stored. A stored value that is not an integer
     * makes Integer.valueOf throw NumberFormatException.
     */
    public static int getDeviceState(int deviceType) {
        String value = getValue(KEY_BLE_DEVICE_STATE_PREFIX + deviceType);
        if(StringUtils.isEmpty(value)) {
            return 0;
        }
        return Integer.valueOf(value);
    }

    /**
     * Clears by storing null instead of deleting the row, and isDeviceConnected(int) reads that as
     * not connected.
     */
    public static void removeConnectingDevice(Device device) {
        switch (device.getType()) {
            case 1:
                saveData(KEY_BLE_CONNECT_BICI, null);
                break;
            case 2:
                saveData(KEY_BLE_CONNECT_CADENCE, null);
                break;
            case 3:
                saveData(KEY_BLE_CONNECT_HEARTRATE, null);
                break;
            case 5:
                saveData(KEY_BLE_CONNECT_X1, null);
                break;
            case 6:
                saveData(KEY_BLE_CONNECT_Q1, null);
                break;
            case 11:
                saveData(KEY_BLE_CONNECT_IGPS, null);
                break;
            case 12:
                saveData(KEY_BLE_BRYTON, null);
                break;
        }
    }

    /**
     * Returns null both when the key has no row and when its row holds null, so callers can't tell
     * these two cases apart.
     */
    public static String getValue(String key) {
        RemoteServiceMap serviceMap = Select.from(RemoteServiceMap.class).where(" key = ?", new String[]{key}).first();
        return serviceMap != null ? serviceMap.getValue() : null;
    }

    /**
     * Falls back to 0 when no row exists or parsing fails. A null value makes parseFloat throw,
     * and that exception is caught here as well.
     */
    public static float getDefaultWheelLength() {
        RemoteServiceMap map = Select.from(RemoteServiceMap.class).where("key = ?", new String[]{KEY_DEFAULT_WHEEL_LENGTH}).first();
        if(map != null) {
            String value = map.getValue();
            try {
                return Float.parseFloat(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static void setDefaultWheelLength(float wheelLength) {
        saveData(KEY_DEFAULT_WHEEL_LENGTH, String.valueOf(wheelLength));
    }

    public static boolean isGpsSoundEnable(){
        RemoteServiceMap map = Select.from(RemoteServiceMap.class).where("key = ?", new String[]{KEY_GPS_SOUND}).first();
        if(map != null) {
            return Boolean.parseBoolean(map.getValue());
        }
        return false;
    }

    public static void setGpsSoundEnable(boolean enable) {
        saveData(KEY_GPS_SOUND, String.valueOf(enable));
    }

    /**
     * Null when no uuid was ever saved or when null was saved to clear it.
     */
    public static String getRecordingUUID() {
        RemoteServiceMap map = Select.from(RemoteServiceMap.class).where("key = ?", new String[]{KEY_RECORDING_UUID}).first();
        if(map == null) return null;
        return map.getValue();
    }

    public static void saveRecordingUUID(String uuid) {
        saveData(KEY_RECORDING_UUID, uuid);
    }

    /**
     * Works as an upsert: the first row with this key is reused, or a new one is created, before
     * save writes it. A null value is stored as is, and the readers above treat it as unset, not
     * connected or false.
     */
    public static void saveData(String key, String value) {
        RemoteServiceMap serviceMap = Select.from(RemoteServiceMap.class).where(" key = ?", new String[]{key}).first();
        if(serviceMap == null) {
            serviceMap = new RemoteServiceMap();
        }
        serviceMap.setKey(key);
        serviceMap.setValue(value);
        serviceMap.save();
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
