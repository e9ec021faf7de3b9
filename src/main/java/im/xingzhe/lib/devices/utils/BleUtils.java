/*
 * Static Bluetooth LE helpers used around scanning and pairing: permission and adapter checks,
 * parsing advertising scan records, classifying a device into an integer type code, MAC address
 * arithmetic, in-app broadcast requests and bond management. Classification runs through
 * getDeviceType(SmartDevice, byte[]), which first rewrites CBL device names in place and then
 * passes the lowercased, trimmed name to the string overload. That overload tries DeviceUtils
 * predicates in a fixed order where the first match wins. No state is shared between calls.
 */
package im.xingzhe.lib.devices.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ParcelUuid;

import androidx.core.content.ContextCompat;

import im.xingzhe.lib.devices.api.SmartDevice;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class BleUtils {

    /**
     * The only advertising data type extractScanRecord returns bytes for. Any other dataType
     * yields null.
     */
    public static final int DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    /**
     * @param context
     * @return false if bluetooth is off or has no adapter,
     * true otherwise (also when the bluetooth permissions are missing)
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean checkBluetooth(Context context) {
        boolean permission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int result = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN);
            int result2 = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT);
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the bitwise OR equals 0 only
            // when both permissions are granted. Any denial makes the OR -1.
            permission = (result | result2 ) == PackageManager.PERMISSION_GRANTED;
        } else {
            int result = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH);
            int result2 = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN);
            permission = (result | result2 ) == PackageManager.PERMISSION_GRANTED;
        }

        if (!permission) {
            return true;
        }
        BluetoothManager localBluetoothManager = (BluetoothManager) (context.getSystemService(Context.BLUETOOTH_SERVICE));
        // Without a BluetoothManager service the method cannot tell whether Bluetooth is on, so it
        // falls through and returns true.
        if (localBluetoothManager != null) {
            BluetoothAdapter localBluetoothAdapter = localBluetoothManager.getAdapter();
            return localBluetoothAdapter != null && localBluetoothAdapter.isEnabled();
        }
        return true;
    }

    /**
     * Reports true when any entry equals uuid (compareTo is 0). The loop does not stop early, and
     * a null array throws NullPointerException.
     */
    public static boolean containsUUID(ParcelUuid[] parcelUuids, UUID uuid) {
        boolean result = false;
        for (ParcelUuid parcelUuid: parcelUuids) {
            if (parcelUuid.getUuid().compareTo(uuid) == 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Treats the address as a 48-bit number, so the borrow crosses bytes. "00:00:00:00:01:00"
     * becomes 0x100, then 0xFF, giving "00:00:00:00:00:FF". All zeros wraps to
     * "FF:FF:FF:FF:FF:FF".
     */
    public static String decrementAddress(String address) {
        long addr = macAddrToLong(address);
        addr --;
        return longToMacAddr(addr);
    }

    private static byte[] extractBytes(byte[] data, int start, int length) {
        byte[] result = new byte[length];
        System.arraycopy(data, start, result, 0, length);
        return result;
    }

    /**
     * @param scanRecord scanRecord
     * @param dataType type
     * @return result
     */
    public static byte[] extractScanRecord(byte[] scanRecord, int dataType) {
        byte[] result = null;
        if (scanRecord == null || scanRecord.length == 0) {
            return result;
        }

        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index++] & 0xFF;
            // Zero value indicates that we are done with the record now.
            if (length == 0) {
                break;
            }

            // A length that runs past the end of the array ends parsing, so a truncated record can
            // never cause an out-of-bounds copy.
            if ((length > scanRecord.length - index)) {
                break;
            }

            int data = scanRecord[index ++] & 0xFF;
            if ((data == dataType)) {
                switch (data) {
                    case DATA_TYPE_MANUFACTURER_SPECIFIC_DATA:
                        result = extractBytes(scanRecord, index, length - 1);
                        break;
                }
            }
            // The type byte was already consumed, so only length-1 payload bytes are skipped to
            // reach the next length byte.
            index += (length - 1);
        }
        return result;
    }


    public static int getDeviceType(SmartDevice device, byte[] scanRecord) {
        final String name = device.getName();
        if (name == null) {
            return 0;
        }

        // Rewrites the device's stored name as a side effect. The name is then read again so
        // classification sees the stripped form.
        handelNameForCBL(device);

        return getDeviceType(device.getName().toLowerCase(Locale.ROOT).trim(), scanRecord);
    }

    /**
     * Strips the model prefix from the names of CBL devices.
     * @param device device
     */
    public static void handelNameForCBL(SmartDevice device) {

        if (device.getName() == null) {
            return;
        }
        if (!device.getName().toLowerCase(Locale.ROOT).contains("cbl")) {
            return;
        }
        // Only names containing "cbl" in any case reach here, but the M prefix match is
        // case-sensitive. The first pattern removes, for example, "M1 " from "M1 CBL". The second
        // removes a form like "M2-AB " from "M2-AB CBL". Each call replaces only the first
        // occurrence.
        device.setName(device.getName().replaceFirst("M[0-9a-zA-z]\\s", ""));
        device.setName(device.getName().replaceFirst("M[0-9a-zA-z]-[0-9a-zA-z]{2}\\s", ""));
    }

    /**
     * Expects a lowercased name, since every literal compared here is lowercase. The checks run
     * top to bottom and the first match decides the code. A name matching several rules, such as
     * one containing both "xoss_v" and a G-device pattern, gets the earlier code, here 19.
     * Unmatched names return 0.
     */
    public static int getDeviceType(final String name, byte[] scanRecord) {
        if (DeviceUtils.isXingZheQi(name)) {
            return 6;
        } else if (name.startsWith("xingzhe") && name.contains("x1")) {
            return 5;
        } else if (name.contains("igs")) {
            return 11;
        } else if (name.contains("rider")) {
            return 12;
        } else if (name.contains("xoss_v") || name.contains("dfu_v") || name.contains("xoss_arena")) {
            return 19;
        } else if (DeviceUtils.isSelriRel(name, scanRecord)
                && DeviceUtils.isXossGDevice(name, scanRecord)
        ) {
            /** 这个判断要放在xoss_v判断之后，否则大部分G都不会通过这个判断了**/
            return 17;
        } else if (DeviceUtils.isXossNav(name, scanRecord)) {
            return 28;
        } else if ((DeviceUtils.isSelriRel(name, scanRecord) && name.contains("m1"))
                || (DeviceUtils.isSelriRel(name, scanRecord) && name.contains("m1b"))
                || name.contains("dfu_m1")
                || name.contains("dfu_m1b")
        ) {
            return 29;
        } else if ( (DeviceUtils.isSelriRel(name, scanRecord) && name.contains("m2") && !name.contains("cbl")
        ) || name.contains("dfu_m2") && !name.contains("cbl")
        ) {
            return 26;
        } else if (name.contains("cl_600")
                || name.contains("dfu_600")
        ) {
            return 27;
        } else if (name.contains("xoss_x2p") || name.contains("dfu_x2p")) {
            return 30;
        } else if (DeviceUtils.isXossBBP(name)) {
            return 34;
        }  else if (DeviceUtils.isDiscoveryDevice(scanRecord)) {
            return 14;
        } else if (DeviceUtils.isBici(scanRecord)) {
            return 1;
        } else if (name.contains("sr1")) {
            return 18;
        } else if (DeviceUtils.isHeartRateDevice(name, scanRecord)) {
            return 3;
        } else if (DeviceUtils.isCadenceDevice(scanRecord)) {
            return 2;
        } else if (DeviceUtils.isHeartRateBeltDevice(name, scanRecord)) {
            return 16;
        } else if (DeviceUtils.isNebulaDevice(name, scanRecord)) {
            return 35;
        } else if (DeviceUtils.isLightDevice(name, scanRecord)) {
            return 31;
        } else if (DeviceUtils.isXLAB(name, scanRecord)) {
            return 32;
        } else if (DeviceUtils.isRBR1(name)) {
            return 33;
        }else if (DeviceUtils.isSeeMeeR300(name, scanRecord)) {
            return 36;
        } else if (DeviceUtils.isBatchR1Pro(name)) {
            return 39;
        } else if (DeviceUtils.isTx700BikeMeterDevice(name, scanRecord)) {
            return 40;
        } else if (DeviceUtils.isSciwilBikeMeterDevice(name, scanRecord)) {
            return 38;
        } else if (DeviceUtils.isRemoteDevice(name, scanRecord)) {
            return 37;
        } else if (DeviceUtils.isSprintDevice(name, scanRecord)) {
            return 9;
        } else {
            return 0;
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isBluetoothEnable(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Unlike checkBluetooth, this checks no permission and does not guard against a missing
        // BluetoothManager. It returns false only when there is no adapter or the adapter is off.
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public static String incrementAddress(String address) {
        long addr = macAddrToLong(address);
        addr ++;
        return longToMacAddr(addr);
    }

    /**
     * Emits the low 48 bits as six uppercase hex pairs, most significant first, where i << 3 is
     * the bit shift i*8. For example, 0x1A2B3C4D5E6F gives "1A:2B:3C:4D:5E:6F", and single digits
     * are zero-padded.
     */
    public static String longToMacAddr(long value) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 5; i >= 0; i--) {
            String curByte = Long.toHexString((value >> (i << 3)) & 0xFF);
            if (curByte.length() == 1) {
                stringBuffer.append("0");
            }
            stringBuffer.append(curByte);
            if (i > 0) {
                stringBuffer.append(":");
            }
        }
        return stringBuffer.toString().toUpperCase();
    }

    public static long macAddrToLong(String address) {
        if (address == null) {
            return -1;
        }
        // Colons are removed and the 12 hex digits parsed as one number, which fits easily in a
        // long. Any non-hex text makes Long.parseLong throw NumberFormatException.
        String addr = address.replaceAll(":", "");
        return Long.parseLong(addr, 16);
    }

    public static void requestBattery(Context context, int type, String address) {
        Intent intent = new Intent(BleCons.ACTION_REQUEST_BATTERY);
        intent.putExtra(BleCons.EXTRA_DEVICE_TYPE, type);
        intent.putExtra(BleCons.EXTRA_DEVICE_ADDRESS, address);
        // setPackage limits delivery to this app's own receivers. The null permission means
        // receivers need no permission to get it.
        intent.setPackage(context.getPackageName());
        context.sendOrderedBroadcast(intent, null);
    }

    public static void requestFirmwareVersion(Context context, int type, String address) {
        Intent intent = new Intent(BleCons.ACTION_REQUEST_DEVICE_INFORMATION);
        intent.putExtra(BleCons.EXTRA_DEVICE_TYPE, type);
        intent.putExtra(BleCons.EXTRA_DEVICE_ADDRESS, address);
        intent.setPackage(context.getPackageName());
        context.sendOrderedBroadcast(intent, null);
    }

    /**
     * The bonded device of the default adapter with this address, or null (no adapter, Bluetooth
     * off, or not bonded).
     */
    @SuppressLint("MissingPermission")
    public static BluetoothDevice findBondedDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null) {
            return null;
        }
        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        if (bondedDevices != null) {
            for (BluetoothDevice device : bondedDevices) {
                // Addresses are matched regardless of letter case.
                if (address.equalsIgnoreCase(device.getAddress())) {
                    return device;
                }
            }
        }
        return null;
    }

    public static boolean isBonded(String address) {
        return findBondedDevice(address) != null;
    }

    /**
     * True when bonding has started, not when it is done.
     */
    @SuppressLint("MissingPermission")
    public static boolean createBond(BluetoothDevice device) {
        return device.createBond();
    }

    /**
     * Calls the hidden BluetoothDevice.removeBond(); false for null or when the call fails.
     */
    public static boolean removeBond(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        try {
            Method removeBond = device.getClass().getMethod("removeBond");
            return (Boolean) removeBond.invoke(device);
        } catch (Exception e) {
            return false;
        }
    }

}
