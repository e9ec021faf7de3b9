/*
 * Static helpers that classify Bluetooth devices from their advertised names and raw scan records.
 * Name checks lowercase the name and look for substrings, prefixes or a regex. Record checks
 * either parse the advertisement with ParseBluetoothAdData (service UUIDs, appearance) or pull
 * manufacturer data with BleUtils. isSelriRel combines an appearance value from
 * KCBAdvDataAppearanceUtil with a control-point service check, and it gates the two-argument
 * isXossNav and isXLAB. shouldConnectToDualModeDevice reads connection state from DeviceHelper and
 * the application's DeviceManager and DeviceProvider to limit how many dual-mode devices are
 * connected at once.
 */
package im.xingzhe.lib.devices.utils;

import android.os.ParcelUuid;
import android.util.Log;

import im.xingzhe.lib.devices.api.DeviceApplication;
import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.api.DeviceProvider;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.utils.scan.KCBAdvDataAppearanceUtil;
import im.xingzhe.lib.devices.utils.scan.ParseBluetoothAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

@SuppressWarnings("unused")
public class DeviceUtils {

    /**
     * Name constants used by isDualModeDevice: the igSport and cadence names must equal the whole
     * lowercased name, while XOSS_VORTEX only has to appear somewhere in it.
     */
    private static final String IGSPORT_C61 = "c61";
    private static final String IGSPORT_SPD61 = "spd61";

    private static final String XOSS_VORTEX = "xoss_v";
    private static final String MAGENE_CADENCE = "gemini 200";

    /**
     * Cadence_0485
     */
    private static final String CADENCE_APPEARANCE = "85 04";
    /**
     * Raw appearance bytes that isSelriRel converts and compares against the parsed
     * advertising value.
     */
    private static byte[] selriRelAppearance = new byte[]{(byte) 0x81, (byte) 0x04};

    /**
     * Removes spaces from both strings, lowercases them, and tests whether the advertised
     * appearance contains the expected value. If not, and the lengths match, it tries again with
     * the byte order reversed. Example: "80 05" against "0580" gives "8005", which fails the first
     * test; both have length 4, so "8005" is reversed to "0580" and matches. A null on either side
     * returns false.
     */
    public static boolean appearanceEquals(String originalAppearance, String value){

        if (originalAppearance == null || value == null) {
            return false;
        }
        originalAppearance = originalAppearance.replace(" ", "").toLowerCase(Locale.ROOT);

        value = value.replace(" ", "").toLowerCase(Locale.ROOT);
        if (originalAppearance.contains(value)) {
            return true;
        }

        /*
         * 兼容部分被反序的注册广播包
         */
        if (originalAppearance.length() == value.length()) {
            // Reversing is only tried when the lengths are equal, so in that case the contains
            // test amounts to an exact match in swapped byte order.
            originalAppearance = reverseHexByteOrder(originalAppearance);
            return originalAppearance.contains(value);
        }
        return false;
    }

    /**
     * Walks the whole list without stopping early and treats compareTo returning 0 as equality. An
     * empty list gives false; a null list throws when the loop starts.
     */
    public static boolean containsUUID(ArrayList<UUID> uuids, UUID uuid){
        boolean contains = false;
        for (UUID str : uuids){
            if (str.compareTo(uuid) == 0){
                contains = true;
            }
        }
        return contains;
    }

    /**
     * Same scan as the list overload, but it compares the UUID unwrapped from each ParcelUuid.
     */
    public static boolean containsUUID(ParcelUuid[] uuids, UUID uuid){
        boolean contains = false;
        for (ParcelUuid str : uuids) {
            if (str.getUuid().compareTo(uuid) == 0) {
                contains = true;
            }
        }
        return contains;
    }

