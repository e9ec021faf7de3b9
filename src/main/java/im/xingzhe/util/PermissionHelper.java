/*
 * Groups Android permission helpers around a lazily created shared instance. A caller stores the
 * permissions to request with setPermissions, which removes null entries, and then calls one of
 * the permissionRequest methods. Those methods subscribe to RxPermissions and report each result
 * through PermissionCallback, or open a dialog that leads to app settings. The last subscription
 * is kept in a shared field so that destory can cancel it. Static methods choose the permission
 * arrays for the running API level, check whether location, notifications or user agreement are
 * enabled, and open the notification-access settings screen.
 */
package im.xingzhe.util;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.device.sgdevcie.tool.PermissionConstants;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.xlink.device.ancs.XLinkAncsNotificationAccess;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Created on the first getInstance call and then shared by every caller, so the permissions
     * and disposable fields are shared as well.
     */
    static PermissionHelper instance;
    String[] permissions;
    Disposable disposable;
    FragmentActivity activity;

    public static PermissionHelper getInstance(){
        if(instance == null){
            instance = new PermissionHelper();
        }

        return instance;
    }


    /**
     * Must be called before either request method, because both read the stored array. It returns
     * the shared instance so that calls can be chained.
     */
    public PermissionHelper setPermissions(String... permission){
        this.permissions = permission;

        removeNullPermissions();

        return instance;
    }

    /**
     * Copies the non-null entries into a new array. For example, {A, null, B} becomes {A, B}, and
     * an array holding only nulls becomes an empty array.
     */
    private void removeNullPermissions(){

        List<String> newPermissions = new ArrayList<>();

        for (String permission : permissions){

            if(permission != null){
                newPermissions.add(permission);
            }

        }

        String[] p = newPermissions.toArray(new String[newPermissions.size()]);

        this.permissions = p;
    }

    /**
     * requestEach emits one Permission per requested entry, so callback.granted or callback.deny
     * may run several times in one request. For example, three granted permissions call granted
     * three times.
     */
    public void permissionRequest(FragmentActivity activity, PermissionCallback callback) {
        new RxPermissions(activity)
                .requestEach(permissions).subscribe(new Observer<Permission>() {

            @Override
            public void onSubscribe(Disposable d) {
                // This field is overwritten by every subscription, so destory cancels only the
                // most recent request.
                disposable = d;
            }

            @Override
            public void onNext(Permission permission) {
                if (permission.granted) {
                    callback.granted();
                    return;
                }

                // The system will still show its own prompt here, so the caller just gets deny()
                // and no settings dialog appears.
                if (permission.shouldShowRequestPermissionRationale) {
                    callback.deny();
                    return;
                }

                // Without a rationale the system will not ask again, so the only remaining way is
                // to send the user to the app's permission settings. This dialog appears once for
                // every such permission.
                new BiciAlertDialogBuilder(activity)
                        .setTitle(R.string.permission_prompt)
                        .setMessage(R.string.permission_basic)
                        .setPositiveButton(R.string.dialog_btn_goto_setting, (dialog, which) -> IntentUtils.gotoPermissionSetting(activity))
                        .setNegativeButton(R.string.dialog_btn_cancel, null)
                        .show();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Behaves like permissionRequest, except that during one request it shows at most one settings
     * dialog, even when several permissions are permanently denied.
     */
    public void permissionRequestEachCombined(FragmentActivity activity, PermissionCallback callback) {
        new RxPermissions(activity)
                .requestEach(permissions).subscribe(new Observer<Permission>() {

            // Each call creates a new Observer, so this flag is reset for every request.
            private boolean alreadyPrompted = false;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Permission permission) {
                if (permission.granted) {
                    callback.granted();
                    return;
                }

                if (permission.shouldShowRequestPermissionRationale) {
                    callback.deny();
                    return;
                }

                // 仅在首次引导时提示设置
                if (alreadyPrompted) {
                    return;
                }

                alreadyPrompted = true;

                new BiciAlertDialogBuilder(activity)
                        .setTitle(R.string.permission_prompt)
                        .setMessage(R.string.permission_basic)
                        .setPositiveButton(R.string.dialog_btn_goto_setting, (dialog, which) -> IntentUtils.gotoPermissionSetting(activity))
                        .setNegativeButton(R.string.dialog_btn_cancel, null)
                        .show();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Skips null and empty entries and stops at the first denied permission. An empty argument
     * list, or one holding only null or empty strings, returns true.
     */
    public boolean checkPermission(Context context, String... permissions){
        for (String permission : permissions){

            if(permission != null && !permission.isEmpty()
                    && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED){
                return false;
            }

        }

        return true;
    }

    /**
     * A null array means nothing has to be checked, so the method returns true; otherwise it
     * applies the same rules as the Context overload.
     */
    public boolean checkPermission(@NotNull BaseActivity activity, @Nullable String[] permissions){
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions){
            if(permission != null && !permission.isEmpty()
                    && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED){
                return false;
            }
        }

        return true;
    }

    /**
     * Works like the BaseActivity overload; Java picks that more specific overload whenever a
     * BaseActivity is passed.
     */
    public boolean checkPermission(@NotNull Activity activity, @Nullable String[] permissions){
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions){
            if(permission != null && !permission.isEmpty()
                    && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED){
                return false;
            }
        }

        return true;
    }

    /**
     * Cancels only the subscription saved last. Calling it with no request made, or calling it
     * twice, is harmless.
     */
    public void destory(){
        if(disposable != null){
            disposable.dispose();
        }
    }

    public interface PermissionCallback{
        void granted();
        void deny();
    }

    /**
     * 是否已同意服务协议以及隐私政策
     */
    public static boolean checkUserAgreement() {
        // A nonzero user id counts as agreement on its own, so the privacy flag is only read when
        // that id is 0.
        if (AppPreferences.getInstance().getUserId() != 0) {
            return true;
        }

        if (AppPreferences.getInstance().isPrivacyAgree(1)) {
            return true;
        }

        return false;
    }

    public static String getCameraOnlyPermission() {
        return Manifest.permission.CAMERA;
    }

    public static String[] getLocationOnlyPermission() {
        return PermissionConstants.PERMISSIONS_LOCATION_ONLY_REQUIRED;
    }

    /**
     * From API 31 (S) the Bluetooth set is chosen, with a separate array when isHarmonyOs is true;
     * below API 31 the set that combines location and Bluetooth is used.
     */
    public static String[] getBluetoothPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            if(isHarmonyOs()){
                return PermissionConstants.PERMISSIONS_LOCATION_BLUETOOTH_REQUIRED_HM3;
            }

            return PermissionConstants.PERMISSIONS_BLUETOOTH_REQUIRED_S;
        }

        return PermissionConstants.PERMISSIONS_LOCATION_BLUETOOTH_REQUIRED;
    }

    /**
     * True when either the GPS or the network provider is enabled. A null context or a missing
     * LocationManager gives false.
     */
    public static boolean isOpenLocService(final Context context) {
        if (context != null) {
            LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnable = false;
            boolean networkEnable = false;
            if (locationManager != null) {
                gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                networkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
            return gpsEnable || networkEnable;
        } else {
            return false;
        }
    }

    /**
     * Loads a vendor build class by reflection and compares the brand it reports. Any Throwable,
     * such as a missing class or method or a null brand, gives false.
     */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * API 33 and above gets the T array, API 29 to 32 the Q array, and anything older the base
     * array.
     */
    public static String[] getSportPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionConstants.PERMISSIONS_LOCATION_SPORT_REQUIRED_T;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return PermissionConstants.PERMISSIONS_LOCATION_SPORT_REQUIRED_Q;
        }

        return PermissionConstants.PERMISSIONS_LOCATION_SPORT_REQUIRED;
    }

    /**
     * API 33 and above gets the T array; earlier levels get the base array.
     */
    public static String[] getInspectorPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionConstants.INSPECTOR_PERMISSION_REQUIRED_T;
        }

        return PermissionConstants.INSPECTOR_PERMISSION_REQUIRED;
    }

    public static String getSmsReceivePermission() {
        return Manifest.permission.RECEIVE_SMS;
    }

    public static String getReadPhoneStatePermission() {
        return Manifest.permission.READ_PHONE_STATE;
    }

    public static String getReadContactsPermission() {
        return Manifest.permission.READ_CONTACTS;
    }

    public static String getPostNotificationPermission() {
        return Manifest.permission.POST_NOTIFICATIONS;
    }

    public static String getRemoteMessagingPermission() {
        return Manifest.permission.FOREGROUND_SERVICE_REMOTE_MESSAGING;
    }

    /**
     * 是否有开启通知，发送通知必须有通知权限，所以判断通知权限也是判断发送通知
     */
    public static boolean hasNotificationPermission() {
        // Reads the system service through the application context, so no Activity is needed.
        NotificationManager manager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // 是否有开启通知，发送通知必须有通知权限，所以判断通知权限也是判断发送通知
        return manager.areNotificationsEnabled();
    }

    /**
     * 跳转到系统通知栏设置界面
     */
    public static boolean gotoNotificationAccessSetting(Context context) {
        // Returns true as soon as one of the two intents starts. FLAG_ACTIVITY_NEW_TASK is needed
        // because the context passed in may not be an Activity.
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) { // 普通情况下找不到的时候需要再特殊处理找一次
            // The fallback aims an explicit intent at the settings app's notification-access
            // activity and passes the fragment name as an extra. Only ActivityNotFoundException
            // from the first attempt reaches this point; any other exception from the first
            // attempt propagates.
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                context.startActivity(intent);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Reached only when both attempts have failed.
        return false;
    }

    public static boolean isEnableGetNotificationPermission() {
        return XLinkAncsNotificationAccess.INSTANCE.isGranted(App.getContext());
    }

    /**
     * API 33 and above uses the TIRAMISU array; earlier levels use the base Wi-Fi array.
     */
    public static String[] getWiFiPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionConstants.PERMISSIONS_WIFI_TIRAMISU;
        }

        return PermissionConstants.PERMISSIONS_WIFI;
    }
}
