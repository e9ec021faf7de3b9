/*
 * Requests Android runtime permissions for a FragmentActivity and reports the outcome for each
 * one. One shared instance holds the permission list set by setPermissions, and permissionRequest
 * asks for that list through RxPermissions, so setPermissions must come first. Each result calls
 * the callback's granted or deny, or shows a dialog that leads to the app's permission settings.
 * The subscription is kept so destory can dispose it, while checkPermission checks and requests
 * directly without callbacks.
 */
package im.xingzhe.util;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.view.BiciAlertDialogBuilder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class PermissionUtil {

    /**
     * Created on the first getInstance call and shared by every caller, so the permissions and
     * disposable fields are shared too.
     */
    static PermissionUtil instance;
    FragmentActivity activity;
    /**
     * Holds the subscription from the latest permissionRequest; a later call overwrites it.
     */
    Disposable disposable;
    String[] permissions;

    public static PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    /**
     * Returns the shared instance so the call can chain into permissionRequest.
     */
    public PermissionUtil setPermissions(String... permissions) {
        this.permissions = permissions;
        return instance;
    }

    public void checkPermission(FragmentActivity activity, String... permissions) {

        // Stops at the first denied permission and requests the whole array at once with code
        // 9999; if all are granted, nothing happens.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                App.getContext().showMessage("请打开相关权限");
                ActivityCompat.requestPermissions(activity, permissions, 9999);
                return;
            }
        }
    }

    public void permissionRequest(final FragmentActivity activity, final PermissionCallBack callback) {

        // requestEach emits one Permission per requested name, so granted or deny may fire several
        // times for one request.
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions
                .requestEach(permissions)
                .subscribe(new Observer<Permission>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Permission permission) {
                        if (permission.granted) {
                            callback.granted();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            callback.deny();
                        } else {
                            BiciAlertDialogBuilder builder = new BiciAlertDialogBuilder(activity);
                            builder.setTitle(R.string.permission_prompt)
                                    .setMessage(R.string.permission_basic)
                                    .setPositiveButton(R.string.dialog_btn_goto_setting, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    IntentUtils.gotoPermissionSetting(activity);
                                                }
                                            }
                                    )
                                    .setNegativeButton(R.string.dialog_btn_cancel, null)
                                    .show();
                        }
                    }

                    // Errors are ignored, and the callback gets no call for them.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void destory() {
        // Does nothing if no request has subscribed yet.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public interface PermissionCallBack {

        void granted();

        void deny();

    }
}
