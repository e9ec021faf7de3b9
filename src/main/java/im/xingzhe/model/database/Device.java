/*
 * Stores the user's bound Bluetooth and ANT devices as rows of the Sugar ORM table "device", one
 * row per unique address, and answers lookups over those rows. Integer type codes are grouped by
 * static arrays, and group codes such as 1000 or 1003 are turned into type sets by
 * getDevicesByLogicType and hasThisTypeDeviceBound before querying. Every write goes through the
 * synchronized storeDevice(Device). It sets the protocol from the address, reuses the id of any
 * row with the same address, stamps the current user as owner and only then writes through save2.
 * The same object is also Parcelable, so it can be passed between Android components with its
 * field order fixed by writeToParcel and readFromParcel.
 */
package im.xingzhe.model.database;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;
import com.orm.query.Select;

import im.xingzhe.App;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.util.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Table(name = "device")
public class Device extends SugarRecord implements Parcelable, SmartDevice {

    /**
     * Sugar treats this column as unique, so two rows with one address cannot coexist; storeDevice
     * therefore reuses the old id instead of inserting again.
     */
    @Unique
    private String address;// 设备唯一标识: 目前对应MAC地址

    /**
     * Ignored by Sugar, so the raw scan record lives only in memory and is neither persisted nor
     * parcelled.
     */
    @Ignore
    private byte[] scanRecord;

    private String deviceUUID;
    private int deviceNumber;
    private String simNumber;
    private String initialPasscode;
    private String bikeId;
    private int capacity;
    private int available;
    private int deviceColor;
    private int deviceMode;
    private int deviceAutoPower;
    private int deviceWidthLight;
    private int deviceTotalWheels;
    private int deviceTotalCranks;

    private String deviceFwName;
    private int deviceFwVersion;
    private String deviceFwDisplayVersion;

    private int serverFwVersion;
    private String serverFwDisplayVersion;
    private String serverFwName;
    private String serverFwDate;
    private String serverFwDesc;
    private String serverFwUpdateLog;
    private String serverFwUrl;

    private String localFwFileName;
    private String localFwFilePath;

    /**
     * 关联User
     */
    private long userId;

    /**
     * Device type code; the static arrays below group these codes, and getDescription maps some of
     * them to display names.
     */
    private int type;
    /**
     * Set by storeDevice to 2 for an all-digit address and 1 otherwise, whatever value a caller
     * passed in before saving.
     */
    private int protocol;

    private int rssi;
    private String name;
    private boolean isInfoUpload;

    private int flags;

    public Device() {}

    /**
     * Only rows owned by getUserId_2(); unlike getByUserId, rows with user_id 0 are not included.
     */
    public static List<Device> getAllDevices(){
        return Select.from(Device.class).where("user_id = ?", new String[]{String.valueOf(App.getContext().getUserId_2())}).list();
    }

    /**
     * Two devices match only by address, so a Device with a null address equals nothing, not even
     * itself; any other object type returns false.
     */
    @Override
    public boolean equals(Object another) {
        if(another instanceof BluetoothDevice) {
            BluetoothDevice device = (BluetoothDevice) another;
            device.getAddress();
            return address != null && address.equals(device.getAddress());
        }
        if (another instanceof Device) {
            return address != null && address.equals(((Device) another).getAddress());
        }
        return false;
    }

