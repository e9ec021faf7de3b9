/*
 * Checks and requests the Bluetooth, Wi-Fi and location switches and the related runtime
 * permissions, showing toasts or dialogs when something is missing. The launcher-based methods
 * store the caller's onEnabled and onCancel in static fields and then open a system enable or
 * settings screen. The matching handle...Result method, wired in by the create...Launcher
 * factories, rechecks the switch and runs one of the two callbacks. Each kind has a single pair of
 * static slots, so a second request of that kind before the first result arrives replaces the
 * first caller's callbacks. The Activity-based methods use startActivityForResult and leave result
 * handling to the caller.
 */
package im.xingzhe.util;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lib.devices.utils.BleUtils;
import im.xingzhe.view.BiciAlertDialogBuilder;

public class RequestScope {

    /**
     * Minimum gap between two system Bluetooth enable prompts from checkBluetooth; calls within
     * the gap show a toast instead.
     */
    private static final long PROMPT_INTERVAL_MS = 5 * 1000;
    private static long lastBluetoothPromptTime = 0;

    /**
     * Pending callbacks for the current Bluetooth enable request. They are set by
     * checkBluetoothEnable(Context, ...) and cleared by handleBluetoothEnableResult or by a failed
     * launch.
     */
    private static Runnable bluetoothEnabledCallback;
    private static Runnable bluetoothDeniedCallback;

    /**
     * Pending Wi-Fi and location callbacks; the handle methods skip all work when the onEnabled
     * slot is null.
     */
    private static Runnable wifiEnabledCallback;
    private static Runnable wifiDeniedCallback;
    private static Runnable locationEnabledCallback;
    private static Runnable locationDeniedCallback;

