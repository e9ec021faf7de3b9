/*
 * A base for preference screens that supplies the IView feedback calls, app-wide messaging helpers
 * and a permission check with a rationale step. Loading dialogs and toasts are forwarded to the
 * host context when that host implements IView, while snackbars are built on this fragment's own
 * view. The delegate is set in onAttach and cleared in onDetach, so any forwarded call made
 * outside that window is silently dropped. Messages go through the shared sender from App, and the
 * fragment listens on it between onAttach and onDestroy only when registerMessageEvent says so. A
 * permission request started here is always made with request code 1, which
 * onRequestPermissionsResult answers.
 */
package im.xingzhe.mvvm.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.common.messager.MessageListener;
import im.xingzhe.util.ui.DockSnackbar;
import im.xingzhe.util.ui.TopSnackBar;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePreferenceFragment extends PreferenceFragmentCompat implements IView, MessageListener {

    /**
     * The host context seen as an IView. It is null before attach, after detach, or when the host
     * does not implement IView, and every forwarding method then does nothing.
     */
    private IView delegate;

    /**
     * Returns null rather than an empty array when every permission is granted, and callers test
     * for null. For example, asking for [CAMERA, LOCATION] with only CAMERA granted returns
     * [LOCATION]. getContext() must be non-null here, so the fragment has to be attached.
     */
    @Nullable
    private String[] checkPermissions(String[] permissions) {
        List<String> deniedPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_DENIED) {
                deniedPermissionList.add(permission);
            }
        }
        return deniedPermissionList.isEmpty() ? null : deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
    }

    public void cancelMessage(@IdRes int what) {
        App.getContext().getMessageSender().cancelMessage(what);
    }

    /**
     * Same as the one-argument form, but the object is also handed to the shared sender.
     */
    public void cancelMessage(@IdRes int what, Object object) {
        App.getContext().getMessageSender().cancelMessage(what, object);
    }

    /**
     * Returns true when there is nothing to ask for: a null or empty array, or all permissions
     * already granted. Returns false as soon as any permission is denied, but makes no request
     * itself. The request starts only if the callback later calls onRequestRationaleConfirmed, so
     * with a null callback nothing is requested.
     */
    public boolean checkAndRequestPermissionsWithRationale(String[] permissions, final IPermissionInspector.PermissionRationaleCallback permissionRationaleCallback) {
        if (permissions == null || permissions.length <= 0) {
            return true;
        }
        //需要请求的权限
        final String[] deniedPermissions = checkPermissions(permissions);
        if (deniedPermissions != null) {
            if (permissionRationaleCallback != null) {
                permissionRationaleCallback.onRequestRationale(new IPermissionInspector.PermissionRationaleConfirmCallback() {
                    @Override
                    public String[] getCurrentRequiredPermissions() {
                        return deniedPermissions;
                    }

                    @Override
                    public void onRequestRationaleConfirmed() {
                        // Request code 1 is the value onRequestPermissionsResult checks, and only
                        // the permissions still denied at check time are asked for.
                        requestPermissions(deniedPermissions, 1);
                    }
                });
            }
            return false;
        }
        return true;
    }

    @Override
    public void dismissLoadingDialog() {
        if (this.delegate != null) {
            this.delegate.dismissLoadingDialog();
        }
    }

    @Override
    public void dismissLoadingDialogWithDoneAnimation() {
        if (this.delegate != null) {
            this.delegate.dismissLoadingDialogWithDoneAnimation();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // registerMessageEvent is tested again in onDestroy to unregister. It must return the
        // same value for the fragment's whole life, or registering and unregistering fall out of
        // step.
        if (this.registerMessageEvent()) {
            App.getContext().getMessageSender().registerListener(this);
        }
        // A host that is not an IView leaves the delegate null, which mutes dialogs, toasts and
        // snackbars for this fragment.
        if (context instanceof IView) {
            this.delegate = (IView) context;
        }
    }

    /**
     * Returns false here; subclasses override it to return true.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.registerMessageEvent()) {
            App.getContext().getMessageSender().unregisterListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here rather than in onDestroy, so calls made after detach find no host to
        // forward to.
        this.delegate = null;
    }

    /**
     * The default handler ignores every message and returns false. Subclasses that turn on
     * registerMessageEvent override this.
     */
    @Override
    public boolean onMessage(int event, int arg1, int arg2, Object obj, Bundle bundle) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissions and grantResults are parallel arrays matched by index. For example, [A, B]
        // with [GRANTED, DENIED] collects [B]. The collected names are used only to test for
        // emptiness, so one denial is enough to show the toast.
        if (requestCode == 1) {//请求权限回调
            List<String> scanPermissionList = new ArrayList<>();
            //如果选择拒绝，提示未授权
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    scanPermissionList.add(permissions[i]);
                }
            }
            if (!scanPermissionList.isEmpty()) {
                // Goes through the delegate, so the notice is lost if the host is not an IView.
                this.toast(R.string.sport_all_permission_title);
            }
        }
    }

    /**
     * Override to return true to receive onMessage calls. It is read at attach and at destroy, so
     * messages keep coming while the view is destroyed and recreated on the back stack.
     */
    protected boolean registerMessageEvent() {
        return false;
    }

    /**
     * Every sendMessage form fills omitted fields with 0 or null and uses no delay.
     */
    public void sendMessage(@IdRes int what) {
        this.sendMessageDelayed(what, 0, 0, null, null, 0);
    }

    public void sendMessage(@IdRes int what, Bundle bundle) {
        this.sendMessageDelayed(what, 0, 0, null, bundle, 0);
    }

    public void sendMessage(@IdRes int what, Object object) {
        this.sendMessageDelayed(what, 0, 0, object, null, 0);
    }

    public void sendMessage(@IdRes int what, int arg1, int arg2) {
        this.sendMessageDelayed(what, arg1, arg2, null, null, 0);
    }

    public void sendMessage(@IdRes int what, int arg1, int arg2, Bundle bundle) {
        this.sendMessageDelayed(what, arg1, arg2, null, bundle, 0);
    }

    public void sendMessage(@IdRes int what, int arg1, int arg2, Object object) {
        this.sendMessageDelayed(what, arg1, arg2, object, null, 0);
    }

    public void sendMessage(@IdRes int what, int arg1, int arg2, Object object, Bundle bundle) {
        this.sendMessageDelayed(what, arg1, arg2, object, bundle, 0);
    }

    /**
     * Every delayed form fills omitted fields with 0 or null and passes the delay on unchanged.
     */
    public void sendMessageDelayed(@IdRes int what, long delayMills) {
        this.sendMessageDelayed(what, 0, 0, null, null, delayMills);
    }

    public void sendMessageDelayed(@IdRes int what, Bundle bundle, long delayMills) {
        this.sendMessageDelayed(what, 0, 0, null, bundle, delayMills);
    }

    public void sendMessageDelayed(@IdRes int what, Object object, long delayMills) {
        this.sendMessageDelayed(what, 0, 0, object, null, delayMills);
    }

    public void sendMessageDelayed(@IdRes int what, int arg1, int arg2, long delayMills) {
        this.sendMessageDelayed(what, arg1, arg2, null, null, delayMills);
    }

    public void sendMessageDelayed(@IdRes int what, int arg1, int arg2, Bundle bundle, long delayMills) {
        this.sendMessageDelayed(what, arg1, arg2, null, bundle, delayMills);
    }

    public void sendMessageDelayed(@IdRes int what, int arg1, int arg2, Object object, long delayMills) {
        this.sendMessageDelayed(what, arg1, arg2, object, null, delayMills);
    }

    /**
     * All send overloads end here; arguments go to the shared sender exactly as given.
     */
    public void sendMessageDelayed(@IdRes int what, int arg1, int arg2, Object object, Bundle bundle, long delayMills) {
        App.getContext().getMessageSender().sendMessageDelayed(what, arg1, arg2, object, bundle, delayMills);
    }

    @Override
    public void showLoadingDialog(@StringRes int resId, boolean tapToCancel) {
        // getString needs an attached fragment, and it throws when detached even though the
        // forwarded call would just be dropped.
        this.showLoadingDialog(this.getString(resId), tapToCancel);
    }

    @Override
    public void showLoadingDialog(@StringRes int resId, DialogInterface.OnCancelListener onCancelListener) {
        this.showLoadingDialog(this.getString(resId), onCancelListener);
    }

    /**
     * Unlike the two-argument resource forms, the id is passed to the host unresolved.
     */
    @Override
    public void showLoadingDialog(@StringRes int resId, boolean tapToCancel, DialogInterface.OnCancelListener onCancelListener) {
        if (this.delegate != null) {
            this.delegate.showLoadingDialog(resId, tapToCancel, onCancelListener);
        }
    }

    @Override
    public void showLoadingDialog(CharSequence message, boolean tapToCancel) {
        if (this.delegate != null) {
            this.delegate.showLoadingDialog(message, tapToCancel);
        }
    }

    @Override
    public void showLoadingDialog(CharSequence message, DialogInterface.OnCancelListener onCancelListener) {
        if (this.delegate != null) {
            this.delegate.showLoadingDialog(message, onCancelListener);
        }
    }

    @Override
    public void showLoadingDialog(CharSequence message, boolean tapToCancel, DialogInterface.OnCancelListener onCancelListener) {
        if (this.delegate != null) {
            this.delegate.showLoadingDialog(message, tapToCancel, onCancelListener);
        }
    }

    @Override
    public void snack(@StringRes final int resId) {
        // The delegate check acts only as an attached-host guard, because the bar is drawn on this
        // fragment's view. getView() is null before the view is created and after it is destroyed.
        if (this.delegate != null && this.getView() != null) {
            DockSnackbar.make(this.getView(), resId, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void snack(@StringRes final int resId, boolean isSuccess) {
        // Resolves the text and reuses the CharSequence form, which checks the same conditions
        // again.
        if (delegate != null && getView() != null) {
            snack(getResources().getString(resId), isSuccess);
        }
    }

    @Override
    public void snack(final CharSequence msg) {
        if (this.delegate != null && this.getView() != null) {
            DockSnackbar.make(this.getView(), msg, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void snack(final CharSequence msg, boolean isSuccess) {
        if (delegate != null && getView() != null) {
            // Action text is white. The background uses snack_succes when isSuccess is true and
            // common_red otherwise.
            Snackbar snackbar = DockSnackbar.make(this.getView(), msg, BaseTransientBottomBar.LENGTH_SHORT)
                    .setActionTextColor(Color.WHITE);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(getResources().getColor(isSuccess ? R.color.snack_succes : R.color.common_red));
            snackbar.show();
        }
    }

    @Override
    public void snackLong(@StringRes final int resId) {
        if (this.delegate != null && this.getView() != null) {
            DockSnackbar.make(this.getView(), resId, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void snackLong(@StringRes final int resId, boolean isSuccess) {
        if (delegate != null && getView() != null) {
            snackLong(getResources().getString(resId), isSuccess);
        }
    }

    @Override
    public void snackLong(final CharSequence msg) {
        if (this.delegate != null && this.getView() != null) {
            DockSnackbar.make(this.getView(), msg, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void snackLong(final CharSequence msg, boolean isSuccess) {
        if (delegate != null && getView() != null) {
            // Same as the short coloured snack, but with the long duration.
            Snackbar snackbar = DockSnackbar.make(getView(), msg, Snackbar.LENGTH_LONG)
                    .setActionTextColor(Color.WHITE);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(getResources().getColor(isSuccess ? R.color.snack_succes : R.color.common_red));
            snackbar.show();
        }
    }

    @Override
    public void snackTop(@StringRes final int resId) {
        if (this.delegate != null && this.getView() != null) {
            // The top bar uses its own short duration constant. The four-argument forms also pass
            // colour resource ids for the background and title.
            TopSnackBar.Companion.makeText(getView(), resId, TopSnackBar.Companion.getLENGTH_SHORT()).showWithAnimate();
        }
    }

    @Override
    public void snackTop(@StringRes final int resId, @ColorRes int bgColorRes, @ColorRes int titleColorRes) {
        if (this.delegate != null && this.getView() != null) {
            TopSnackBar.Companion.makeText(getView(), resId, TopSnackBar.Companion.getLENGTH_SHORT(), bgColorRes, titleColorRes).showWithAnimate();
        }
    }

    @Override
    public void snackTop(final CharSequence msg) {
        if (this.delegate != null && this.getView() != null) {
            TopSnackBar.Companion.makeText(getView(), msg, TopSnackBar.Companion.getLENGTH_SHORT()).showWithAnimate();
        }
    }

    @Override
    public void snackTop(final CharSequence msg, @ColorRes int bgColorRes, @ColorRes int titleColorRes) {
        if (this.delegate != null && this.getView() != null) {
            TopSnackBar.Companion.makeText(getView(), msg, TopSnackBar.Companion.getLENGTH_SHORT(), bgColorRes, titleColorRes).showWithAnimate();
        }
    }

    @Override
    public void snackTopLong(@StringRes final int resId) {
        if (this.delegate != null && this.getView() != null) {
            // Same as snackTop, but with TopSnackBar's long duration constant.
            TopSnackBar.Companion.makeText(getView(), resId, TopSnackBar.Companion.getLENGTH_LONG()).showWithAnimate();
        }
    }

    @Override
    public void snackTopLong(@StringRes final int resId, @ColorRes int bgColorRes, @ColorRes int titleColorRes) {
        if (this.delegate != null && this.getView() != null) {
            TopSnackBar.Companion.makeText(getView(), resId, TopSnackBar.Companion.getLENGTH_LONG(), bgColorRes, titleColorRes).showWithAnimate();
        }
    }

    @Override
    public void snackTopLong(final CharSequence msg) {
        if (this.delegate != null && this.getView() != null) {
            TopSnackBar.Companion.makeText(getView(), msg, TopSnackBar.Companion.getLENGTH_LONG()).showWithAnimate();
        }
    }

    @Override
    public void snackTopLong(final CharSequence msg, @ColorRes int bgColorRes, @ColorRes int titleColorRes) {
        if (this.delegate != null && this.getView() != null) {
            TopSnackBar.Companion.makeText(getView(), msg, TopSnackBar.Companion.getLENGTH_LONG(), bgColorRes, titleColorRes).showWithAnimate();
        }
    }

    @Override
    public void toast(@StringRes int resId) {
        // The text is resolved here and then forwarded, so the host only ever receives text.
        this.toast(this.getString(resId));
    }

    @Override
    public void toast(CharSequence message) {
        if (this.delegate != null) {
            this.delegate.toast(message);
        }
    }

    @Override
    public void toastLong(@StringRes int resId) {
        this.toastLong(this.getString(resId));
    }

    @Override
    public void toastLong(CharSequence message) {
        if (this.delegate != null) {
            this.delegate.toastLong(message);
        }
    }
}
