/*
 * Checks that location and Bluetooth are usable before sensor features run, and prompts the user
 * when they are not. A missing location permission opens a dialog leading to the app-details
 * settings; disabled location services open the location settings; disabled Bluetooth starts the
 * system enable request with startActivityForResult. Each check returns true only when the feature
 * is ready right now. The prompts act asynchronously, so callers must check again later. Small
 * helpers compare the running SDK level against M, R and S.
 */
package im.xingzhe.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lib.devices.utils.BleUtils;
import im.xingzhe.view.BiciAlertDialogBuilder;

public class SensorEnableUtil {

    /**
     * sdk版本不低于6.0
     *
     * @return
     */
    public static boolean isSdkVersionAboveM() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * 判断sdk版本是否不低于12.0
     *
     * @return
     */
    public static boolean isSdkVersionAboveS() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S);
    }

    /**
     * Android R sdk30
     *
     * @return
     */
    public static boolean isSdkVersionAboveR() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R);
    }

    // ------------------- Gps begin -------------------

    public static boolean checkGpsEnabled(Activity context) {

        // The service comes from the application context. The Activity is used only for toasts and
        // for starting the settings screen.
        LocationManager locationManager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        try {
            // Either provider counts as enabled, so a device with only network location turned on
            // passes.
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!gpsEnabled) {
                // notify user
                Toast.makeText(context, R.string.sport_toast_open_gps_first, Toast.LENGTH_LONG).show();
                turnGPSOn(context);
            }
            return gpsEnabled;
        } catch (SecurityException exception) {
            Toast.makeText(context, R.string.sport_toast_gps_permission_fail, Toast.LENGTH_LONG).show();
            return false;
        }

    }

    /**
     * 开启GPS
     *
     * @param context
     */
    private static void turnGPSOn(Activity context) {
        // If the settings screen cannot be started, the exception is only printed, and
        // checkGpsEnabled still returns false.
        try {
            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean checkGPSPermission(final Activity context) {

        // A null context skips the check entirely and returns true.
        if (context != null &&
                !RxPermissionUtil.getInstance().checkPermission(context, RxPermissionUtil.getLocationOnlyPermission())) {
            new BiciAlertDialogBuilder(context)
                    .setTitle(R.string.dialog_prompt)
                    .setMessage(R.string.sport_gps_permission_not_granted_for_ble)
                    .setPositiveButton(R.string.dialog_btn_goto_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package",
                                    App.getContext().getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.dialog_btn_cancel, null)
                    .show();
            return false;
        }
        return true;
    }

    // ------------------- Gps end -------------------

    // ------------------- Bluetooth begin -------------------

    public static boolean checkBluetooth(Activity context) {
        App app = App.getContext();
        // check if device supports BLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // check all permissions
            if (RxPermissionUtil.getInstance().checkPermission(app, RxPermissionUtil.getBluetoothPermissions())) {
                final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // check if bluetooth is supported
                if (mBluetoothAdapter == null) {
                    Toast.makeText(context, R.string.device_bluetooth_not_supported, Toast.LENGTH_LONG).show();
                } else if (!mBluetoothAdapter.isEnabled()) {
                    requestEnableBluetooth(context);
                } else {
                    return true;
                }
            } else {
                Toast.makeText(context, R.string.device_no_permissions, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, R.string.device_android_version_lower_than_4_3, Toast.LENGTH_LONG).show();
        }
        return false;
    }

    public static void requestEnableBluetooth(Activity context) {
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's choice comes back to this Activity's onActivityResult under request code
        // 0x4c, which that handler must match.
        context.startActivityForResult(enableIntent, 0x4c);
    }

    /**
     * Unlike checkBluetooth, no permissions are checked, and the caller picks the request code.
     * The result is the state before the request, so false means the enable prompt has just been
     * started.
     */
    public static boolean checkBluetoothEnable(final Activity context, int code) {
        boolean isBluetoothEnable = BleUtils.isBluetoothEnable(context);
        if (!isBluetoothEnable) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            context.startActivityForResult(enableBtIntent, code);
        }
        return isBluetoothEnable;
    }
    // ------------------- Bluetooth end -------------------
}
