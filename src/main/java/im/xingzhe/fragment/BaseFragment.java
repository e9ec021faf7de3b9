/*
 * Routes user feedback (snackbars, toasts, loading dialogs) and app-wide messages for its
 * subclasses, and runs the runtime permission flow. Toasts and loading dialogs are forwarded to
 * the host context when it implements DialogView. That host is captured in onAttach and cleared in
 * onDetach. Snackbars are built locally on the fragment's view, but only while that host is set
 * and a view exists. Subclasses join the app message sender by overriding registerMessageEvent,
 * which decides both registration at attach and unregistration at detach. Permission requests
 * check current grants, may show a rationale, request the missing ones under one request code, and
 * report back through onPermissionGranted or onPermissionDenied.
 */
package im.xingzhe.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.PopupWindow;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.common.messager.MessageListener;
import im.xingzhe.mvvm.base.IPermissionInspector;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.ui.CircularProgressDialog;
import im.xingzhe.util.ui.DialogUtil;
import im.xingzhe.util.ui.DockSnackbar;
import im.xingzhe.util.ui.TopSnackBar;
import im.xingzhe.util.ProgressDialogs;

import dialog.DialogView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment implements DialogView, MessageListener, IPermissionInspector {

    /**
     * Current loading popup. Null means none has been created yet or the last one was closed;
     * closePopWindow clears it before hiding, so the next show creates a fresh popup.
     */
    private ProgressDialogs.LoadingPopup mProgressPopWindow = null;

    protected CircularProgressDialog progressDialog;
    /**
     * Host context cast to DialogView, set in onAttach only when the host implements it and
     * cleared in onDetach. While it is null, every toast, loading-dialog and snack method here
     * does nothing.
     */
    private DialogView delegate;

    /**
     * The no-argument Handler binds to the looper of the thread constructing the fragment.
     * closePopWindow posts the hide onto it, so the popup disappears only after the work already
     * queued there.
     */
    private Handler handler = new Handler();

    private static final String TAG = "fragmentLife";

    public BaseFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    public BaseFragment() {
    }


//更新界面

    public void runOnUIThread(Runnable run) {
        // On the main thread the runnable runs synchronously before this returns. From any other
        // thread it is posted to the application's handler, so a background caller cannot assume
        // it has run yet.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            run.run();
        } else {
            App app = App.getContext();
            app.getHandler().post(run);
        }
    }


    /**
     * @deprecated
     */
    @Deprecated
    public void showMyProgressDialog() {
        // Default loading text with touch-to-cancel on, forwarded to the host through
        // showLoadingDialog.
        showLoadingDialog(R.string.dialog_loading, true);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void showMyProgressDialog(@StringRes int id) {
        showLoadingDialog(id, true);
    }

    public void initLoadingPopWindow() {
        // The popup is built lazily and reused; once created, later calls keep the same instance
        // until closePopWindow clears it.
        if (mProgressPopWindow == null) {
            // The listener must exist before the popup it belongs to, so this one-element array
            // lets it learn its own popup once the assignment after creation fills it.
            final ProgressDialogs.LoadingPopup[] created = new ProgressDialogs.LoadingPopup[1];
            PopupWindow.OnDismissListener listener = new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Closes only if the dismissed popup is still the current one. When
                    // closePopWindow has already cleared the field, or a newer popup replaced it,
                    // a late dismiss of the old one does nothing, so it cannot tear down a newer
                    // popup.
                    if (mProgressPopWindow == created[0]) {
                        closePopWindow();
                    }
                }
            };
            mProgressPopWindow = ProgressDialogs.initProgressDialog(getActivity(), listener);
            created[0] = mProgressPopWindow;
        }
    }


    public void showLoadingPopWindow() {
        // Same as the message overload with an empty message.
        showLoadingPopWindow("");
    }

    public void showLoadingPopWindow(String msg) {
        initLoadingPopWindow();
        ProgressDialogs.showProgressDialog(getActivity(), mProgressPopWindow, msg);
    }

    public void showLoadingPopWindow(String msg, boolean canceledOnTouchOutside) {
        initLoadingPopWindow();
        // The flag is applied as the popup's focusability, and it stays on this kept instance for
        // later shows until the popup is closed and recreated.
        mProgressPopWindow.setFocusable(canceledOnTouchOutside);
        ProgressDialogs.showProgressDialog(getActivity(), mProgressPopWindow, msg);
    }

    public void closePopWindow() {
        if (mProgressPopWindow != null) {
            // Taking a local copy and clearing the field first means the dismiss listener's
            // identity check fails when the hide fires onDismiss. That stops it from re-entering
            // this method, and a show made meanwhile builds a new popup.
            final ProgressDialogs.LoadingPopup popup = mProgressPopWindow;
            mProgressPopWindow = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ProgressDialogs.hideDialog(popup);

                }
            });
        }
    }

    @Override
    public void snack(@StringRes int textResId) {
        // Delegate set means the fragment is attached to a DialogView host; getView non-null means
        // a view exists between onCreateView and onDestroyView. If either is missing, the snack is
        // silently skipped.
        if (delegate != null && getView() != null) {
            DockSnackbar.make(getView(), textResId, Snackbar.LENGTH_SHORT)
                    .setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE)
                    .setTextColor(Color.WHITE)
                    .show();
        }
    }

    @Override
    public void snack(final CharSequence text) {
        if (delegate != null && getView() != null) {
            // Unlike the resource-id variant, no slide animation mode is set here, so the
            // snackbar's default mode applies.
            DockSnackbar.make(getView(), text, Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .show();
        }
    }

    @Override
    public void snack(int textResId, boolean isSuccess) {
        if (delegate != null && getView() != null) {
            // Resolves the text and defers to the CharSequence overload, which checks the same
            // guard again.
            snack(getResources().getString(textResId), isSuccess);
        }
    }

    @Override
    public void snack(final CharSequence text, boolean isSuccess) {
        if (delegate != null && getView() != null) {
            // The action text is also set to white here, which the long variant below does not do.
            Snackbar snackbar = DockSnackbar.make(getView(), text, Snackbar.LENGTH_SHORT)
                    .setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.WHITE);

            // The background switches on isSuccess between the success color resource and the
            // common red resource.
            snackbar.getView().setBackgroundColor(getResources().getColor(isSuccess ? R.color.snack_succes : R.color.common_red));
            snackbar.show();
        }
    }

    @Override
    public void snackLong(final CharSequence text) {
        if (delegate != null && getView() != null) {
            DockSnackbar.make(getView(), text, Snackbar.LENGTH_LONG)
                    .setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE)
                    .setTextColor(Color.WHITE)
                    .show();
        }
    }

    @Override
    public void snackLong(@StringRes int textResId) {
        if (delegate != null && getView() != null) {
            DockSnackbar.make(getView(), textResId, Snackbar.LENGTH_LONG)
                    .setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE)
                    .setTextColor(Color.WHITE)
                    .show();
        }
    }

    @Override
    public void snackLong(int textResId, boolean isSuccess) {
        if (delegate != null && getView() != null) {
            // Resolves the text, then uses the long CharSequence overload for the colored
            // background.
            snackLong(getResources().getString(textResId), isSuccess);
        }
    }

    @Override
    public void snackLong(final CharSequence text, boolean isSuccess) {
        if (delegate != null && getView() != null) {
            Snackbar snackbar = DockSnackbar.make(getView(), text, Snackbar.LENGTH_LONG)
                    .setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE)
                    .setTextColor(Color.WHITE);
            snackbar.getView().setBackgroundColor(getResources().getColor(isSuccess ? R.color.snack_succes : R.color.common_red));
            snackbar.show();
        }
    }

    /**
     * 顶部弹出的snack
     */
    @Override
    public void snackTop(@StringRes int textResId) {
        if (delegate != null && getView() != null) {
            // The top-anchored bar is attached to the fragment's own view with the short duration
            // from TopSnackBar.
            TopSnackBar.Companion.makeText(getView(), textResId, TopSnackBar.Companion.getLENGTH_SHORT()).showWithAnimate();
        }
    }

    @Override
    public void snackTop(int textResId, @ColorRes int bgResId, @ColorRes int tvResId) {
        if (delegate != null && getView() != null) {
            // bgResId and tvResId are color resources for the bar background and the text, passed
            // through unchanged.
            TopSnackBar.Companion.makeText(getView(), textResId, TopSnackBar.Companion.getLENGTH_SHORT(), bgResId, tvResId).showWithAnimate();
        }
    }

    @Override
    public void snackTopLong(@StringRes int textResId) {
        if (delegate != null && getView() != null) {
            TopSnackBar.Companion.makeText(getView(), textResId, TopSnackBar.Companion.getLENGTH_LONG()).showWithAnimate();
        }
    }

    @Override
    public void snackTopLong(int textResId, @ColorRes int bgResId, @ColorRes int tvResId) {
        if (delegate != null && getView() != null) {
            TopSnackBar.Companion.makeText(getView(), textResId, TopSnackBar.Companion.getLENGTH_LONG(), bgResId, tvResId).showWithAnimate();
        }
    }


    @Override
    public void snackTop(final CharSequence text) {
        if (delegate != null && getView() != null) {
            TopSnackBar.Companion.makeText(getView(), text, TopSnackBar.Companion.getLENGTH_SHORT()).showWithAnimate();
        }
    }

    @Override
    public void snackTop(final CharSequence text, @ColorRes int bgResId, @ColorRes int tvResId) {
        if (delegate != null && getView() != null) {
            TopSnackBar.Companion.makeText(getView(), text, TopSnackBar.Companion.getLENGTH_SHORT(), bgResId, tvResId).showWithAnimate();
        }
    }

    @Override
    public void snackTopLong(final CharSequence text) {
        if (delegate != null && getView() != null) {
            TopSnackBar.Companion.makeText(getView(), text, TopSnackBar.Companion.getLENGTH_LONG()).showWithAnimate();
        }
    }

    @Override
    public void snackTopLong(final CharSequence text, @ColorRes int bgResId, @ColorRes int tvResId) {
        if (delegate != null && getView() != null) {
            TopSnackBar.Companion.makeText(getView(), text, TopSnackBar.Companion.getLENGTH_LONG(), bgResId, tvResId).showWithAnimate();
        }
    }

    @Override
    public void toast(@StringRes int textResId) {
        // Resolving through the application context means this line does not depend on the
        // fragment being attached; the forwarded call below just does nothing without a delegate.
        toast(App.getContext().getString(textResId));
    }

    @Override
    public void toast(final CharSequence text) {
        if (delegate != null) {
            delegate.toast(text);
        }
    }

    @Override
    public void toastLong(@StringRes int textResId) {
        toastLong(App.getContext().getString(textResId));
    }

    @Override
    public void toastLong(final CharSequence text) {
        if (delegate != null) {
            delegate.toastLong(text);
        }
    }

    @Override
    public void showLoadingDialog(@StringRes int msgResId, boolean touchToCancel) {
        // Fragment.getString needs an attached fragment and throws IllegalStateException
        // otherwise. The text is resolved here, then passed to the CharSequence overload with no
        // cancel listener.
        showLoadingDialog(getString(msgResId), touchToCancel, null);
    }

    @Override
    public void showLoadingDialog(CharSequence message, boolean touchToCancel) {
        showLoadingDialog(message, touchToCancel, null);
    }

    @Override
    public void showLoadingDialog(@StringRes int msgResId, @Nullable DialogInterface.OnCancelListener onCancelListener) {
        // Overloads that take a cancel listener always allow touch-to-cancel.
        showLoadingDialog(getString(msgResId), true, onCancelListener);
    }

    @Override
    public void showLoadingDialog(CharSequence message, @Nullable DialogInterface.OnCancelListener onCancelListener) {
        showLoadingDialog(message, true, onCancelListener);
    }

    @Override
    public void showLoadingDialog(final CharSequence message, boolean touchToCancel, @Nullable DialogInterface.OnCancelListener onCancelListener) {
        if (delegate != null) {
            delegate.showLoadingDialog(message, touchToCancel, onCancelListener);
        }
    }

    @Override
    public void showLoadingDialog(@StringRes int msgResId, boolean touchToCancel, DialogInterface.OnCancelListener onCancelListener) {
        if (delegate != null) {
            // Unlike the int overloads above, this one forwards the resource id unresolved, so the
            // host does the lookup.
            delegate.showLoadingDialog(msgResId, touchToCancel, onCancelListener);
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (delegate != null) {
            delegate.dismissLoadingDialog();
        }
    }

    @Override
    public void dismissLoadingDialogWithDoneAnimation() {
        if (delegate != null) {
            delegate.dismissLoadingDialogWithDoneAnimation();
        }
    }


    @Override
    public void onAttach(Context context) {
        // Logged before super so the trace shows the attach even if the superclass call fails.
        AppLog.d(TAG, "onAttach " + this.getClass().getSimpleName() + " tag = " + getTag());
        super.onAttach(context);
        // registerMessageEvent is consulted here and again in onDetach, so it must return the same
        // value at both points or registration and unregistration will not pair up.
        if (this.registerMessageEvent()) {
            App.getContext().getMessageSender().registerListener(this);
        }

        // Hosts that do not implement DialogView leave the delegate null for this attachment,
        // which turns every feedback method into a no-op.
        if (context instanceof DialogView) {
            delegate = (DialogView) context;
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.d(TAG, "onActivityCreated " + this.getClass().getSimpleName() + " tag = " + getTag());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        AppLog.d(TAG, "onViewStateRestored " + this.getClass().getSimpleName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Mirrors the registration in onAttach under the same condition.
        if (this.registerMessageEvent()) {
            App.getContext().getMessageSender().unregisterListener(this);
        }
        // Cleared after super.onDetach so no toast, snack or dialog reaches a host the fragment
        // has left.
        delegate = null;
    }

    /**
     * 子类需要重载这个方法
     */
    protected boolean registerMessageEvent() {
        // Default false keeps the fragment off the message sender; a subclass that overrides
        // onMessage should return true here.
        return false;
    }

    @Override
    public boolean onMessage(int msgId, int what1, int what2, Object obj, Bundle data) {
        // Default handles no message and returns false.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.d(TAG, "onResume " + this.getClass().getSimpleName() + " tag = " + getTag());
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.d(TAG, "onPause " + this.getClass().getSimpleName() + " tag = " + getTag());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.d(TAG, "onStop " + this.getClass().getSimpleName() + " tag = " + getTag());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppLog.d(TAG, "onSaveInstanceState " + this.getClass().getSimpleName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLog.d(TAG,"setUserVisibleHint ====== " + this.getClass().getSimpleName() + " ========== " + isVisibleToUser);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 发送一条消息
     *
     * @param msgId  消息Id
     * @param what1  消息额外参数
     * @param what2  消息额外参数
     * @param obj    消息额外参数
     * @param bundle 消息额外参数
     * @param delay  延时发送的时长（单位为毫秒）
     */

    public void sendMessageDelayed(@IdRes int msgId, int what1, int what2, Object obj, Bundle bundle, long delay) {
        // Every send overload funnels into this call, filling omitted arguments with 0 or null and
        // a delay of 0L. For example, sendMessage(id) becomes sendMessageDelayed(id, 0, 0, null,
        // null, 0L).
        App.getContext().getMessageSender().sendMessageDelayed(msgId, what1, what2, obj, bundle, delay);
    }

    public void sendMessage(@IdRes int msgId) {
        sendMessageDelayed(msgId, 0, 0, null, null, 0L);
    }


    public void sendMessageDelayed(@IdRes int msgId, long delay) {
        sendMessageDelayed(msgId, 0, 0, null, null, delay);
    }

    public void sendMessage(@IdRes int msgId, int what1, int what2, Object obj, Bundle bundle) {
        sendMessageDelayed(msgId, what1, what2, obj, bundle, 0L);
    }


    public void sendMessage(@IdRes int msgId, int what1, int what2) {
        sendMessageDelayed(msgId, what1, what2, null, null, 0L);
    }

    public void sendMessageDelayed(@IdRes int msgId, int what1, int what2, long delay) {
        sendMessageDelayed(msgId, what1, what2, null, null, delay);
    }

    public void sendMessage(@IdRes int msgId, int what1, int what2, Bundle bundle) {
        sendMessageDelayed(msgId, what1, what2, null, bundle, 0L);
    }

    public void sendMessageDelayed(@IdRes int msgId, int what1, int what2, Bundle bundle, long delay) {
        sendMessageDelayed(msgId, what1, what2, null, bundle, delay);
    }

    public void sendMessage(@IdRes int msgId, int what1, int what2, Object obj) {
        sendMessageDelayed(msgId, what1, what2, obj, null, 0L);
    }

    public void sendMessageDelayed(@IdRes int msgId, int what1, int what2, Object obj, long delay) {
        sendMessageDelayed(msgId, what1, what2, obj, null, delay);
    }

    public void sendMessage(@IdRes int msgId, Bundle bundle) {
        sendMessageDelayed(msgId, 0, 0, null, bundle, 0L);
    }

    public void sendMessageDelayed(@IdRes int msgId, Bundle bundle, long delay) {
        sendMessageDelayed(msgId, 0, 0, null, bundle, delay);
    }

    public void sendMessage(@IdRes int msgId, Object obj) {
        sendMessageDelayed(msgId, 0, 0, obj, null, 0L);
    }

    public void sendMessageDelayed(@IdRes int msgId, Object obj, long delay) {
        sendMessageDelayed(msgId, 0, 0, obj, null, delay);
    }

    /**
     * 取消注定的消息
     */
    public void cancelMessage(@IdRes int msgId) {
        // Cancels by message id through the same sender; the two-argument form also passes obj to
        // narrow which messages are cancelled.
        App.getContext().getMessageSender().cancelMessage(msgId);
    }

    public void cancelMessage(@IdRes int msgId, Object obj) {
        App.getContext().getMessageSender().cancelMessage(msgId, obj);
    }

    protected boolean darkStatusBarIcon(boolean darken) {
        // The cast assumes the host is a BaseActivity and throws ClassCastException otherwise.
        // With no host activity the method returns false without changing anything.
        BaseActivity activity = (BaseActivity) getActivity();
        return activity != null && activity.darkStatusBarIcon(darken);
    }

    // ============ App permissions ===========================

    /**
     * REQUEST CODE 该请求码与{@link Fragment#requestPermissions(String[], int)}中的请求码一致
     */
    private static final int REQUEST_PERMISSION_CODE = 1;

    @Override
    public boolean checkAndRequestPermissions(final String[] permissions, @StringRes int requestRationaleMsgId) {
        String requestRationale = null;
        // Only ids above 0 are resolved. A 0 id leaves the rationale null, so the overload below
        // skips the dialog and requests directly.
        if (requestRationaleMsgId > 0) {
            requestRationale = getString(requestRationaleMsgId);
        }

        return checkAndRequestPermissions(permissions, requestRationale);
    }

    @Override
    public boolean checkAndRequestPermissionsWithRationale(final String[] permissions,
            IPermissionInspector.PermissionRationaleCallback permissionRationaleCallback) {
        // A null or empty array counts as already granted and returns true.
        if (permissions != null && permissions.length > 0) {
            final String[] unauthorizedPermissions = checkPermissions(permissions);
            // checkPermissions returns null exactly when nothing is missing.
            if (unauthorizedPermissions == null) {
                return true;
            }

            // 由调用方展示说明，确认后再请求权限
            if (permissionRationaleCallback != null) {
                // The caller's callback shows its own explanation and triggers the request only on
                // confirmation. With no callback, no request is made and false is still returned.
                permissionRationaleCallback.onRequestRationale(new IPermissionInspector.PermissionRationaleConfirmCallback() {
                    @Override
                    public String[] getCurrentRequiredPermissions() {
                        return unauthorizedPermissions;
                    }

                    @Override
                    public void onRequestRationaleConfirmed() {
                        requestPermissions(unauthorizedPermissions, REQUEST_PERMISSION_CODE);
                    }
                });
            }
            // False means at least one permission was missing; the outcome arrives later in
            // onRequestPermissionsResult.
            return false;
        }

        return true;
    }

    @Override
    public boolean checkAndRequestPermissions(final String[] permissions, @Nullable CharSequence requestRationale) {
        if (permissions != null && permissions.length > 0) {
            final String[] unauthorizedPermissions = checkPermissions(permissions);
            if (unauthorizedPermissions == null) {
                // 权限 权限已授予，不需要作处理 直接返回 true
                return true;
            }

            // ORed across all missing permissions, so one permission wanting a rationale is
            // enough. For example, if two are missing and only the first reports true, the result
            // is true.
            boolean shouldShowRequestPermissionRationale = false;
            for (final String permission : unauthorizedPermissions) {
                shouldShowRequestPermissionRationale |= shouldShowRequestPermissionRationale(permission);
            }

            // The dialog needs both a rationale flag and non-empty text; otherwise the missing
            // permissions are requested at once. The dialog is not cancelable, so the user must
            // pick a button.
            if (shouldShowRequestPermissionRationale && !TextUtils.isEmpty(requestRationale)) {
                // Should we show an explanation?
                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                DialogUtil.adjustDialogGravityCenter(new AlertDialog.Builder(getContext())
                        .setTitle(R.string.dialog_prompt)
                        .setMessage(requestRationale)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Requests only the permissions found missing, not the whole input
                                // array.
                                requestPermissions(unauthorizedPermissions, REQUEST_PERMISSION_CODE);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // If the subclass's onPermissionDenied returns false, a generic
                                // toast is shown and the host activity is finished; returning true
                                // leaves the handling to the subclass.
                                if (!onPermissionDenied(unauthorizedPermissions)) {
                                    toast(R.string.sport_all_permission_title);
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                            }
                        })
                        .setCancelable(false)
                        .show());

            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(unauthorizedPermissions, REQUEST_PERMISSION_CODE);
            }
            // Returned in both the dialog and direct-request paths, before the user has answered.
            return false;
        }

        return true;
    }

    /**
     * 检查授权情况
     *
     * @param permissions
     * @return 返回尚未授权的权限列表，为空表明权限已经授予
     */
    @Nullable
    private String[] checkPermissions(String[] permissions) {
        List<String> unauthorizedPermissions = new ArrayList<>();
        for (final String permission : permissions) {
            // checkSelfPermission uses getContext, so this must run while the fragment is
            // attached.
            if (ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_DENIED) {
                unauthorizedPermissions.add(permission);
            }
        }

        // An empty result becomes null, so callers test for null rather than for a zero length.
        if (unauthorizedPermissions.isEmpty()) {
            return null;
        }

        return unauthorizedPermissions.toArray(new String[unauthorizedPermissions.size()]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for this class's single request code are handled; other codes are left to
        // super.
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE: {
                // If request is cancelled, the result arrays are empty.
                List<String> unauthorizedPermissions = new ArrayList<>();
                for (int i = 0; i < grantResults.length; ++i) {
                    // grantResults and permissions share indexes, so each denied result picks the
                    // permission name at the same position.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        unauthorizedPermissions.add(permissions[i]);
                    }
                }

                if (!unauthorizedPermissions.isEmpty()) {
                    // Unlike the rationale dialog's cancel button, this path only toasts when the
                    // subclass does not handle the denial; it does not finish the activity.
                    if (!onPermissionDenied(unauthorizedPermissions.toArray(new String[unauthorizedPermissions.size()]))) {
                        toast(R.string.sport_all_permission_title);
                    }
                } else {
                    onPermissionGranted();
                }
            }
        }
    }

    /**
     * Hook run when every requested permission came back granted; the default does nothing.
     */
    protected void onPermissionGranted() {
    }

    /*
      * 返回否决处理结果
      */
    protected boolean onPermissionDenied(String[] permissions) {
        // Return true to take over the denial and suppress the default toast, and in the rationale
        // dialog also the finishing of the activity.
        return false;
    }
}