    /**
     * The current user's devices that are connected at start: those of the auto-connect types,
     * and the Bici (type 1).
     */
    public static List<Device> getNeedAutoConnectDevices() {
        List<Device> devices = new ArrayList<>();
        for (Device device : getAllDevices()) {
            if (device.getType() == 1 || isThisTypeNeedAutoConnect(device.getType())) {
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * Each of these getters builds a new array on every call, so a caller may sort or change the
     * returned array without affecting later calls.
     */
    public static int[] getTypeSensorTypes() {
        int[] types = {30, 34, 2, 19, 3, 16, 18, 6};
        return types;
    }

    /**
     * Covers every code in the sensor, Selri, lights and bike groups below, but not type 1, which
     * getNeedAutoConnectDevices adds separately.
     */
    public static int[] getNeedAutoConnectTypes(){
        int[] array = {2, 3, 16, 18, 19, 17, 28, 9, 14, 6, 27, 29, 26, 31, 35, 30, 34, 32, 33, 37, 38, 36, 39, 40};
        return array;
    }

    public static int[] getSecondGenerationDevice() {
        int[] array = {28};
        return array;
    }

    /**
     * The group that logic code 1003 selects in getDevicesByLogicType and hasThisTypeDeviceBound.
     */
    public static int[] getSelriRelTypes() {
        int[] types = {17, 28, 9, 14, 27, 29, 26, 32, 33};
        return types;
    }

    /**
     * A subset of getSelriRelTypes; logic code 1004 selects it in getDevicesByLogicType.
     */
    public static int[] getSelriRelTypesSupportLordevio() {
        int[] types = {9, 28};
        return types;
    }

    public static int[] getTypeLightsTypes() {
        int[] types = {31, 35, 36};
        return types;
    }

    public static int[] getTypeCadenceAndSpeedTypes() {
        int[] types = {2, 19, 6};
        return types;
    }

    /**
     * Holds the same codes as getTypeCadenceAndSpeedTypes, so logic codes 1001 and 1002 currently
     * select the same rows.
     */
    public static int[] getTypeCadenceOrSpeedTypes() {
        int[] types = {2, 19, 6};
        return types;
    }

    public static int[] getTypeHeartRateTypes() {
        int[] types = {3, 16, 30, 34};
        return types;
    }

    public static int[] getTypeBikeTypes() {
        int[] types = {38, 39, 40};
        return types;
    }

    /**
     * True when the current user owns at least one row of an auto-connect type; a user whose only
     * row is type 1 gets false, since 1 is not in that array.
     */
    public static boolean hasBoundedDevices(){
        List<Device> needAutoConnects = new ArrayList<>();
        for (Device device : getAllDevices()) {
            if(isThisTypeNeedAutoConnect(device.getType()))
                needAutoConnects.add(device);
        }
        return !needAutoConnects.isEmpty();
    }

    /**
     * Linear scan of the sensor array; for example 19 returns true and 31, a lights code, returns
     * false.
     */
    public static boolean isSensorType(int targetType){
        boolean isSensorType = false;
        for (int type : getTypeSensorTypes()){
            if (targetType == type) {
                isSensorType = true;
                break;
            }
        }
        return isSensorType;
    }

    public static boolean isThisTypeNeedAutoConnect(int targetType){
        for (int type : getNeedAutoConnectTypes()){
            if (targetType == type)
                return true;
        }
        return false;
    }

    /**
     * Matches by address alone for the given user or for rows with user_id 0, without looking at
     * the device type; a null device gives false before any query.
     */
    public static boolean needAutoConnect(BluetoothDevice bluetoothDevice, long userId) {
        if (bluetoothDevice == null)
            return false;
        return Select.from(Device.class).where(" (user_id = ? or user_id = 0) and address = ? ",
                new String[]{String.valueOf(userId), bluetoothDevice.getAddress()}).count() > 0L;
    }

    // 逻辑类型: 1000 传感器, 1001/1002 踏频速度, 1003 码表, 1005 车灯, 51 心率
    public static boolean hasThisTypeDeviceBound(int deviceType){
        // Group codes go through getDevicesByMultipleType, which filters by the signed-in user's
        // uid. Any other code, including 1004 and 1006 that getDevicesByLogicType handles, is
        // taken as a raw type and checked with getByType under getUserId_2().
        List<Device> devices = new ArrayList<>();
        if (deviceType == 1000) {
            devices = getDevicesByMultipleType(getTypeSensorTypes());
            return devices.size() > 0;
        } else if (deviceType == 1003) {
            devices = getDevicesByMultipleType(getSelriRelTypes());
            return devices.size() > 0;
        } else if (deviceType == 1005) {
            devices = getDevicesByMultipleType(getTypeLightsTypes());
            return devices.size() > 0;
        } else if (deviceType == 1002) {
            devices = getDevicesByMultipleType(getTypeCadenceAndSpeedTypes());
            return devices.size() > 0;
        } else if (deviceType == 1001) {
            devices = getDevicesByMultipleType(getTypeCadenceOrSpeedTypes());
            return devices.size() > 0;
        } else if (deviceType == 51) {
            devices = getDevicesByMultipleType(getTypeHeartRateTypes());
            return devices.size() > 0;
        } else {
           return getByType(deviceType) != null;
        }
    }

    /**
     * Takes the code as a raw type only, with no group mapping, so 1000 looks for rows whose type
     * column is 1000.
     */
    public static boolean isDeviceBound(int deviceType){
        return getByType(deviceType) != null;
    }

    /**
     * Calls Sugar's save directly; storeDevice needs this because calling the overridden save
     * would route back into storeDevice and recurse.
     */
    private void save2(){
        super.save();
    }

    /**
     * Every save passes through storeDevice. The protocol, the reused id and the owner are
     * therefore always set there before the row is written. Without an address nothing is
     * written, and -1 is returned, as Sugar's save returns when it writes no row.
     */
    public long save() {
        // storeDevice works on this same object, so after the call this instance holds the derived
        // protocol, owner and any reused id.
        Device storeDevice = storeDevice(this);
        return TextUtils.isEmpty(address) ? -1 : storeDevice.getId();
    }

    public static boolean isSecondGenerationDevice(int deviceType) {
        int[] devices = getSecondGenerationDevice();
        for (int device : devices) {
            if (device == deviceType)
                return true;
        }
        return false;
    }

    /**
     * Picks the first matching row for the current user; with several devices of one type, which
     * one is returned is left to the query order.
     */
    public static Device getByType(int deviceType) {
        return getByType(deviceType, App.getContext().getUserId_2());
    }

    @Override
    public String getAddress() {
        return address;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    /**
     * Gives a display label from the protocol and the type, with a Bluetooth table and a shorter
     * ANT table.
     */
    public String getDescription() {
        int connectType = getProtocol();
        // 1: 蓝牙, 2: ANT
        switch (connectType) {
            // Protocol 0, the default for a record never passed through storeDevice, falls through
            // to the Bluetooth table together with 1.
            case 0:
            case 1:
                switch (type) {
                    case 1:
                        return "基本概念启孜智能自行车";
                    case 3:
                        return "标准蓝牙心率带";
                    case 4:
                        return "手表";
                    case 2:
                        return "标准蓝牙踏频器";
                    case 16:
                        return "Acme蓝牙心率臂带";
                    case 30:
                        return "Acme_X2_PRO蓝牙心率带";
                    case 34:
                        return "Acme_X2_PRO BBP蓝牙心率臂带";
                    case 19:
                        return "Vortex";
                    case 6:
                        return "智能骑行辅助";
                    case 38:
                        return "Sciwil Bike Meter";
                    default:
                        return "其他";
                }
            case 2:
                switch (type) {
                    case 2:
                        return "ANT+踏频器";
                    case 3:
                        return "ANT+心率带";
                    default:
                        return "其他";
                }
            default:
                return "";
        }
    }

    public int getType() {
        return type;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    public int getRssi() {
        return this.rssi;
    }

    /**
     * 设置信号强度
     * @param rssi
     */
    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /**
     * 保存蓝牙设备
     * @param type
     * @param address
     * @param name
     * @param rssi
     * @param connectionType 此处1代表蓝牙，2代表ANT
     */
    public static void storeOrReplaceDevice(int type, String address, String name, int rssi, byte[] scanRecord, int connectionType, boolean isInfoUpload) {
        // The new object carries defaults for every field not set here, and storeDevice still
        // reuses the id of any stored row with this address. The protocol passed in is replaced by
        // storeDevice's own digit rule.
        Device device = new Device();
        device.setType(type);
        device.setName(name);
        device.setAddress(address);
        device.setRssi(rssi);
        device.setScanRecord(scanRecord);
        device.setProtocol(connectionType);
        device.setIsInfoUpload(isInfoUpload);
        storeDevice(device);
    }

    /**
     * 保存蓝牙设备
     * @param type
     * @param address
     * @param name
     * @param rssi
     * @param scanRecord
     * @param connectionType 此处1代表蓝牙，2代表ANT
     */
    public static void storeOrReplaceDevice(int type, String address, String name, int rssi, byte[] scanRecord, int connectionType, boolean isInfoUpload, long userId) {
        // Loading the stored row first keeps its other fields, such as firmware data, on the
        // object that is saved again; only the values below are replaced.
        Device device = getByAddress(address);
        if (device == null) {
            device = new Device();
        }
        device.setType(type);
        device.setName(name);
        device.setAddress(address);
        device.setRssi(rssi);
        device.setScanRecord(scanRecord);
        device.setProtocol(connectionType);
        device.setIsInfoUpload(isInfoUpload);
        // storeDevice later overwrites this with getUserId_2(), and the protocol with its digit
        // rule, so the saved owner is the current user rather than this argument.
        device.setUserId(userId);
        storeDevice(device);
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public Device(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Copies only the address and the name from the Bluetooth device; all other fields start at
     * their defaults.
     */
    public static Device storeDevice(int type, BluetoothDevice bluetoothDevice) {
        Device device = new Device();
        device.setAddress(bluetoothDevice.getAddress());
        device.setName(bluetoothDevice.getName());
        return storeDevice(type, device);
    }

    public static Device storeDevice(int type, Device device) {
        device.setType(type);
        return storeDevice(device);
    }

    /**
     * Static synchronized, so the lookup by address and the write cannot interleave with another
     * storeDevice call, which keeps the unique address column from seeing two inserts. A null
     * device or an empty address returns the argument unsaved.
     */
    public static synchronized Device storeDevice(Device newDevice){
        if (newDevice == null || TextUtils.isEmpty(newDevice.getAddress()))
            return newDevice;
        String address = newDevice.getAddress();
        // isDigitsOnly checks every character, so an ANT id such as "12345" gives protocol 2,
        // while a MAC such as "AA:BB:CC:DD:EE:FF" fails on letters and colons and gives 1.
        if (TextUtils.isDigitsOnly(address)) { // ANT设备，设备id为数字，设置协议类型为ANT
            newDevice.setProtocol(2);
        } else {
            newDevice.setProtocol(1);
        }

        // 如果存在同样设备，复用原有的ID并替换
        Device device = getByAddress(address);
        // getByAddress ignores user_id, so a row stored under another user is also reused here and
        // then moves to the current user below.
        if (device != null) {
            newDevice.setId(device.getId());
        }
        // The owner always becomes the current user, which is what getAllDevices and getByType
        // later filter on.
        newDevice.setUserId(App.getContext().getUserId_2());

        // save2 and not save, because save itself calls storeDevice and would loop.
        newDevice.save2();
        return newDevice;
    }

    /**
     * Returns the first row or null; callers that need every device of a type use getDevicesByType
     * instead.
     */
    public static Device getByType(int deviceType, long uid) {
        List<Device> list = Select.from(Device.class).where(" type = ? and user_id = ?",
                new String[]{String.valueOf(deviceType), String.valueOf(uid)}).list();
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Looks across all users; an empty or null address returns null without querying.
     */
    public static Device getByAddress(String Address) {
        if (TextUtils.isEmpty(Address))
            return null;
        List<Device> list = Select.from(Device.class).where(" address = ?", new String[]{Address}).list();
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Same as getByAddress but limited to rows of the given user; rows with user_id 0 do not
     * match.
     */
    public static Device getByAddress(String Address, long uid) {
        if (TextUtils.isEmpty(Address))
            return null;
        List<Device> list = Select.from(Device.class).where(" address = ? and user_id = ?",
                new String[]{String.valueOf(Address), String.valueOf(uid)}).list();
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Rows with user_id 0 are returned for every user, in addition to the user's own rows.
     */
    public static List<Device> getByUserId(long userId) {
        return Select.from(Device.class).where(" user_id = ? or user_id = 0 ",
                new String[]{String.valueOf(userId)}).list();
    }

    /**
     * 获取当前用户该类型中已连接的设备
     * @param type 设备类型
     * @return
     */
    public static Device getConnectedDevice(int type) {
        // Walks the current user's rows of this type in query order and returns the first whose
        // address DeviceFacade reports as connected, or null when none is.
        List<Device> list = Select.from(Device.class).where(" type = ? and user_id = ?",
                new String[]{String.valueOf(type), String.valueOf(App.getContext().getUserId_2())}).list();
        if (!list.isEmpty()) {
            for (Device device : list) {
                if (DeviceFacade.isConnected(device.getAddress())) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * 获取同类型设备列表
     * @param deviceType 同类型
     * @return
     */
    public static List<Device> getDevicesByType(int deviceType){
        // Filters by getUserId_2(), while the grouped queries in getDevicesByMultipleType filter
        // by the signed-in user's uid.
        return Select.from(Device.class).where(" type = ? and user_id = ?",
                new String[]{String.valueOf(deviceType), String.valueOf(App.getContext().getUserId_2())}).list();
    }

    /**
     * 根据逻辑关联关联多组Device
     * @param logicType
     * @return
     */
    public static List<Device> getDevicesByLogicType(int logicType) {
        // Each group code picks a type array, and getDevicesByMultipleType builds one IN query
        // from it; for example 1005 becomes the three lights types 31, 35 and 36.
        List<Device> deviceList = new ArrayList<>();
        if(logicType == 1003) {
            deviceList = getDevicesByMultipleType(getSelriRelTypes());
        } else if (logicType == 1000) {
            deviceList = getDevicesByMultipleType(getTypeSensorTypes());
        } else if (logicType == 1005) {
            deviceList = getDevicesByMultipleType(getTypeLightsTypes());
        } else if ((logicType == 1002)) {
            deviceList = getDevicesByMultipleType(getTypeCadenceAndSpeedTypes());
        } else if ((logicType == 1001)) {
            deviceList = getDevicesByMultipleType(getTypeCadenceOrSpeedTypes());
        } else if ((logicType == 51)) {
            deviceList = getDevicesByMultipleType(getTypeHeartRateTypes());
        } else if ((logicType == 1004)) {
            deviceList = getDevicesByMultipleType(getSelriRelTypesSupportLordevio());
        } else if ((logicType == 1006)) {
            deviceList = getDevicesByMultipleType(getTypeBikeTypes());
        } else {
            // Any code that is not a group code is treated as a plain device type.
            deviceList = getDevicesByType(logicType);
        }
        return deviceList;
    }

    /**
     * 获取多组Device
     * @param types 多组关联
     * @return
     */
    public static List<Device> getDevicesByMultipleType(int... types) {
        List<Device> deviceList = new ArrayList<>();
        // Two or more types build an SQL condition from the int values; with types {31,35,36} and
        // uid 7 the text is "type IN (31,35,36) AND USER_ID = 7".
        if (types.length >= 2) {
            StringBuilder where = new StringBuilder("type");
            where.append(" IN (");
            for (int i = 0; i < types.length; i++) {
                where.append(types[i]);
                if (i != types.length - 1) {
                    where.append(",");
                }
            }
            where.append(")");

            // Without a signed-in user, or with a uid of zero or less, no query runs and the empty
            // list is returned.
            User user = App.getContext().getSigninUser();
            if (user == null || user.getUid() <= 0) {
                return deviceList;
            }

            where.append(" AND USER_ID = ");
            where.append(user.getUid());

            // Logs the built condition under the tag "sql" at error level before it is passed to
            // Sugar's find.
            AppLog.error("sql", where.toString());
            deviceList = find(Device.class, where.toString());
        } else {
            // A single value goes back through getDevicesByLogicType, so it may be a group code; a
            // plain type ends in getDevicesByType there.
            deviceList = getDevicesByLogicType(types[0]);
        }
        return deviceList;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public int getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(int deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getSimNumber() {
        return simNumber;
    }

    public void setSimNumber(String simNumber) {
        this.simNumber = simNumber;
    }

    public String getInitialPasscode() {
        return initialPasscode;
    }

    public void setInitialPasscode(String initialPasscode) {
        this.initialPasscode = initialPasscode;
    }

    public String getBikeId() {
        return bikeId;
    }

    public void setBikeId(String bikeId) {
        this.bikeId = bikeId;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public int getDeviceColor() {
        return deviceColor;
    }

    public void setDeviceColor(int deviceColor) {
        this.deviceColor = deviceColor;
    }

    public int getDeviceMode() {
        return deviceMode;
    }

    public void setDeviceMode(int deviceMode) {
        this.deviceMode = deviceMode;
    }

    public int getDeviceAutoPower() {
        return deviceAutoPower;
    }

    public void setDeviceAutoPower(int deviceAutoPower) {
        this.deviceAutoPower = deviceAutoPower;
    }

    public int getDeviceWidthLight() {
        return deviceWidthLight;
    }

    public void setDeviceWidthLight(int deviceWidthLight) {
        this.deviceWidthLight = deviceWidthLight;
    }

    public int getDeviceTotalWheels() {
        return deviceTotalWheels;
    }

    public void setDeviceTotalWheels(int deviceTotalWheels) {
        this.deviceTotalWheels = deviceTotalWheels;
    }

    public int getDeviceTotalCranks() {
        return deviceTotalCranks;
    }

    public void setDeviceTotalCranks(int deviceTotalCranks) {
        this.deviceTotalCranks = deviceTotalCranks;
    }

    public int getDeviceFwVersion() {
        return deviceFwVersion;
    }

    public void setDeviceFwVersion(int deviceFwVersion) {
        this.deviceFwVersion = deviceFwVersion;
    }

    public String getDeviceFwDisplayVersion() {
        return deviceFwDisplayVersion;
    }

    public void setDeviceFwDisplayVersion(String deviceFwDisplayVersion) {
        this.deviceFwDisplayVersion = deviceFwDisplayVersion;
    }

    public int getServerFwVersion() {
        return serverFwVersion;
    }

    public void setServerFwVersion(int serverFwVersion) {
        this.serverFwVersion = serverFwVersion;
    }

    public String getServerFwDisplayVersion() {
        return serverFwDisplayVersion;
    }

    public void setServerFwDisplayVersion(String serverFwDisplayVersion) {
        this.serverFwDisplayVersion = serverFwDisplayVersion;
    }

    public String getServerFwName() {
        return serverFwName;
    }

    public void setServerFwName(String serverFwName) {
        this.serverFwName = serverFwName;
    }

    public String getServerFwDate() {
        return serverFwDate;
    }

    public void setServerFwDate(String serverFwDate) {
        this.serverFwDate = serverFwDate;
    }

    public String getServerFwDesc() {
        return serverFwDesc;
    }

    public void setServerFwDesc(String serverFwDesc) {
        this.serverFwDesc = serverFwDesc;
    }

    public String getServerFwUpdateLog() {
        return serverFwUpdateLog;
    }

    public void setServerFwUpdateLog(String serverFwUpdateLog) {
        this.serverFwUpdateLog = serverFwUpdateLog;
    }

    public String getServerFwUrl() {
        return serverFwUrl;
    }

    public void setServerFwUrl(String serverFwUrl) {
        this.serverFwUrl = serverFwUrl;
    }

    public String getLocalFwFileName() {
        return localFwFileName;
    }

    public void setLocalFwFileName(String localFwFileName) {
        this.localFwFileName = localFwFileName;
    }

    public String getLocalFwFilePath() {
        // The path is derived from the type through DeviceFacade; the localFwFilePath field set by
        // the setter below is carried only through the parcel.
        return DeviceFacade.getFirmwarePath(type);
    }

    public void setLocalFwFilePath(String localFwFilePath) {
        this.localFwFilePath = localFwFilePath;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isInfoUpload() {
        return isInfoUpload;
    }

    public void setIsInfoUpload(boolean isInfoUpload) {
        this.isInfoUpload = isInfoUpload;
    }

    public boolean isNeedUpgrade() {
        // With DFU debugging enabled in the device configuration, an upgrade is offered without
        // any further checks.
        if (DeviceContext.getDeviceConfiguration().isDfuDebuggable()) {
            return true;
        }

        // The loaded row is used only to confirm this record is still stored; the firmware name
        // compared below is this instance's own field.
        Device device = findById(Device.class, this.getId());
        if (device == null) {
            return false;
        }

        String version = DeviceFacade.getVersion(type);
        String path = DeviceFacade.getFirmwarePath(type);

        // A null firmware name counts as no change; for example a name "A" against a DeviceFacade
        // version "B" counts as a change.
        boolean versionChanged = deviceFwName != null && !deviceFwName.equals(version);
        File updateFile = path != null ? new File(path) : null;

        // An upgrade is needed only when the names differ and the firmware file for this type
        // exists on disk.
        return (versionChanged && updateFile != null && updateFile.exists());
    }

    public String getDeviceFwName() {
        return deviceFwName;
    }

    public void setDeviceFwName(String deviceFwName) {
        this.deviceFwName = deviceFwName;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The read order in readFromParcel must match this write order field by field; scanRecord and
     * the record id inherited from SugarRecord are not written.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeInt(type);
        dest.writeInt(rssi);
        dest.writeLong(userId);

        dest.writeString(deviceUUID);
        dest.writeInt(deviceNumber);
        dest.writeString(simNumber);
        dest.writeString(initialPasscode);
        dest.writeString(bikeId);
        dest.writeInt(capacity);
        dest.writeInt(available);
        dest.writeInt(deviceColor);
        dest.writeInt(deviceMode);
        dest.writeInt(deviceAutoPower);
        dest.writeInt(deviceWidthLight);
        dest.writeInt(deviceTotalWheels);
        dest.writeInt(deviceTotalCranks);
        dest.writeInt(deviceFwVersion);
        dest.writeString(deviceFwDisplayVersion);
        dest.writeInt(serverFwVersion);
        dest.writeString(serverFwDisplayVersion);
        dest.writeString(serverFwName);
        dest.writeString(serverFwDate);
        dest.writeString(serverFwDesc);
        dest.writeString(serverFwUpdateLog);
        dest.writeString(serverFwUrl);
        dest.writeString(localFwFileName);
        dest.writeString(localFwFilePath);
        // The boolean goes out as one byte, 1 or 0, and readFromParcel turns any nonzero byte back
        // into true.
        dest.writeByte((byte) (isInfoUpload ? 1 : 0));
        dest.writeString(deviceFwName);
        dest.writeInt(this.flags);
        dest.writeInt(protocol);
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding a field means adding it at the same
     * position in both methods.
     */
    public void readFromParcel(Parcel source) {
        name = source.readString();
        address = source.readString();
        type = source.readInt();
        rssi = source.readInt();
        userId = source.readLong();

        deviceUUID = source.readString();
        deviceNumber = source.readInt();
        simNumber = source.readString();
        initialPasscode = source.readString();
        bikeId = source.readString();
        capacity = source.readInt();
        available = source.readInt();
        deviceColor = source.readInt();
        deviceMode = source.readInt();
        deviceAutoPower = source.readInt();
        deviceWidthLight = source.readInt();
        deviceTotalWheels = source.readInt();
        deviceTotalCranks = source.readInt();
        deviceFwVersion = source.readInt();
        deviceFwDisplayVersion = source.readString();
        serverFwVersion = source.readInt();
        serverFwDisplayVersion = source.readString();
        serverFwName = source.readString();
        serverFwDate = source.readString();
        serverFwDesc = source.readString();
        serverFwUpdateLog = source.readString();
        serverFwUrl = source.readString();
        localFwFileName = source.readString();
        localFwFilePath = source.readString();
        isInfoUpload = source.readByte() != 0;
        deviceFwName = source.readString();
        flags = source.readInt();
        protocol = source.readInt();
    }

    /**
     * Android's Parcelable contract uses this static field to rebuild a Device, through the Parcel
     * constructor, and to allocate arrays of them.
     */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
