/*
 * Handles Android runtime permissions through one shared instance. setPermissions stores a list
 * with nulls removed; permissionRequest or permissionRequestEachCombined then asks for that list
 * through RxPermissions. Results go to a PermissionCallBack, or to a dialog leading to settings.
 * setPermissions must be called before either request method, because both read the stored list,
 * and destory cancels the subscription of the latest request. Static helpers pick permission sets
 * by Android version and check user agreement, notification, location-service and OS state.
 */
package im.xingzhe.util;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.device.sgdevcie.tool.PermissionConstants;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.view.BiciAlertDialogBuilder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class RxPermissionUtil {

    /**
     * Lazily created on the first getInstance call. Because the permission list and subscription
     * live here, each setPermissions call replaces the list used by every later request.
     */
    static RxPermissionUtil instance;
    String[] permissions;
    FragmentActivity activity;
    /**
     * Subscription of the most recent request. Each new request overwrites it, so destory only
     * cancels the latest one.
     */
    Disposable disposable;

    public static RxPermissionUtil getInstance() {
        if (instance == null) {
            instance = new RxPermissionUtil();
        }
        return instance;
    }

    public RxPermissionUtil setPermissions(String... permissions) {
        this.permissions = permissions;
        filterNullPermission();
        // Returns the shared instance so calls chain, e.g. getInstance().setPermissions(a,
        // b).permissionRequest(activity, cb).
        return instance;
    }

    /**
     * Replaces the stored array with a copy that has no null entries. For example, {CAMERA, null}
     * (null from getWriteStoragePermission on API 33+) becomes {CAMERA}.
     */
    private void filterNullPermission() {
        List<String> newPermission = new ArrayList<>();
        for (String item : this.permissions) {
            if (item != null) {
                newPermission.add(item);
            }
        }
        this.permissions = newPermission.toArray(new String[newPermission.size()]);
    }

    /**
     * 判断是否包含权限
     *
     * @param context
     * @param permissions
     * @return
     */
    public boolean checkPermission(final Context context, String... permissions) {
        // Null and empty names are skipped, so an empty array, or one holding only such names,
        // counts as granted. Any status other than PERMISSION_DENIED counts as held, and the first
        // missing permission returns false at once.
        for (String item : permissions) {
            if (item != null && !item.isEmpty()) {
                boolean has = (ContextCompat.checkSelfPermission(context, item) != PackageManager.PERMISSION_DENIED);
                if (!has) return false;
            }
        }
        return true;
    }

    /**
     * Same loop and result rules as the Context overload, for a BaseActivity argument.
     */
    public boolean checkPermission(BaseActivity context, String[] permissions) {
        for (String item : permissions) {
            if (item != null && !item.isEmpty()) {
                boolean has = (ContextCompat.checkSelfPermission(context, item) != PackageManager.PERMISSION_DENIED);
                if (!has) return false;
            }
        }
        return true;
    }

    /**
     * Same loop and result rules as the Context overload, for a plain Activity argument.
     */
    public boolean checkPermission(Activity activity, String[] permissions) {
        for (String item : permissions) {
            if (item != null && !item.isEmpty()) {
                boolean has = (ContextCompat.checkSelfPermission(activity, item) != PackageManager.PERMISSION_DENIED);
                if (!has) return false;
            }
        }
        return true;
    }

    public void permissionRequest(final FragmentActivity activity, final PermissionCallBack callback) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        // requestEach emits one Permission per requested name. The callback or the settings dialog
        // can therefore fire several times in one request, once for each permission.
        rxPermissions.requestEach(this.permissions).subscribe(new Observer<Permission>() {
            @Override
            public void onSubscribe(Disposable d) {
                RxPermissionUtil.this.disposable = d;
            }

            @Override
            public void onNext(Permission permission) {
                // The return keeps a granted permission out of the denial handling below.
                if (permission.granted) {
                    callback.granted();
                    return;
                }

                // Rationale true means the user denied but can still be asked again, so only deny
                // is called. When it is false after a denial, neither granted nor deny is called.
                if (permission.shouldShowRequestPermissionRationale) {
                    callback.deny();
                } else {
                    // 用户拒绝且不再询问后，提示用户去设置中开启权限
                    new BiciAlertDialogBuilder(activity)
                            .setTitle(R.string.permission_prompt)
                            .setMessage(R.string.permission_basic)
                            .setPositiveButton(R.string.dialog_btn_goto_setting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    IntentUtils.gotoPermissionSetting(activity);
                                }
                            })
                            .setNegativeButton(R.string.dialog_btn_cancel, null).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only printed, and the callback receives neither granted nor deny.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void permissionRequestEachCombined(final FragmentActivity activity, final PermissionCallBack callback) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        // requestEachCombined emits a single merged Permission. It is granted only when all are
        // granted, and carries a rationale if any denied one can still be asked, so the callback
        // fires once per request.
        rxPermissions.requestEachCombined(this.permissions).subscribe(new Observer<Permission>() {
            @Override
            public void onSubscribe(Disposable d) {
                RxPermissionUtil.this.disposable = d;
            }

            @Override
            public void onNext(Permission permission) {
                if (permission.granted) {
                    callback.granted();
                    return;
                }

                if (permission.shouldShowRequestPermissionRationale) {
                    callback.deny();
                } else {
                    // 用户拒绝且不再询问后，提示用户去设置中开启权限
                    new BiciAlertDialogBuilder(activity)
                            .setTitle(R.string.permission_prompt)
                            .setMessage(R.string.permission_basic)
                            .setPositiveButton(R.string.dialog_btn_goto_setting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    IntentUtils.gotoPermissionSetting(activity);
                                }
                            })
                            .setNegativeButton(R.string.dialog_btn_cancel, null).show();
                }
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
     * Disposing stops results that arrive later from reaching the callback. The null check makes a
     * call before any request a no-op.
     */
    public void destory() {
        if (this.disposable != null) {
            this.disposable.dispose();
        }
    }

    /**
     * 检测用户协议：已登录或已同意用户协议
     *
     * @return
     */
    public static boolean checkUserAgreement() {
        // True when a stored user id is non-zero, or when the agreement check for 1 passes.
        return SharedManager.getInstance().getUserId() != 0
                || SharedManager.getInstance().isUseAgreementAgree(1);
    }

    /**
     * 是否开启通知权限
     */
    public static boolean hasNotificationPermission() {
        // Because of the short-circuit, manager is used only on API 24 and above, where
        // areNotificationsEnabled exists. Older versions always report true.
        NotificationManager manager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // 安卓7.0及以上检测是否打开通知
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N || manager.areNotificationsEnabled();
    }

    /**
     * 存储权限
     * android 13 起使用单独的存储权限
     */
    public static String[] getStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionConstants.PERMISSIONS_STORAGE_REQUIRED_T;
        }
        return PermissionConstants.PERMISSIONS_STORAGE_REQUIRED;
    }

    /**
     * android 13版本起，读取的权限必须要申请READ_MEDIA_IMAGES
     *
     * @return
     */
    public static String getReadStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Manifest.permission.READ_MEDIA_IMAGES;
        }
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /**
     * android 13版本起不再申请存储写入权限
     *
     * @return
     */
    public static String getWriteStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The null returned on API 33+ is dropped by setPermissions and skipped by
            // checkPermission, so callers can pass it along unchanged.
            return null;
        }
        return Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    /**
     * 运动权限
     *
     * @return
     */
    public static String[] getSportPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionConstants.PERMISSIONS_LOCATION_SPORT_REQUIRED_T;
        }
        return PermissionConstants.PERMISSIONS_LOCATION_SPORT_REQUIRED;
    }

    /**
     * 蓝牙权限
     *
     * @return
     */
    public static String[] getBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On API 31+ a separate constant set is returned when isHarmonyOs is true.
            if (isHarmonyOs()) {
                return PermissionConstants.PERMISSIONS_LOCATION_BLUETOOTH_REQUIRED_HM3;
            }
            return PermissionConstants.PERMISSIONS_BLUETOOTH_REQUIRED_S;
        }
        return PermissionConstants.PERMISSIONS_LOCATION_BLUETOOTH_REQUIRED;
    }

    /**
     * 骑行巡查必须权限
     *
     * @return
     */
    public static String[] getInspectorPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionConstants.INSPECTOR_PERMISSION_REQUIRED_T;
        }
        return PermissionConstants.INSPECTOR_PERMISSION_REQUIRED;
    }

    /**
     * 相机权限
     *
     * @return
     */
    public static String[] getCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionConstants.PERMISSIONS_CAMERA_STORAGE_REQUIRED_T;
        }
        return PermissionConstants.PERMISSIONS_CAMERA_STORAGE_REQUIRED;
    }

    /**
     * 定位权限
     *
     * @return
     */
    public static String[] getLocationOnlyPermission() {
        return PermissionConstants.PERMISSIONS_LOCATION_ONLY_REQUIRED;
    }

    /**
     * 定位,存储权限
     *
     * @return
     */
    public static String[] getLocationStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionConstants.PERMISSIONS_LOCATION_REQUIRED_T;
        }
        // Below API 33 this returns the same array that getBluetoothPermissions uses below API 31.
        return PermissionConstants.PERMISSIONS_LOCATION_BLUETOOTH_REQUIRED;
    }

    /**
     * 查看手机GPS是否被打开
     *
     * @param context
     * @return
     */
    public static boolean isOpenLocService(final Context context) {
        // Stays false for a null context or a missing LocationManager. It becomes true if either
        // the GPS or the network provider is enabled.
        boolean isOpen = false;
        if (context != null) {
            LocationManager locationManager = (LocationManager)
                    context.getSystemService(Context.LOCATION_SERVICE);
            boolean gps = false;
            boolean network = false;
            if (locationManager != null) {
                gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
            if (gps || network) {
                isOpen = true;
            }
        }
        return isOpen;
    }

    /**
     * 判断是否为鸿蒙系统
     */
    public static boolean isHarmonyOs() {
        try {
            // The class is looked up by reflection so this compiles and runs without it. Any
            // failure, such as a missing class or method or a null brand, is caught as Throwable
            // and gives false.
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            // The match ignores case, so "harmony" and "HARMONY" also count.
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 读取联系人
     *
     * @return
     */
    public static String getReadContactsPermission() {
        return Manifest.permission.READ_CONTACTS;
    }

    /**
     * 读取电话状态
     *
     * @return
     */
    public static String getReadPhoneStatePermission() {
        return Manifest.permission.READ_PHONE_STATE;
    }

    //申请权限回调
    public interface PermissionCallBack {
        void granted();

        void deny();
    }
}
