/*
 * Classifies a scanned Bluetooth device into an integer type code and checks whether the local
 * Bluetooth adapter can be used. getDeviceType matches the normalised advertised name against a
 * fixed priority order and only falls back to raw scan-record bytes when no name rule matches.
 * checkBluetooth combines an API-level gate, a permission check and the adapter's enabled state.
 */
package im.xingzhe.devices.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.content.ContextCompat;

import im.xingzhe.devices.ble.device.Wings;

public class BleUtils {

    /**
     * Returns 0 for an unnamed device or when no rule matches; rules are tried in order, so a name
     * containing both "igs" and "rider" yields 11.
     */
    public static int getDeviceType(BluetoothDevice device, byte[] scanRecord) {
        String rawName = device.getName();
        if (rawName == null) {
            return 0;
        }
        // Names are lowercased and trimmed first, so " XingZhe X1" becomes "xingzhe x1" and
        // matches the X1 rule with type 5.
        String deviceName = rawName.toLowerCase().trim();

        int deviceType = 0;

        // 行者骑
        if(CommonUtils.isXingZheQi(deviceName)) {
            deviceType = 6;
        }
        // 行者 X1
        else if (deviceName.startsWith("xingzhe") && deviceName.contains("x1")) {
            deviceType = 5;
        }
        // iGS
        else if(deviceName.contains("igs")) {
            deviceType = 11;
        }
        // Rider
        else if(deviceName.contains("rider")) {
            deviceType = 12;
        } else if(Wings.isWingsDevice(deviceName)) {
            deviceType = 13;
        } else if (scanRecord != null && scanRecord.length > 12) {
            // 比奇: identified by "bc" at offset 11 of the scan record
            int end = "BC".length();
            byte[] name_byte = new byte[end];
            System.arraycopy(scanRecord, 11, name_byte, 0, end);
            // Decodes with the platform default charset before the case-insensitive comparison, so
            // "BC" or "bc" both give type 1.
            String strBiciIdentify = new String(name_byte);
            if (strBiciIdentify.toLowerCase().equals("bc")) {
                deviceType = 1;
            }
        }
        return deviceType;
    }

    /**
     * 检查本地蓝牙是否可用
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean checkBluetooth(Context context) {
        // Below API 18 the result is false and no further checks run.
        boolean available = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        // 检查权限
        if (available) {
            int result = 0;
            // PERMISSION_GRANTED is 0 and a denial is negative, so OR-ing both results stays 0
            // only when both permissions are granted.
            result |= ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH);
            result |= ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN);
            if (result == PackageManager.PERMISSION_GRANTED) {
                // get bluetooth available
                BluetoothManager bleManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                if(bleManager != null) {
                    BluetoothAdapter adapter = bleManager.getAdapter();
                    // The result depends on the adapter existing and being switched on.
                    available = adapter != null && adapter.isEnabled();
                }
            }
        }
        return available;
    }
}