    /**
     * 请求蓝牙
     */
    public static boolean checkBluetooth(Activity activity) {
        // Returns true only when the permission is granted and the adapter exists and is on; every
        // other path shows a toast or a prompt and returns false. The permission is checked
        // against the application context, while the toasts use the passed activity.
        Context context = App.getContext();
        if (PermissionHelper.getInstance().checkPermission(context, PermissionHelper.getBluetoothPermissions())) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
            if(bluetoothAdapter == null) {
                Toast.makeText(activity, R.string.device_bluetooth_not_supported, Toast.LENGTH_LONG).show();
            } else if(!bluetoothAdapter.isEnabled()) {
                long currentTime = System.currentTimeMillis();
                // Example: with the last prompt at time t, a call at t+3000 ms only shows a toast,
                // while a call at t+6000 ms prompts again and moves the timestamp.
                if (currentTime - lastBluetoothPromptTime > PROMPT_INTERVAL_MS) {
                    lastBluetoothPromptTime = currentTime;
                    requestEnableBluetooth(activity);
                } else {
                    Toast.makeText(activity, R.string.st_turn_on_bluetooth_by_user, Toast.LENGTH_LONG).show();
                }
            } else {
                return true;
            }
        } else {
            Toast.makeText(activity, R.string.device_no_permissions, Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * 判断蓝牙是否打开
     */
    @Deprecated
    public static boolean checkBluetoothEnable(final Activity context, final int requestCode) {
        // Without the connect permission nothing is launched. With it, the enable screen's result
        // comes back to the activity's onActivityResult under requestCode.
        if (!hasBluetoothConnectPermission(context)) {
            Toast.makeText(context, R.string.device_no_permissions, Toast.LENGTH_LONG).show();
            return false;
        }

        if (!BleUtils.isBluetoothEnable(context)) {
            launchBluetoothEnableIntent(context, intent -> context.startActivityForResult(intent, requestCode));
            return false;
        }

        return true;
    }

    /**
     * 检查是否已经授予位置权限
     */
    public static boolean checkGPSPermission(final Activity context) {
        // A null context skips the check and reports the permission as granted.
        boolean granted = true;
        if(context != null) {
            granted = PermissionHelper.getInstance().checkPermission(context, PermissionHelper.getLocationOnlyPermission());
            if(!granted) {
                // 未授权时提示用户去设置中授权
                new BiciAlertDialogBuilder(context)
                        .setTitle(R.string.dialog_prompt)
                        .setMessage(R.string.sport_gps_permission_not_granted_for_ble)
                        .setPositiveButton(R.string.dialog_btn_goto_setting, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Opens this app's details page in system settings so the user can
                                // grant location there; the dialog itself never requests the
                                // permission.
                                Intent intent = new Intent(   //系统应用信息界面
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", App.getContext().getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        })
                        .setNegativeButton(R.string.dialog_btn_cancel, null)
                        .show();
            }
        }
        return granted;
    }

    /**
     * 检查 GPS 状态. 此方法不主动 request permission, 调用方需自行处理权限
     * 
     * @return true 表示开启
     */
    public static boolean checkGpsEnabled(Activity context) {
        boolean enabled;
        // The GPS or the network provider being on counts as enabled. When both are off, the
        // method shows a toast, opens location settings and still returns false.
        LocationManager locationManager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            enabled = false;
        } else {
            try {
                enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                if (!enabled) {
                    Toast.makeText(context, R.string.sport_toast_open_gps_first, Toast.LENGTH_LONG).show();
                    openLocationSettings(context);
                }
            } catch (SecurityException e) {
                enabled = false;
                Toast.makeText(context, R.string.sport_toast_gps_permission_fail, Toast.LENGTH_LONG).show();
            }
        }
        return enabled;
    }

    /**
     * 检查位置开关状态（无需定位权限）。未开启时回调 Runnable 并跳转设置页。
     * @param context Activity context，不可为 null
     * @param settingsLauncher registerForActivityResult 创建的启动器
     * @param onEnabled 位置已开启时执行
     * @param onCancel 位置未开启且跳转设置页后执行
     */
    public static void checkLocationEnable(Context context,
                                            ActivityResultLauncher<Intent> settingsLauncher,
                                            Runnable onEnabled,
                                            Runnable onCancel) {
        // If location is already on, onEnabled runs synchronously and no callbacks are stored.
        if (isLocationEnabled(context)) {
            if (onEnabled != null) {
                onEnabled.run();
            }
            return;
        }
        // settingsLauncher must deliver its result to handleLocationEnableResult, as the launcher
        // from createLocationEnableLauncher does; otherwise these callbacks stay pending.
        locationEnabledCallback = onEnabled;
        locationDeniedCallback = onCancel;
        settingsLauncher.launch(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /***
     * 跳到位置设置界面
     */
    private static void openLocationSettings(Activity context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        try {
            // A missing settings activity or any other launch failure is only printed, and the
            // caller's flow continues.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSdkVersionAboveR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isSdkVersionAboveS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isSdkVersionAboveM() {
        return true;
    }

    /**
     * 申请开启蓝牙
     *
     * @param context 不可为NULL
     */
    @Deprecated
    public static void requestEnableBluetooth(Activity context) {
        // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (API S); older versions
        // go straight to the launch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, R.string.device_no_permissions, Toast.LENGTH_LONG).show();
            return;
        }

        // The result arrives in the activity's onActivityResult with request code 76.
        launchBluetoothEnableIntent(context, intent -> context.startActivityForResult(intent, 76));
    }

    public static void checkBluetoothEnable(Context context,
                                            ActivityResultLauncher<Intent> launcher,
                                            Runnable onEnabled,
                                            Runnable onCancel) {
        // A missing permission counts as a cancel: onCancel runs immediately and nothing is asked.
        if (!hasBluetoothConnectPermission(context)) {
            if (onCancel != null) {
                onCancel.run();
            }
            return;
        }

        if (BleUtils.isBluetoothEnable(context)) {
            if (onEnabled != null) {
                onEnabled.run();
            }
            return;
        }

        // The callbacks are stored before launching, because the result handler can only reach
        // them through these static fields.
        bluetoothEnabledCallback = onEnabled;
        bluetoothDeniedCallback = onCancel;
        boolean started = launchBluetoothEnableIntent(context, launcher::launch);
        // If neither intent could be launched, no result will ever arrive. So the pending slots
        // are cleared here and onCancel runs at once.
        if (!started) {
            Runnable cancelCallback = bluetoothDeniedCallback;
            bluetoothEnabledCallback = null;
            bluetoothDeniedCallback = null;
            if (cancelCallback != null) {
                cancelCallback.run();
            }
        }
    }

    public static void handleBluetoothEnableResult(Context context) {
        // The slots are cleared before either callback runs, so a callback can start a new request
        // without having it wiped. Unlike the Wi-Fi and location handlers, this one still runs
        // onCancel when onEnabled was null. It ignores the activity result and instead rechecks
        // the permission and the adapter state.
        Runnable onEnabled = bluetoothEnabledCallback;
        Runnable onCancel = bluetoothDeniedCallback;
        bluetoothEnabledCallback = null;
        bluetoothDeniedCallback = null;

        boolean enabled = hasBluetoothConnectPermission(context)
                && BleUtils.isBluetoothEnable(context);
        if (enabled) {
            if (onEnabled != null) {
                onEnabled.run();
            }
        } else if (onCancel != null) {
            onCancel.run();
        }
    }

    /**
     * Must be called early enough for registerForActivityResult, that is before the activity is
     * started. The callback ignores the returned result and rechecks the state.
     */
    public static ActivityResultLauncher<Intent> createBluetoothEnableLauncher(ComponentActivity activity) {
        return activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> handleBluetoothEnableResult(activity));
    }

    /**
     * Creates the ActivityResultLauncher for WiFi settings callback.
     */
    public static ActivityResultLauncher<Intent> createWiFiEnableLauncher(ComponentActivity activity) {
        return activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> handleWiFiEnableResult(activity));
    }

    /**
     * 申请开启Wifi（结果通过 ActivityResultLauncher 回调）
     * @param launcher 由 createWiFiEnableLauncher 创建的启动器
     * @param onEnabled WiFi 已开启时执行
     * @param onCancel  用户未开启 WiFi 时执行
     */
    public static void checkWiFiEnable(Context context, ActivityResultLauncher<Intent> launcher,
                                        Runnable onEnabled, Runnable onCancel) {
        // If Wi-Fi is on, onEnabled runs at once. Otherwise the Wi-Fi settings page opens and the
        // callbacks wait for handleWiFiEnableResult.
        if (isWiFiEnabled(context)) {
            if (onEnabled != null) {
                onEnabled.run();
            }
            return;
        }
        wifiEnabledCallback = onEnabled;
        wifiDeniedCallback = onCancel;
        launcher.launch(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Creates the ActivityResultLauncher for Location settings callback.
     */
    public static ActivityResultLauncher<Intent> createLocationEnableLauncher(ComponentActivity activity) {
        return activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> handleLocationEnableResult(activity));
    }

    /**
     * 处理 Location 设置返回结果。在 Activity 的 ActivityResultLauncher 回调中调用。
     */
    public static void handleLocationEnableResult(Context context) {
        // An empty onEnabled slot means no request is pending, so nothing runs. A request made
        // with a null onEnabled therefore never runs its onCancel either.
        if (locationEnabledCallback == null) return;
        Runnable onEnabled = locationEnabledCallback;
        Runnable onCancel = locationDeniedCallback;
        locationEnabledCallback = null;
        locationDeniedCallback = null;
        if (isLocationEnabled(context)) {
            onEnabled.run();
        } else if (onCancel != null) {
            onCancel.run();
        }
    }

    /**
     * 处理 WiFi 设置返回结果。在 Activity 的 ActivityResultLauncher 回调中调用。
     */
    public static void handleWiFiEnableResult(Context context) {
        // Follows the same rule as the location handler: the Wi-Fi state is rechecked after
        // settings close, and a null onEnabled slot skips both callbacks.
        if (wifiEnabledCallback == null) return;
        Runnable onEnabled = wifiEnabledCallback;
        Runnable onCancel = wifiDeniedCallback;
        wifiEnabledCallback = null;
        wifiDeniedCallback = null;
        if (isWiFiEnabled(context)) {
            onEnabled.run();
        } else if (onCancel != null) {
            onCancel.run();
        }
    }

    public static boolean isWiFiEnabled(Context context) {
        // The Wi-Fi service is looked up through the application context, and a missing service
        // reads as disabled.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        // From Android 9 (API P) the single location switch is read. Earlier versions treat either
        // provider being on as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled();
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private static boolean hasBluetoothConnectPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Tries the system Bluetooth enable request first, then the Bluetooth settings page, and the
     * launcher decides how each intent is started. Returns false, after a toast, only when both
     * attempts throw SecurityException or ActivityNotFoundException; other exceptions propagate.
     */
    private static boolean launchBluetoothEnableIntent(Context context, Consumer<Intent> launcher) {
        try {
            launcher.accept(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            return true;
        } catch (SecurityException | ActivityNotFoundException e) {
            AppLog.e("SensorEnableUtil", "Cannot open Bluetooth permission activity", e);
        }

        // 系统蓝牙开启请求不可用时, 退回到蓝牙设置页
        try {
            launcher.accept(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            return true;
        } catch (SecurityException | ActivityNotFoundException e) {
            AppLog.e("SensorEnableUtil", "Cannot open Bluetooth settings", e);
        }

        Toast.makeText(context, R.string.device_no_permissions, Toast.LENGTH_LONG).show();
        return false;
    }
}