    /**
     * Records shorter than 4 bytes, or null, return false without parsing; otherwise the result is
     * whether the parsed advertisement lists this fixed 128-bit service UUID.
     */
    public static boolean hasXossControlPointService(byte[] scanRecord) {
        if(scanRecord != null && scanRecord.length >= 4){
            ParseBluetoothAdData.Companion.AdData adData = ParseBluetoothAdData.Companion.parse(scanRecord);
            return containsUUID(adData.getUUIDs(), UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E"));
        }
        return false;
    }

    /**
     * Refuses any name that is not dual-mode. For type 19 it also refuses when a device of the
     * same kind (wheel or crank) is already connected. After that it needs the app's DeviceManager
     * and DeviceProvider, and it allows the connection only while fewer than two known dual-mode
     * devices are connected.
     */
    public static boolean shouldConnectToDualModeDevice(int deviceType, String deviceName, DeviceApplication app){
        if (!DeviceUtils.isDualModeDevice(deviceName)){
            return false;
        }

        if (deviceType == 19){
            // A name containing "vor_s" marks the candidate as a wheel-revolution device; any
            // other name is treated as the crank kind.
            boolean isToWheelDevice = deviceName.toLowerCase(Locale.ROOT).contains("vor_s");
            List<SmartDevice> connectedCadenceDevices = DeviceHelper.getDevicesByType(19);
            // A null or empty list of type-19 devices skips the same-kind check entirely.
            if (connectedCadenceDevices != null && connectedCadenceDevices.size() > 0) {
                SmartDevice connectedWheelDevice = null;
                SmartDevice connectedCrankDevice = null;
                // The wheel flag is tested first, so a device whose flags report both wheel and
                // crank is counted only as a wheel device. If several devices of one kind are
                // present, the last one in the list wins.
                for (SmartDevice connectedCadenceDevice : connectedCadenceDevices) {
                    if (CadenceUtils.hasWheelRevolution(connectedCadenceDevice.getFlags())) {
                        connectedWheelDevice = connectedCadenceDevice;
                    } else if (CadenceUtils.hasCrankRevolution(connectedCadenceDevice.getFlags())) {
                        connectedCrankDevice = connectedCadenceDevice;
                    }
                }
                // Refusal needs both a matching kind and a live connection by address in
                // DeviceHelper; a known but disconnected device does not block the new one.
                if (isToWheelDevice && connectedWheelDevice != null && DeviceHelper.isConnected(connectedWheelDevice.getAddress())) {
                    return false;
                }

                if (!isToWheelDevice && connectedCrankDevice != null && DeviceHelper.isConnected(connectedCrankDevice.getAddress())) {
                    return false;
                }
            }
        }

        // With a null app, or a missing manager or provider, the answer is false rather than
        // allowing an unchecked connection.
        DeviceManager deviceManager = app != null ? app.getDeviceManager() : null;
        DeviceProvider deviceProvider = app != null ? app.getDeviceProvider() : null;
        if (deviceManager == null || deviceProvider == null) {
            return false;
        }

        /*
         * 同时最多连接两个双模设备
         */
        int connectedCount = 0;
        for (SmartDevice device : deviceProvider.getDevices()){
            if (DeviceUtils.isDualModeDevice(device.getName()) && deviceManager.isConnected(device.getAddress())){
                connectedCount ++;
            }
        }

        // Example: with one dual-mode device connected, 1 < 2 allows the connection; with two
        // connected, 2 < 2 refuses it.
        return connectedCount < 2;
    }

    public static boolean isDualModeDevice(String name) {
        if (name == null) {
            return false;
        }
        name = name.toLowerCase(Locale.ROOT);
        // matches() must cover the whole lowercased name: "XOSS S-12" becomes "xoss s-12" and
        // matches, but "xoss s-12a" does not. The vortex constant only needs to appear as a
        // substring.
        return name.matches("xoss [sc]-\\d+")
                // Magene 双模设备
                || MAGENE_CADENCE.equals(name)
                // igSport 双模设备
                || IGSPORT_C61.equals(name)
                || IGSPORT_SPD61.equals(name)
                // Vortex
                || name.toLowerCase(Locale.ROOT).contains(XOSS_VORTEX);
    }

    /**
     * 是否DFU设备
     */
    public static boolean isDfuDevice(SmartDevice device) {
        // Case-insensitive substring test for "dfu"; the device and its name must not be null, or
        // this throws.
        if (device.getName().toLowerCase(Locale.ROOT).contains("dfu")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否Xoss G设备（含DFU广播名称）
     *
     * @param val 广播名称
     */
    public static boolean isXossGDevice(String val) {
        // Each of these single-argument name tests returns false for null and otherwise checks,
        // case-insensitively, whether any of its listed substrings appears anywhere in the name.
        if (val != null && val.toLowerCase(Locale.ROOT).contains("xoss g")) {
            return true;
        } else if (val != null && val.toLowerCase(Locale.ROOT).contains("dfu_g")) {
            return true;
        } else {

            return false;
        }
    }

    public static boolean isXossX2Pro(String val) {
        if (val != null && val.toLowerCase(Locale.ROOT).contains("xoss_x2p")) {
            return true;
        } else if (val != null && val.toLowerCase(Locale.ROOT).contains("dfu_x2p")) {
            return true;
        } else {

            return false;
        }
    }

    public static boolean isXossBBP(String val) {
        if (val != null && val.toLowerCase(Locale.ROOT).contains("xoss_bbp")) {
            return true;
        } else if (val != null && val.toLowerCase(Locale.ROOT).contains("dfu_bbp")) {
            return true;
        } else {

            return false;
        }
    }

    /**
     * Accepts four different substrings, covering both normal advertising names and DFU
     * advertising names.
     */
    public static boolean isXLAB(String val) {
        if (val != null && val.toLowerCase(Locale.ROOT).contains("x-lab")) {
            return true;
        } else if (val != null && val.toLowerCase(Locale.ROOT).contains("dfu_x-lab")) {
            return true;
        } else if (val != null && val.toLowerCase(Locale.ROOT).contains("xds-")) {
            return true;
        }else if (val != null && val.toLowerCase(Locale.ROOT).contains("dfu_xds_")) {
            return true;
        } else {

            return false;
        }
    }
    /**
     * 是否Xoss Nav设备（含DFU广播名称）
     *
     * @param val 广播名称
     */
    public static boolean isXossNav(String val) {
        // Any name containing "nav" anywhere, in any case, is accepted.
        if (val != null && val.toLowerCase(Locale.ROOT).contains("nav")) {
            return true;
        } else if (val != null && val.toLowerCase(Locale.ROOT).contains("dfu_nav")) {
            return true;
        } else {

            return false;
        }
    }

    public static boolean isRBR1(String val) {
        if (val != null && val.toLowerCase(Locale.ROOT).contains("rockbros")) {
            return true;
        } else if (val != null && val.toLowerCase(Locale.ROOT).contains("dfu_rockbros")) {
            return true;
        } else {

            return false;
        }
    }

    /**
     * Matches "batch road-", "dfu_road_" or "dfu_r1_" anywhere in the lowercased name.
     */
    public static boolean isBatchR1Pro(String val) {
        if (val != null && val.toLowerCase(Locale.ROOT).contains("batch road-")) {
            return true;
        } else if (val != null && val.toLowerCase(Locale.ROOT).contains("dfu_road_")) {
            return true;
        }else if (val != null && val.toLowerCase(Locale.ROOT).contains("dfu_r1_")) {
            return true;
        }else {

            return false;
        }
    }

    public static boolean isV3DFUDevice(String name) {
        // ORs five name tests; isRBR1 and isBatchR1Pro are not part of this group.
        return isXossGDevice(name) || isXossNav(name) || isXossX2Pro(name) || isXossBBP(name) || isXLAB(name);
    }

    /**
     * Only the Nav and X2 Pro name tests count for this group.
     */
    public static boolean isV3DFUDeviceNeedDisInfo(String name) {
        return isXossNav(name) || isXossX2Pro(name);
    }

    public static boolean isXingZheQi(String name) {
        // Prefix test after lowercasing, so "XingZhe_QI..." matches but a name with leading text
        // does not.
        return name != null && name.toLowerCase(Locale.ROOT).startsWith("xingzhe_qi");
    }

    public static boolean isSeeMeeR300(String name, byte[] scanRecord) {
        // Case-sensitive test: both "seemee" and "r300" must appear, in any position. A null name
        // throws.
        return name.contains("seemee") && name.contains("r300");
    }

    /**
     * Same name test as the one-argument isXossNav, but only for devices that isSelriRel
     * accepts.
     */
    public static boolean isXossNav(String name, byte[] scanRecord) {
        // isSelriRel runs before the name is examined, so its parsing and logging happen even for
        // names that would not match.
        if (isSelriRel(name, scanRecord)) {
            if (name != null && name.toLowerCase(Locale.ROOT).contains("nav")) {
                return true;
            } else if (name != null && name.toLowerCase(Locale.ROOT).contains("dfu_nav")) {
                return true;
            } else {

                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Same name test as the one-argument isXLAB, gated on isSelriRel. A null name returns
     * false before any parsing.
     */
    public static boolean isXLAB(String name, byte[] scanRecord) {
        if (name == null) {
            return false;
        }
        if (!isSelriRel(name, scanRecord)) {
            return false;
        }
        if (name != null && name.toLowerCase(Locale.ROOT).contains("x-lab")) {
            return true;
        } else if (name != null && name.toLowerCase(Locale.ROOT).contains("dfu_x-lab")) {
            return true;
        } else if (name != null && name.toLowerCase(Locale.ROOT).contains("xds-")) {
            return true;
        }else if (name != null && name.toLowerCase(Locale.ROOT).contains("dfu_xds_")) {
            return true;
        } else {

            return false;
        }
    }

    public static boolean isXossGDevice(String name, byte[] scanRecord) {
        if (name != null && name.toLowerCase(Locale.ROOT).contains("xoss g")) {
            return true;
        } else if (name != null && name.toLowerCase(Locale.ROOT).contains("dfu_g")) {
            return true;
        } else {

            return false;
        }
    }
    /**
     * Null gives false; otherwise the type must be one of three codes, including 19, the same type
     * shouldConnectToDualModeDevice inspects.
     */
    public static boolean isCadenceDevice(SmartDevice device){
        if (device == null) {
            return false;
        }
        return device.getType() == 19
                || device.getType() == 2
                || device.getType() == 6;
    }

    public static boolean isCadenceDevice(byte[] scanRecord){
        if (scanRecord == null || scanRecord.length < 4) {
            return false;
        }
        // The record counts as cadence when the parsed advertisement lists the standard Bluetooth
        // Cycling Speed and Cadence service, 0x1816.
        ParseBluetoothAdData.Companion.AdData adData = ParseBluetoothAdData.Companion.parse(scanRecord);
        boolean isCadence = containsUUID(
                adData.getUUIDs(),
                UUID.fromString("00001816-0000-1000-8000-00805f9b34fb"));

        return isCadence;
    }

    /**
     * These values follow the Body Sensor Location codes of the Bluetooth Heart Rate profile, from
     * 0 (other) to 6 (foot).
     */
    public static final int HEART_RATE_DEVICE_LOCATION_OTHER = 0;

    public static final int HEART_RATE_DEVICE_LOCATION_CHEST = 1;

    public static final int HEART_RATE_DEVICE_LOCATION_WRIST = 2;

    public static final int HEART_RATE_DEVICE_LOCATION_FINGER = 3;

    public static final int HEART_RATE_DEVICE_LOCATION_HAND = 4;

    public static final int HEART_RATE_DEVICE_LOCATION_EARLOBE = 5;

    public static final int HEART_RATE_DEVICE_LOCATION_FOOT = 6;

    public static boolean isHeartRateDevice(String name, byte[] scanRecord){
        if (scanRecord == null || scanRecord.length < 4) {
            return false;
        }
        ParseBluetoothAdData.Companion.AdData adData = ParseBluetoothAdData.Companion.parse(scanRecord);
        boolean isHeartRate = containsUUID(
                adData.getUUIDs(),
                UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb"));
        // Heart Rate service 0x180D plus a case-sensitive name that has neither "xoss" nor
        // "xingzhe_hrm". For the same input this is the exact opposite of isHeartRateBeltDevice.
        // The name is only read when the service is present, and it throws there if null.
        return isHeartRate && !(name.contains("xoss") || name.contains("xingzhe_hrm"));
    }

    public static boolean isHeartRateBeltDevice(String name, byte[] scanRecord){
        if (scanRecord == null || scanRecord.length < 4) {
            return false;
        }
        ParseBluetoothAdData.Companion.AdData adData = ParseBluetoothAdData.Companion.parse(scanRecord);
        boolean isHeartRate = containsUUID(
                adData.getUUIDs(),
                UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb"));
        return isHeartRate && (name.contains("xoss") || name.contains("xingzhe_hrm"));
    }

    public static boolean isXossHeartRateBeltDevice(String name, byte[] scanRecord){
        if (scanRecord == null || scanRecord.length < 4) {
            return false;
        }
        ParseBluetoothAdData.Companion.AdData adData = ParseBluetoothAdData.Companion.parse(scanRecord);
        boolean isHeartRate = containsUUID(
                adData.getUUIDs(),
                UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb"));
        // Unlike the two checks above, this lowercases the name and excludes only names containing
        // "xoss_" with the underscore.
        return isHeartRate && !name.toLowerCase(Locale.ROOT).contains("xoss_");
    }

    public static boolean isSprintDevice(String deviceName, byte[] scanRecord){
        if (scanRecord == null || scanRecord.length < 4) {
            return false;
        }

        // A null name becomes an empty string, so only the manufacturer data can match then.
        String deviceName1 = deviceName != null ? deviceName.toLowerCase(Locale.ROOT) : "";

        boolean sprint = false;
        try {
            // AD type 255 is manufacturer-specific data. Its bytes are decoded with the platform
            // default charset, and any failure is swallowed, which leaves sprint false.
            byte[] manufacturerResult = BleUtils.extractScanRecord(scanRecord, 255);
            if (manufacturerResult != null) {
                String macstr = new String(manufacturerResult, 0, manufacturerResult.length);
                if (macstr.startsWith("XZS1")) {
                    sprint = true;
                }
            }
        } catch (Exception ignored) {
        }

        // The DFU regex must match the whole name: "dfu_abc1" passes, but "dfu_a-b" fails because
        // the hyphen is not a word character.
        return sprint || deviceName1.toLowerCase(Locale.ROOT).startsWith("sprint") || deviceName1.matches("^dfu_[\\w]+");
    }

    public static boolean isLightDevice(String name, byte[] scanRecord) {
        if (scanRecord == null || scanRecord.length < 4) {
            return false;
        }
        ParseBluetoothAdData.Companion.AdData adData = ParseBluetoothAdData.Companion.parse(scanRecord);
        // The name plays no part here; the appearance is matched against "0580" in either byte
        // order through appearanceEquals.
        return appearanceEquals(adData.getAppearance(), "0580");
    }

    public static boolean isNebulaDevice(String name, byte[] scanRecord) {
        if (scanRecord == null || scanRecord.length < 4) {
            return false;
        }
        ParseBluetoothAdData.Companion.AdData adData = ParseBluetoothAdData.Companion.parse(scanRecord);
        boolean isNebula = appearanceEquals(adData.getAppearance(), "0580");
        // The 16-bit service string is compared exactly with "d4 25", spaces included, as returned
        // by KCBAdvDataAppearanceUtil.
        String parseKCBAdvDataServiceUUID16 = KCBAdvDataAppearanceUtil.parseKCBAdvDataServiceUUID16(name, scanRecord);
        // When the service or appearance matches, only a name containing "nebula" returns true.
        // Otherwise only a "dfu_nebula" name does. Every other path ends with isNebula false, and
        // a null name throws.
        if ((parseKCBAdvDataServiceUUID16 != null && parseKCBAdvDataServiceUUID16.equals("d4 25")) || isNebula) {
            if (name.toLowerCase(Locale.ROOT).contains("nebula")) {
                return true;
            }else {
                isNebula = false;
            }
        }else {
            if (name.toLowerCase(Locale.ROOT).contains("dfu_nebula")) {
                return true;
            }else {
                isNebula = false;
            }
        }
        return isNebula;
    }

    /**
     * 是否Discovery设备
     */
    public static boolean isDiscoveryDevice(byte[] scanRecord) {
        if (scanRecord == null || scanRecord.length < 4) {
            return false;
        }

        boolean discovery = false;
        // Manufacturer data (AD type 255) is decoded with the default charset and searched
        // case-insensitively for "discovery". Unlike isSprintDevice, nothing here catches
        // exceptions.
        byte[] manufacturerResult = BleUtils.extractScanRecord(scanRecord, 255);
        if (manufacturerResult != null) {
            String result = new String(manufacturerResult);
            if (result.toLowerCase(Locale.ROOT).contains("discovery")) {
                discovery = true;
            }
        }

        return discovery;
    }

    /**
     * 是否Sciwil码表设备
     */
    public static boolean isSciwilBikeMeterDevice(String name, byte[] advertisementData) {
        if (advertisementData == null || advertisementData.length < 4) {
            return false;
        }

        // The advertisement is checked only for length, never read. The name must be non-null, and
        // it matches when it contains "batch r1" or "sciwil".
        String deviceName = name.toLowerCase(Locale.ROOT);
        if (deviceName.contains("batch r1")) {
            return true;
        }

        return deviceName.contains("sciwil");
    }

    public static boolean isTx700BikeMeterDevice(String name, byte[] advertisementData) {
        if (advertisementData == null || advertisementData.length < 4) {
            return false;
        }

        String deviceName = name.toLowerCase(Locale.ROOT);
        // True when the lowercased name contains either "tx850" or "tx700"; the record is only
        // length-checked.
        return deviceName.contains("tx850") || deviceName.contains("tx700");
    }

    public static boolean isRemoteDevice(String name, byte[] advertisementData) {
        if (advertisementData == null || advertisementData.length < 4) {
            return false;
        }

        // An "xlens" name returns true before any parsing; otherwise a 16-bit UUID "01c0" or
        // appearance "01c0" (either byte order) qualifies.
        if (name.toLowerCase(Locale.ROOT).contains("xlens")) {
            return true;
        }

        ParseBluetoothAdData.Companion.AdData adData = ParseBluetoothAdData.Companion.parse(advertisementData);
        boolean uuidEqu = ParseBluetoothAdData.Companion.matchUUID(adData.getUUIDs(), "01c0");
        boolean appearanceEqu = appearanceEquals(adData.getAppearance(), "01c0");

        return uuidEqu || appearanceEqu;
    }

    public static boolean isBici(byte[] advertisementData) {
        try {
            // The bytes read are at indexes 11 and 12. A record of exactly 11 or 12 bytes passes
            // this check, but arraycopy then throws, and the catch below turns that into false.
            if (advertisementData == null || advertisementData.length < 11) {
                return false;
            }

            byte[] type = new byte[2];
            System.arraycopy(advertisementData, 11, type, 0, 2);

            // The two bytes are decoded with the default charset and compared case-insensitively
            // with "bc".
            String attrStr = new String(type);
            return attrStr.toLowerCase(Locale.ROOT).equals("bc");

        } catch (Exception ignore) {
        }

        return false;
    }

    /**
     * If the KCB appearance parses to a positive value, the record passes when it equals the value
     * built from selriRelAppearance or when it advertises the control-point service. Otherwise a
     * name containing "dfu" passes only if the FE59 UUID is advertised, and other names need the
     * control-point service. Any exception is logged and gives false.
     */
    public static boolean isSelriRel(String name, byte[] scanRecord) {
        try {
            int kcbAdvDataAppearance = KCBAdvDataAppearanceUtil.parseKCBAdvDataAppearance(name, scanRecord);
            if (kcbAdvDataAppearance > 0) {
                // The expected value is derived from the bytes in selriRelAppearance each
                // time.
                int selriRelAppearanceTen = KCBAdvDataAppearanceUtil.getAppearaceTenValueLte(selriRelAppearance);
                if (kcbAdvDataAppearance == selriRelAppearanceTen) {
                    Log.d("KCBAdvDataAppearance", name + ":kcbValue == selriRelAppearance");
                    return true;
                }
                if (hasXossControlPointService(scanRecord)) {
                    Log.d("KCBAdvDataAppearance", name + ":contains Xoss Control Point Service");
                    return true;
                }
                Log.d("KCBAdvDataAppearance", name + ":kcbValue != selriRelAppearance");
                return false;
            } else {
                // This uses toLowerCase() with the default locale, unlike the Locale.ROOT calls
                // elsewhere. A null name throws here, and the catch turns that into false.
                if (name.toLowerCase().contains("dfu")) {
                    ParseBluetoothAdData.Companion.AdData adData = ParseBluetoothAdData.Companion.parse(scanRecord);
                    UUID deviceUUID = UUID.fromString("0000FE59-0000-1000-8000-00805f9b34fb");
                    return containsUUID(adData.getUUIDs(), deviceUUID);
                } else if (hasXossControlPointService(scanRecord)) {
                    Log.d("KCBAdvDataAppearance", name + ":contains Xoss Control Point Service");
                    return true;
                }
                Log.d("KCBAdvDataAppearance", name + ":KCBAdvDataAppearance not support (0x19 is not exist in scanrecord)");
                return false;
            }
        } catch (Exception e) {
            Log.e("KCBAdvDataAppearance", name + ":KCBAdvDataAppearance :" + e.getMessage());
            return false;
        }
    }

    /**
     * Reverses the order of two-character pairs without changing the characters inside each pair.
     * Example: "abcdef" appends "ef", then "cd", then "ab", giving "efcdab". Null and odd-length
     * strings come back unchanged.
     */
    private static String reverseHexByteOrder(String s) {
        if (s == null) {
            return s;
        }
        if (s.length() % 2 != 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        int length = s.length();
        while(length > 0) {
            sb.append(s, length - 2, length);
            length -= 2;
        }
        return sb.toString();
    }
}
