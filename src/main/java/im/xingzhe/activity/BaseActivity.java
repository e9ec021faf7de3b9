package im.xingzhe.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;

import dialog.DialogView;
import dimen.ColorUtils2;
import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.popup.PopDialogActivity;
import im.xingzhe.common.messager.MessageListener;
import im.xingzhe.lib.base.BaseApplication;
import im.xingzhe.mvvm.base.IPermissionInspector;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.PermissionHelper;
import im.xingzhe.util.ProgressDialogs;
import im.xingzhe.util.ui.CircularProgressDialog;
import im.xingzhe.util.ui.DialogUtil;
import im.xingzhe.util.ui.DockSnackbar;
import im.xingzhe.util.ui.StatusBarUtil;
import im.xingzhe.util.ui.TopSnackBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 基类
 */
public abstract class BaseActivity extends AppCompatActivity implements DialogView,
        IPermissionInspector, MessageListener {


    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity. Runnables posted here run in FIFO order, which is what keeps queued
     * loading-dialog shows and closes in call order.
     */
    protected Handler baseHandler = new Handler();

    /**
     * Set to this in onCreate; it is null until then.
     */
    public Context context;
    /** ProgressDialog. */
    protected CircularProgressDialog circularProgressDialog;

    /**
     * Created lazily by initLoadingPopWindow. closePopWindow clears it before hiding, so a
     * non-null value means the popup currently in use.
     */
    private ProgressDialogs.LoadingPopup mProgressPopWindow = null;

    /**
     * True from onPause until the next onResume; it starts false.
     */
    protected boolean mIsPaused = false;

    public boolean isPaused() {
        return mIsPaused;
    }

    /**
     * Written by setupActionBar; onOptionsItemSelected handles the home item only while this is
     * true.
     */
    private boolean homeAsBack = false;

    /**
     * When true and titleView is non-null, setTitle, getActionTitle and setTitleTextColor work on
     * the custom TextView instead of the action bar title.
     */
    private boolean centerTitle = false;

    /**
     * Holds the R.id.toolbar_title view when centered titles are on. It is null when
     * setupActionBar removed it because centerTitle was false, or when the layout has no such
     * view.
     */
    private TextView titleView;
    
    // Edge to Edge 配置字段
    private boolean enableEdgeToEdge = true;
    /**
     * handleWindowInsets reads these side flags on every insets pass. With the defaults, the
     * content root is padded only at the top and bottom.
     */
    private boolean applyTopInsets = true;
    private boolean applyBottomInsets = true;
    private boolean applyLeftInsets = false;
    private boolean applyRightInsets = false;
    
    // Toolbar 标记
    private boolean hasToolbarSetup = false;

    /**
     * Order matters here: edge-to-edge window setup comes first, then message registration, then
     * the agreement check. Subclass code that runs after super.onCreate still executes even when
     * finish() has been called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Comparisons here and in shouldUseEdgeToEdge use the simple class name. Only a class
        // named exactly MainTabActivity skips the agreement check.
        String name = this.getClass().getSimpleName();
        Log.e("CurrentActivity","name == " + name);
        // enableEdgeToEdge is always true at this point, so only overrides of orientationPortrait
        // or shouldUseEdgeToEdge can skip the setup. A configureEdgeToEdge call made after
        // super.onCreate comes too late to undo the window changes made here.
        if (orientationPortrait() && enableEdgeToEdge) {
            // 检查哪些 Activity 不应该使用 Edge to Edge
            if (shouldUseEdgeToEdge()) {
                setupEdgeToEdge();
            } else {
                Log.d("BaseActivity", "Skipping Edge to Edge for " + name);
            }
        }

        // onDestroy asks registerMessageEvent again to decide whether to unregister. An override
        // must return the same value for the whole life of the activity, or registration and
        // removal fall out of step.
        if (registerMessageEvent()) {
            App.getContext().getMessageSender().registerListener(this);
        }
        // 如果没有同意用户条款,直接关闭当前页面
        if (!PermissionHelper.checkUserAgreement() && !name.equals("MainTabActivity")){
            // finish() only schedules the close; the rest of this method and of the subclass's
            // onCreate still run.
            finish();
        }
    }

    /**
     * Hook whose default is true. Returning false skips the whole edge-to-edge setup in onCreate.
     */
    public boolean orientationPortrait(){
        return true;
    }

    /**
     * Hook whose default is false. Return true to be registered with the message sender and
     * receive onMessage callbacks.
     */
    protected boolean registerMessageEvent(){
        return false;
    }

    /**
     * 检查当前 Activity 是否应该使用 Edge to Edge
     */
    protected boolean shouldUseEdgeToEdge() {
        // Returns false only when the simple name matches an entry exactly; every other name gets
        // true, because the Web/Bridge/JS branch also returns true. For example, ReArWebActivity
        // is excluded by the list even though its name contains Web. setupActionBar calls this
        // again, so the toolbar handling agrees with onCreate.
        String activityName = this.getClass().getSimpleName();
        
        // 排除特殊 Activity
        String[] excludeActivities = {
            "LaunchActivity",
            "PrivacyActivity",
            "CameraActivity",
            "PhotoViewerActivity",
            "GuideActivity",
            "QRCodeScanActivity",
            "ReArWebActivity",
        };
        
        // An exact equals test is used, so a subclass whose name only starts with an excluded name
        // is not excluded.
        for (String excludeActivity : excludeActivities) {
            if (activityName.equals(excludeActivity)) {
                return false;
            }
        }
        
        // 对于 Web 相关 Activity，根据需要决定
        if (activityName.contains("Web") || activityName.contains("Bridge") || activityName.contains("JS")) {
            return true; // 暂时都启用，可以根据实际情况调整
        }
        
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPaused = false;
        // Runs on every resume of any subclass, so whichever activity resumes first after a
        // pending message id is set launches the popup.
        showDetailMessageIfNeed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The direct close dismisses the dialog at once. The posted close that follows runs after
        // anything already queued on baseHandler, so a show posted before destruction is still
        // followed by a close.
        closeLoadingDialogNow();
        dismissLoadingDialog();
        // Mirrors the registration in onCreate; both test the same hook.
        if (registerMessageEvent()) {
            App.getContext().getMessageSender().unregisterListener(this);
        }
    }

    @Override
    public FragmentActivity getActivity() {
        // Satisfies the interface's getActivity by returning this activity itself.
        return this;
    }

    /**
     * Used by closePopWindow, which reads and clears the field before posting the hide.
     */
    static ProgressDialogs.LoadingPopup getProgressPopWindow(BaseActivity baseActivity) {
        return baseActivity.mProgressPopWindow;
    }

    /**
     * Counterpart of the accessor above. closePopWindow uses it to clear the field before the hide
     * runs.
     */
    static void setProgressPopWindow(BaseActivity baseActivity, ProgressDialogs.LoadingPopup progressPopWindow) {
        baseActivity.mProgressPopWindow = progressPopWindow;
    }

    public void initLoadingPopWindow() {
        if (mProgressPopWindow == null) {
            // The one-element array lets the dismiss listener refer to the exact popup it was
            // built for, because that instance only exists once initProgressDialog returns.
            final ProgressDialogs.LoadingPopup[] created = new ProgressDialogs.LoadingPopup[1];
            mProgressPopWindow = ProgressDialogs.initProgressDialog(this, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Calls closePopWindow only if the field still holds this popup. After
                    // closePopWindow has cleared the field, or a newer popup has replaced it,
                    // dismissing the old one does nothing.
                    if (mProgressPopWindow == created[0]) {
                        closePopWindow();
                    }
                }
            });
            // Recorded after creation so the listener's identity check has something to compare
            // against.
            created[0] = mProgressPopWindow;
        }
    }

    public void showLoadingPopWindow() {
        // Defaults to an empty title and a cancelable popup.
        showLoadingPopWindow("");
    }

    public void showLoadingPopWindow(String title) {
        showLoadingPopWindow(title, true);
    }

    /**
     * The cancelable flag becomes the popup's focusability; a focusable PopupWindow receives key
     * events such as back. The null check covers initProgressDialog not producing a popup.
     */
    public void showLoadingPopWindow(String title, boolean cancelable) {
        initLoadingPopWindow();
        PopupWindow popupWindow = this.mProgressPopWindow;
        if (popupWindow != null) {
            popupWindow.setFocusable(cancelable);
            ProgressDialogs.showProgressDialog(this, this.mProgressPopWindow, title);
        }
    }

    public void closePopWindow() {
        // Posted so it can be called from the popup's dismiss listener. The field is cleared now,
        // so a show before the post runs builds a fresh popup that this hide leaves alone.
        final ProgressDialogs.LoadingPopup popup = getProgressPopWindow(this);
        setProgressPopWindow(this, null);
        baseHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the popup taken from the field is hidden. If nothing was showing, the
                // posted runnable does nothing.
                if (popup != null) {
                    ProgressDialogs.hideDialog(popup);
                }
            }
        });
    }

    @Override
    public void showLoadingDialog(final CharSequence msg, boolean cancelable, final @Nullable DialogInterface.OnCancelListener cancelListener){
        // An existing dialog is reused, so the cancel flags and listener given when it was created
        // stay in force. Later calls' cancelable and cancelListener are ignored until a close sets
        // the field back to null. On this path both the touch and back flags take cancelable.
        if(circularProgressDialog == null) {
            // 第一个参数的作用是，触摸对话框时是否取消显示。
            // 第二个参数的作用是，能否点击 back 按钮取消对话框的显示
            circularProgressDialog = new CircularProgressDialog(this, cancelable, cancelable, cancelListener);
        }
        // On the main thread this shows at once, without posting and without an isFinishing check.
        // A dismissLoadingDialog call followed by this call on the main thread therefore ends with
        // the dialog closed: the show happens first, then the queued close runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            circularProgressDialog.show(msg);
        } else {
            // Off the main thread this posts to the application's handler, not baseHandler, so its
            // order relative to queued dismissals is not tied to baseHandler's queue.
            BaseApplication.get().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Re-checked because a close may have nulled the field before this runnable
                    // runs.
                    if (circularProgressDialog != null) {
                        circularProgressDialog.show(msg);
                    }
                }
            });
        }
    }

    @Override
    public void showLoadingDialog(@StringRes int strId, boolean cancelable){
        // The string-resource overloads resolve the text with getString at call time, so an
        // invalid id fails here rather than later in the posted runnable.
        showLoadingDialogInternal(getString(strId), cancelable, null);
    }

    @Override
    public void showLoadingDialog(@StringRes int strId, @Nullable DialogInterface.OnCancelListener cancelListener) {
        showLoadingDialogInternal(getString(strId), true, cancelListener);
    }

    @Override
    public void showLoadingDialog(CharSequence msg, @Nullable DialogInterface.OnCancelListener cancelListener) {
        showLoadingDialogInternal(msg, true, cancelListener);
    }

    @Override
    public void showLoadingDialog(@StringRes int strId, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Unlike the other string-resource overloads, this one goes to the immediate
        // three-argument show, not the posted internal path.
        showLoadingDialog(getString(strId), cancelable, cancelListener);
    }

    @Override
    public void showLoadingDialog(final CharSequence msg, boolean cancelable) {
        showLoadingDialogInternal(msg, cancelable, null);
    }

    @Deprecated
    public void showMyProgressDialog(String msg) {
        // The deprecated forms are always cancelable and pass no cancel listener.
        showLoadingDialogInternal(msg, true, null);
    }

    @Deprecated
    public void showMyProgressDialog(@StringRes int msg) {
        String message = getString(msg);
        showLoadingDialogInternal(message, true, null);
    }

    @Deprecated
    public void showMyProgressDialog() {
        // Uses the shared dialog_loading text.
        showLoadingDialogInternal(getString(R.string.dialog_loading), true, null);
    }

    // The older names of the waiting dialog (showMyProgressDialog's pair is closeMyProgressDialog).
    public void showWaitingDialog(CharSequence msg) {
        showLoadingDialogInternal(msg, true, null);
    }

    public void showWaitingDialog(@StringRes int msg) {
        showLoadingDialogInternal(getString(msg), true, null);
    }

    public void closeWaitingDialog() {
        // Same posted close as dismissLoadingDialog.
        dismissLoadingDialog();
    }

    public void closeMyProgressDialog() {
        dismissLoadingDialog();
    }

    // The one-argument and bare forms of showLoadingDialog are showMyProgressDialog's.
    public void showLoadingDialog() {
        // Shows the default dialog_loading text through the deprecated method.
        showMyProgressDialog();
    }

    public void showLoadingDialog(CharSequence msg) {
        showLoadingDialogInternal(msg, true, null);
    }

    public void showLoadingDialog(@StringRes int msg) {
        showMyProgressDialog(msg);
    }

    /**
     * touchOkAndcancel sets only the touch-outside flag; the back-key flag is always true here.
     * The dialog is created both now and, if needed, inside the runnable. Trace on the main
     * thread: show creates D and posts S1; dismiss posts C; a second show finds D and posts S2.
     * The queue then runs S1 (shows D), C (dismisses D and nulls the field) and S2 (creates D2 and
     * shows it), so the dialog ends up visible.
     */
    protected void showLoadingDialogInternal(final CharSequence msg, boolean  touchOkAndcancel, @Nullable DialogInterface.OnCancelListener cancelListener){
        if (circularProgressDialog == null) {
            // 第一个参数的作用是，触摸对话框时是否取消显示。
            // 第二个参数的作用是，能否点击 back 按钮取消对话框的显示
            circularProgressDialog = new CircularProgressDialog(this, touchOkAndcancel, true, cancelListener);
        }
        baseHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Once finish() has been called the show is skipped, for example after the
                    // agreement check in onCreate. Any exception from creating or showing is
                    // printed and swallowed.
                    if (!isFinishing()){
                        if (circularProgressDialog == null) {
                            circularProgressDialog = new CircularProgressDialog(BaseActivity.this, touchOkAndcancel, true, cancelListener);
                        }
                        circularProgressDialog.show(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void dismissLoadingDialog() {
        AppLog.debugTagged("bici_bike", getClass() + " closeWaitingDialog ====== " + circularProgressDialog);
        // Posting puts the close after any show already queued on baseHandler, so a show followed
        // by this call never leaves the dialog up.
        baseHandler.post(new Runnable() {
            @Override
            public void run() {
                closeLoadingDialogNow();
            }
        });
    }

    /**
     * Must run on the main thread; onDestroy calls it directly and dismissLoadingDialog posts it.
     * The field is cleared even if dismiss throws, so the next show builds a new dialog with that
     * call's settings.
     */
    private void closeLoadingDialogNow() {
        if (circularProgressDialog != null) {
            try {
                circularProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            circularProgressDialog = null;
        }
    }

    @Override
    public void dismissLoadingDialogWithDoneAnimation() {
        AppLog.debugTagged("bici_bike", getClass() + " dismissLoadingDialogWithDoneAnimation ====== " + circularProgressDialog);
        // This path does not clear the field. The same dialog, with its original cancel settings,
        // is reused by the next show until a real close sets the field to null. Off the main
        // thread it posts to the App handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (circularProgressDialog != null) {
                circularProgressDialog.dismissWithDoneAnimation();
            }
        } else {
            App.getContext().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (circularProgressDialog != null) {
                        circularProgressDialog.dismissWithDoneAnimation();
                    }
                }
            });
        }
    }

    @Override
    public void toast(final CharSequence msg) {
        // Null or empty text shows nothing, and this check also applies to the string-resource
        // overload after it resolves the text.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            // Toasts must be created on the UI thread, so calls from other threads are moved
            // there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void toast(@StringRes int strId) {
        // getString runs on the calling thread before the thread check.
        toast(getString(strId));
    }

    @Override
    public void toastLong(final CharSequence msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void toastLong(@StringRes int stdId) {
        toastLong(getString(stdId));
    }

    @Override
    public void snack(final CharSequence msg) {
        // Every snack variant does nothing once the activity is finishing and anchors on the decor
        // view. This text form uses LENGTH_LONG, while the string-resource form below uses
        // LENGTH_SHORT.
        if (!isFinishing()) {
            DockSnackbar.make(this.getWindow().getDecorView(), msg, Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .show();
        }
    }

    @Override
    public void snack(final CharSequence msg,boolean result){
        if (!isFinishing()){
            Snackbar snackbar = DockSnackbar.make(this.getWindow().getDecorView(), msg, Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.WHITE);
            View sbView = snackbar.getView();
            // result true paints the bar with snack_succes, false with common_red. The colour is
            // set on the snackbar's view after make, replacing its default background.
            if (result){
                sbView.setBackgroundColor(getResources().getColor(R.color.snack_succes));
            } else {
                sbView.setBackgroundColor(getResources().getColor(R.color.common_red));
            }
            snackbar.show();
        }
    }

    @Override
    public void snack(@StringRes int msgId) {
        if (!isFinishing()) {
            // The resource form passes the id straight to DockSnackbar, and its duration is short.
            DockSnackbar.make(this.getWindow().getDecorView(), msgId, Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .show();
        }
    }

    @Override
    public void snack(@StringRes int msgId,boolean result){
        if (!isFinishing()){
            // Resolves the text, then reuses the coloured text form, which checks isFinishing
            // again.
            snack(getResources().getString(msgId),result);
        }
    }

    @Override
    public void snackLong(final CharSequence msg) {
        if (!isFinishing()) {
            DockSnackbar.make(this.getWindow().getDecorView(), msg, Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .show();
        }
    }

    /**
     *  status 为true  成功，false 失败
     * @param msg
     * @param status
     */
    @Override
    public void snackLong(final CharSequence msg,boolean status){
        // Same colouring as snack(msg, result): true gives snack_succes, false gives common_red.
        if (!isFinishing()){
            Snackbar snackbar = DockSnackbar.make(this.getWindow().getDecorView(), msg, Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.WHITE);
            View sbView = snackbar.getView();
            if (status){
                sbView.setBackgroundColor(getResources().getColor(R.color.snack_succes));
            } else {
                sbView.setBackgroundColor(getResources().getColor(R.color.common_red));
            }
            snackbar.show();
        }
    }

    @Override
    public void snackLong(@StringRes int msgId) {
        if (!isFinishing()) {
            DockSnackbar.make(this.getWindow().getDecorView(), msgId, Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .show();
        }
    }


    @Override
    public void snackLong(@StringRes int msgId,boolean result){
        if (!isFinishing()){
            // Resolves the text and delegates to the coloured long form.
            snackLong(getResources().getString(msgId),result);
        }
    }

    @Override
    public void snackTop(final CharSequence msg) {
        if (!isFinishing()) {
            // TopSnackBar's factory and duration constants are reached through its Companion
            // object and getters from Java.
            TopSnackBar.Companion.makeText(
                    this.getWindow().getDecorView(), msg,
                    TopSnackBar.Companion.getLENGTH_SHORT()
            ).showWithAnimate();
        }
    }

    @Override
    public void snackTop(final CharSequence msg, @ColorRes int bgColor, @ColorRes int textColor) {
        if (!isFinishing()) {
            // bgColor and textColor are colour resource ids, as the annotations mark, not packed
            // colour ints.
            TopSnackBar.Companion.makeText(this.getWindow().getDecorView(), msg, TopSnackBar.Companion.getLENGTH_SHORT(), bgColor, textColor)
                    .showWithAnimate();
        }
    }

    @Override
    public void snackTop(@StringRes int msgId) {
        if (!isFinishing()){
            TopSnackBar.Companion.makeText(
                    this.getWindow().getDecorView(), msgId,
                    TopSnackBar.Companion.getLENGTH_SHORT()
            ).showWithAnimate();
        }

    }

    @Override
    public void snackTop(@StringRes int msgId, @ColorRes int bgColor, @ColorRes int textColor) {
        if (!isFinishing()){
            TopSnackBar.Companion.makeText(this.getWindow().getDecorView(), msgId, TopSnackBar.Companion.getLENGTH_SHORT(), bgColor, textColor)
                    .showWithAnimate();
        }
    }

    @Override
    public void snackTopLong(final CharSequence msg) {
        if (!isFinishing()) {
            // The long top variants differ from the short ones only in passing TopSnackBar's
            // LENGTH_LONG.
            TopSnackBar.Companion.makeText(this.getWindow().getDecorView(), msg, TopSnackBar.Companion.getLENGTH_LONG()).showWithAnimate();
        }
    }

    @Override
    public void snackTopLong(@StringRes int msgId) {
        if (!isFinishing()) {
            TopSnackBar.Companion.makeText(this.getWindow().getDecorView(), msgId, TopSnackBar.Companion.getLENGTH_LONG()).showWithAnimate();
        }
    }

    @Override
    public void snackTopLong(final CharSequence msg, @ColorRes int bgColor, @ColorRes int textColor) {
        if (!isFinishing()){
            TopSnackBar.Companion.makeText(this.getWindow().getDecorView(), msg, TopSnackBar.Companion.getLENGTH_LONG(), bgColor, textColor)
            .showWithAnimate();
        }

    }

    @Override
    public void snackTopLong(@StringRes int msgId, @ColorRes int bgColor, @ColorRes int textColor) {
        if (!isFinishing()) {
            TopSnackBar.Companion.makeText(this.getWindow().getDecorView(), msgId, TopSnackBar.Companion.getLENGTH_LONG(), bgColor, textColor)
                    .showWithAnimate();
        }
    }

    public void cancelMessage(@IdRes int what, Object obj) {
        // Both cancel forms forward to the app-wide message sender held by App.
        App.getContext().getMessageSender().cancelMessage(what, obj);
    }

    public void cancelMessage(@IdRes int what) {
        App.getContext().getMessageSender().cancelMessage(what);
    }


    @Override
    public boolean onMessage(int what, int arg1, int arg2, Object obj, Bundle data) {
        // The default handler ignores every message and returns false. Subclasses that return true
        // from registerMessageEvent override it.
        return false;
    }

    public void sendMessage(@IdRes int what) {
        // Each sendMessage form fills the missing arguments with 0 or null and a delay of 0, then
        // goes through the six-argument sendMessageDelayed. When a Bundle is passed where an
        // Object overload also fits, Java picks the more specific Bundle overload, so the value
        // arrives as data, not obj.
        sendMessageDelayed(what, 0, 0, null, null, 0);
    }


    public void sendMessage(@IdRes int what, Object obj) {
        sendMessageDelayed(what, 0, 0, obj, null, 0);
    }


    public void sendMessage(@IdRes int what, int arg1, int arg2) {
        sendMessageDelayed(what, arg1, arg2, null, null, 0);
    }


    public void sendMessage(@IdRes int what, int arg1, int arg2, Object obj) {
        sendMessageDelayed(what, arg1, arg2, obj, null, 0);
    }


    public void sendMessage(@IdRes int what, int arg1, int arg2, Bundle data) {
        sendMessageDelayed(what, arg1, arg2, null, data, 0);
    }


    public void sendMessage(@IdRes int what, Bundle data) {
        sendMessageDelayed(what, 0, 0, null, data, 0);
    }


    public void sendMessage(@IdRes int what, int arg1, int arg2, Object obj, Bundle data) {
        sendMessageDelayed(what, arg1, arg2, obj, data, 0);
    }


    public void sendMessageDelayed(@IdRes int what, long delayInMillis) {
        // The delayed forms fill gaps the same way. For example, sendMessageDelayed(what, 500)
        // becomes (what, 0, 0, null, null, 500).
        sendMessageDelayed(what, 0, 0, null, null, delayInMillis);
    }


    public void sendMessageDelayed(@IdRes int what, int arg1, int arg2, long delayInMillis) {
        sendMessageDelayed(what, arg1, arg2, null, null, delayInMillis);
    }


    public void sendMessageDelayed(@IdRes int what, int arg1, int arg2, Bundle data, long delayInMillis) {
        sendMessageDelayed(what, arg1, arg2, null, data, delayInMillis);
    }


    public void sendMessageDelayed(@IdRes int what, int arg1, int arg2, Object obj, long delayInMillis) {
        sendMessageDelayed(what, arg1, arg2, obj, null, delayInMillis);
    }


    public void sendMessageDelayed(@IdRes int what, Bundle data, long delayInMillis) {
        sendMessageDelayed(what, 0, 0, null, data, delayInMillis);
    }

    public void sendMessageDelayed(@IdRes int what, Object obj, long delayInMillis) {
        sendMessageDelayed(what, 0, 0, obj, null, delayInMillis);
    }

    public void sendMessageDelayed(@IdRes int what, int arg1, int arg2, Object obj, Bundle data, long delayInMillis) {
        // Every send overload ends in this single call to the shared sender.
        App.getContext().getMessageSender()
                .sendMessageDelayed(what, arg1, arg2, obj, data, delayInMillis);
    }

    protected Toolbar setupActionBar(boolean homeAsBack) {
        // -1 selects the theme's back icon, and the title is centered.
        return setupActionBar(homeAsBack, -1, true);
    }

    /**
     * 设置标题栏,必须要在 setContentView(viewId); 方法之后调用
     * @param homeAsBack -- 决定左上角的图标是否可以点击
     * @param navigationResId -- 左上角图标的样式资源
     */
    protected Toolbar setupActionBar(boolean homeAsBack, @DrawableRes int navigationResId, boolean centerTitle) {
        return setupActionBar(homeAsBack, navigationResId, centerTitle, true);
    }

    /**
     * Throws IllegalArgumentException when R.id.toolbar is missing, so it must run after the
     * layout containing the toolbar is set. hasToolbarSetup is set before anything else, so a
     * later insets pass leaves the root's top padding at zero.
     */
    protected Toolbar setupActionBar(boolean homeAsBack, @DrawableRes int navigationResId, boolean centerTitle, boolean adaptiveStatusBar) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            // 标记已设置 Toolbar
            hasToolbarSetup = true;

            setSupportActionBar(toolbar);
            // When the title is centered, the action bar's current title, usually the activity
            // label, moves into this TextView and the action bar title becomes empty. An empty
            // title moves nothing, and the TextView keeps its layout text.
            titleView = findViewById(R.id.toolbar_title);
            this.homeAsBack = homeAsBack;
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(homeAsBack);
                this.centerTitle = centerTitle;
                actionBar.setDisplayShowTitleEnabled(true);
                if (centerTitle) {
                    CharSequence title = actionBar.getTitle();
                    if (!TextUtils.isEmpty(title) && titleView != null) {
                        actionBar.setTitle("");
                        titleView.setText(title);
                    }
                } else {
                    // 删除标题栏中的标题
                    toolbar.removeView(titleView);
                    // Nulling the reference sends setTitle and getActionTitle back to the platform
                    // title.
                    titleView = null;
                }
                // A value of 0 or below means no explicit icon: the theme attribute
                // action_back_icon is tried, with action_bar_back as the fallback when the theme
                // defines none.
                if (navigationResId <= 0){
                    int actionBarId = R.drawable.action_bar_back;

                    // Reads from the toolbar's own context theme; the TypedArray is recycled once
                    // the drawable is taken.
                    TypedArray typedArray = toolbar.getContext().obtainStyledAttributes(null, new int[]{R.attr.action_back_icon});
                    Drawable b = typedArray.getDrawable(0);
                    typedArray.recycle();
                    if (b == null){
                        actionBar.setHomeAsUpIndicator(actionBarId);
                    } else {
                        actionBar.setHomeAsUpIndicator(b);
                    }
                } else {
                    actionBar.setHomeAsUpIndicator(navigationResId);
                }
            }
            
            // Toolbar 设置完成后处理 Edge to Edge
            if (enableEdgeToEdge && isEdgeToEdgeSupported() && shouldUseEdgeToEdge()) {
                setupToolbarEdgeToEdge(toolbar);
                // 重新处理 Insets，因为 Toolbar 现在存在了
                reapplyWindowInsets();
            } else if (adaptiveStatusBar) {
                initStatusBar(toolbar);
            }
        } else {
            throw new IllegalArgumentException("can not find toolbar in the activities' xml layout " +
                    "file, please include toolbar with ID is [#toolbar] !");
        }

        return toolbar;
    }

    public CharSequence getActionTitle() {
        // Returns the centered TextView's text when one is in use, otherwise the platform title.
        if (centerTitle && titleView != null) {
            return titleView.getText();
        } else {
            return getTitle();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // A centered title hides the TextView when the text is empty; the action bar title stays
        // the empty string set in setupActionBar.
        if (centerTitle && titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        } else {
            super.setTitle(title);
        }
    }

    public void setTitleTextColor(@ColorRes int colorRes) {
        // Does nothing without a centered title view. colorRes is a resource id resolved through
        // ContextCompat.
        if (titleView != null) {
            titleView.setTextColor(ContextCompat.getColor(this, colorRes));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is handled only when homeAsBack was set. If onHomeBack returns false, the
        // activity finishes with its transition. The result of super is returned either way, not
        // true.
        if(homeAsBack && item.getItemId() == android.R.id.home) {
            if(!onHomeBack()) {
                ActivityCompat.finishAfterTransition(this);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    protected boolean onHomeBack() {
        // Hook that returns true when the subclass has handled home itself, which suppresses the
        // finish.
        return false;
    }

    protected void initStatusBar(View view) {
        // With no colorPrimaryDark in the theme the default is white, which counts as light, so
        // only dark icons are set. A dark colour instead gets a translucent status bar filled with
        // that colour.
        TypedArray a = obtainStyledAttributes(null, new int[]{R.attr.colorPrimaryDark});
        int colorPrimaryDark = a.getColor(0, Color.WHITE);
        a.recycle();
        boolean light = ColorUtils2.isLight(colorPrimaryDark);
        if(light) {
            StatusBarUtil.darkMode(this, true);
        } else {
            setupTranslucentStatusBar(view, colorPrimaryDark);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void setupTranslucentStatusBar(View view, int colorPrimaryDark) {
        // With translucent status bar
        Window window = this.getWindow();
        // The translucent flag lets the window draw under the status bar. StatusBarUtil then
        // places a coloured view on the decor, and setPaddingSmart adjusts the given view; that
        // last step is skipped when the view is null.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ViewGroup contentView = (ViewGroup) window.getDecorView();
        StatusBarUtil.setTranslucentView(contentView, colorPrimaryDark);


        if(view != null) {
            StatusBarUtil.setPaddingSmart(this, view);
        }
    }

    public boolean darkStatusBarIcon(boolean darkIcon) {
        StatusBarUtil.darkMode(this, darkIcon);
        // Always returns true, whatever darkIcon is.
        return true;
    }

    public boolean immersiveStatusBar(@ColorInt int bgColor, boolean darkIcon) {
        // Applies the immersive background first, then sets the icon shade.
        StatusBarUtil.immersive(this, bgColor);
        return darkStatusBarIcon(darkIcon);
    }

    /**
     * 适配状态栏图标的颜色
     */
    public void autoFitStatusBarIconColor() {
        // The default here is black, unlike initStatusBar's white. A theme without the attribute
        // therefore gives isLight false and light icons.
        TypedArray a = obtainStyledAttributes(null, new int[]{R.attr.colorPrimaryDark});
        int defaultPrimaryDark = Color.BLACK;
        int colorPrimaryDark = a.getColor(0, defaultPrimaryDark);
        a.recycle();
        darkStatusBarIcon(ColorUtils2.isLight(colorPrimaryDark));
    }

    /**
     * 浅色状态栏图标，并隐藏导航栏
     */
    protected void applyLightStatusBarAndHideNavigation(@ColorInt int statusBarColor) {
        Window window = getWindow();
        // getWindow can return null, for example when the activity is not yet attached; nothing is
        // changed then.
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);

        // The controller hides the navigation bar with swipe-to-reveal behaviour and sets dark
        // icons on the light status bar.
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        if (controller != null) {
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controller.hide(WindowInsetsCompat.Type.navigationBars());
            controller.setAppearanceLightStatusBars(true);
        }

        View decorView = window.getDecorView();
        decorView.getSystemUiVisibility();
        // This replaces the system UI flag set, keeping only the navigation hiding flags. The layout
        // flags set by setupEdgeToEdge below API 30 are dropped after this call.
        decorView.setSystemUiVisibility((decorView.getSystemUiVisibility()
                & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY))
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    protected void shadowTranslucent(boolean shadow) {
        // Passes straight through to StatusBarUtil.
        StatusBarUtil.shadowStatusBar(this, shadow);
    }

    public void showDetailMessageIfNeed() {
        // The pending message id is app-wide. It is cleared right after the launch, so each id
        // opens PopDialogActivity once. FLAG_ACTIVITY_NEW_TASK goes with the launch.
        if (App.getContext().getNeedPopMessageId() != null) {
            Intent intent = new Intent(this, PopDialogActivity.class);
            intent.putExtra("pop_type", 1);
            intent.putExtra("msg_id", App.getContext().getNeedPopMessageId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            App.getContext().setNeedPopMessageId(null);
        }
    }


    @Override
    public boolean checkAndRequestPermissionsWithRationale(String[] needPermissions,
                                                           PermissionRationaleCallback permissionRationaleCallback) {
        // Returns true only when there is nothing to request. Otherwise it returns false and never
        // requests on its own: the request starts only when the callback calls
        // onRequestRationaleConfirmed, and a null callback means nothing is requested. Results
        // come back to onRequestPermissionsResult under code 1.
        if (needPermissions == null || needPermissions.length <= 0) {
            // 参数错误, 视为已具备权限
            return true;
        }
        final String[] ungranted = filterUngrantedPermissions(needPermissions);
        if (ungranted == null) {
            // 已具备所需全部权限
            return true;
        }

        // 目前尚未授权的权限列表, 暂时不请求授权
        if (permissionRationaleCallback != null) {
            permissionRationaleCallback.onRequestRationale(
                    new PermissionRationaleConfirmCallback() {
                        @Override
                        public String[] getCurrentRequiredPermissions() {
                            // The callback sees only the permissions still missing, not the full
                            // list passed in.
                            return ungranted;
                        }

                        @Override
                        public void onRequestRationaleConfirmed() {
                            ActivityCompat.requestPermissions(BaseActivity.this, ungranted, 1);
                        }
                    }
            );
        }


        return false;
    }

    @Override
    public boolean checkAndRequestPermissions(String[] needPermissions, @StringRes int requestRationaleRes) {
        // A resource id of 0 or below means no rationale text, which leads to a direct system
        // request.
        return checkAndRequestPermissions(needPermissions, requestRationaleRes > 0 ? getString(requestRationaleRes) : null);
    }

    @Override
    public boolean checkAndRequestPermissions(String[] needPermissions, @Nullable CharSequence requestRationale) {
        // A null or empty list is treated as already granted.
        if (needPermissions == null || needPermissions.length <= 0) {
            // 参数错误, 视为已具备权限
            return true;
        }
        final String[] ungranteds = filterUngrantedPermissions(needPermissions);
        if (ungranteds == null) {
            // 已具备所需全部权限
            return true;
        }
        // 目前尚未授权的权限列表, 开始请求
        boolean interactive = false;
        for (String permission : ungranteds) {
            // One permission that needs a rationale is enough to show the dialog. On a first
            // request this usually returns false for all of them, so the system prompt appears
            // directly.
            interactive |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        // The explanation dialog appears only when a rationale applies and text was given;
        // otherwise the system request starts at once. setCancelable(false) forces a choice
        // between the two buttons.
        if (interactive && !TextUtils.isEmpty(requestRationale)) {
            // 弹出解释对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_prompt)
                    .setMessage(requestRationale)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 开始请求权限
                            ActivityCompat.requestPermissions(BaseActivity.this, ungranteds, 1);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The cancel button passes the missing permissions to
                            // onPermissionDenied, and the generic toast appears unless the hook
                            // returns true.
                            if (!onPermissionDenied(ungranteds)) {
                                toast(R.string.sport_all_permission_title);
                            }
                        }
                    })
                    .setCancelable(false);
            DialogUtil.adjustDialogGravityCenter(builder.show());
        } else {
            // 开始请求
            ActivityCompat.requestPermissions(this, ungranteds, 1);
        }
        // Returns false whenever a dialog or request was started; the outcome arrives later
        // through the hooks.
        return false;
    }

    @Nullable
    private String[] filterUngrantedPermissions(String[] needPermissions) {
        List<String> ungranted = new ArrayList<>();
        for (String permission : needPermissions) {
            if (ContextCompat.checkSelfPermission(BaseActivity.this, permission) == PackageManager.PERMISSION_DENIED) {
                ungranted.add(permission);
            }
        }
        if (ungranted.isEmpty()) {
            return null;
        }
        return ungranted.toArray(new String[ungranted.size()]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; other codes go to super alone. Only the denied names are
        // passed to onPermissionDenied, and the generic toast is suppressed when it returns true.
        // An empty grantResults array leaves the list empty and so reaches onPermissionGranted.
        if (requestCode == 1) {
            List<String> ungranteds = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    ungranteds.add(permissions[i]);
                }
            }
            if (!ungranteds.isEmpty()) {
                if (!onPermissionDenied(ungranteds.toArray(new String[ungranteds.size()]))) {
                    toast(R.string.sport_all_permission_title);
                }
            } else {
                onPermissionGranted();
            }
        }
    }

    /**
     * Called only when every result in the callback was granted.
     */
    protected void onPermissionGranted() {

    }

    /**
     * Return true to take over the denial message and suppress the default toast.
     */
    protected boolean onPermissionDenied(String[] ungranted) {
        return false;
    }

    /**
     * 检测是否支持 Edge to Edge
     */
    protected boolean isEdgeToEdgeSupported() {
        // Hook consulted only by setupActionBar; it defaults to true.
        return true;
    }

    /**
     * 检测是否支持完全的 Edge to Edge
     */
    protected boolean isFullEdgeToEdgeSupported() {
        return true;
    }

    /**
     * 配置 Edge to Edge 功能的方法
     * 子类可以重写此方法来自定义 Edge to Edge 行为
     * 
     * @param enableEdgeToEdge 是否启用 Edge to Edge
     * @param applyTopInsets 是否对顶部应用 Insets
     * @param applyBottomInsets 是否对底部应用 Insets
     * @param applyLeftInsets 是否对左侧应用 Insets
     * @param applyRightInsets 是否对右侧应用 Insets
     */
    protected void configureEdgeToEdge(boolean enableEdgeToEdge, 
                                     boolean applyTopInsets, 
                                     boolean applyBottomInsets,
                                     boolean applyLeftInsets, 
                                     boolean applyRightInsets) {
        // Only the side flags take effect later, on the insets pass that reapplyWindowInsets
        // requests. Switching enableEdgeToEdge after onCreate neither undoes nor performs the
        // window setup, and it changes only the test in later setupActionBar calls.
        this.enableEdgeToEdge = enableEdgeToEdge;
        this.applyTopInsets = applyTopInsets;
        this.applyBottomInsets = applyBottomInsets;
        this.applyLeftInsets = applyLeftInsets;
        this.applyRightInsets = applyRightInsets;

        // 如果配置发生变化，重新应用窗口Insets
        reapplyWindowInsets();
    }

    /**
     * 重新应用窗口Insets（用于配置更改后）
     */
    private void reapplyWindowInsets() {
        // Asks for a new insets pass on the content root. The custom padding logic runs only if
        // setupEdgeToEdge attached its listener there.
        View rootView = findViewById(android.R.id.content);
        if (rootView != null) {
            ViewCompat.requestApplyInsets(rootView);
            Log.d("BaseActivity", "Reapplied window insets after toolbar setup");
        }
    }

    /**
     * 设置 Edge to Edge 模式
     */
    private void setupEdgeToEdge() {
        try {
            // Any exception in this block skips the remaining steps, including attaching the
            // insets listener, and leads to the fallback colours.
            Window window = getWindow();
            int sdkVersion = Build.VERSION.SDK_INT;
            
            if (sdkVersion >= Build.VERSION_CODES.R) {
                // API 30+ 使用新的方式，但需要确保不与现有配置冲突
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Translucent flags make the system ignore the bar colours set below, so they are
                // cleared before the bars are made transparent.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                
                // 设置 Edge to Edge 标志
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Lets the content extend under the system bars, so handleWindowInsets alone
                // decides how far content is inset.
                window.setDecorFitsSystemWindows(false);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
                if(sdkVersion >= Build.VERSION_CODES.Q) {
                    // Turns off the system's contrast scrim, so the transparent bars really stay
                    // transparent.
                    window.setStatusBarContrastEnforced(false);
                    window.setNavigationBarContrastEnforced(false);
                }
            } else {
                // API 21-29 使用兼容方式
                window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                );
                // Below API 30 the layout flags above give the same draw-under-the-bars layout.
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            }

            // 应用窗口 Insets 监听
            applyWindowInsetsListener();

        } catch (Exception e) {
            Log.e("BaseActivity", "Error setting up Edge to Edge", e);
            // 如果出现异常，回退到安全模式
            applyFallbackWindowStyle();
        }
    }

    /**
     * 应用窗口 Insets 监听器
     */
    private void applyWindowInsetsListener() {
        // ViewCompat keeps one listener per view. A later applyWindowInsetsToView or
        // applyWindowInsetsToViewMargin call on the content root would replace this one.
        View rootView = findViewById(android.R.id.content);
        if (rootView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (view, insets) -> {
                return handleWindowInsets(view, insets);
            });
        }
    }

    /**
     * 处理窗口 Insets
     */
    protected WindowInsetsCompat handleWindowInsets(View view, WindowInsetsCompat insets) {
        // The listener lambda calls this method virtually, so a subclass override takes effect.
        // With system bars (0, 72, 0, 48), default flags and a visible toolbar, the root is padded
        // (0, 0, 0, 48) and (0, 72, 0, 0) is returned. Without a toolbar the padding is (0, 72, 0,
        // 48) and (0, 0, 0, 0) is returned. Padding set on the content root elsewhere is
        // overwritten on every pass.
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        
        // 检查是否有 Toolbar（通过检查根视图中的 Toolbar）
        boolean isToolbarVisible = false;
        // The toolbar is looked up only after setupActionBar has run. Its visibility is read on
        // each pass, so hiding it changes the root's top padding only on the next insets pass.
        if (hasToolbarSetup) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            isToolbarVisible = toolbar != null && toolbar.getVisibility() == View.VISIBLE;
        }
        
        // 计算实际需要的内边距
        int paddingLeft = applyLeftInsets ? systemBars.left : 0;
        // 顶部：如果有Toolbar，则不额外添加padding（Toolbar已经处理了状态栏）
        int paddingTop = applyTopInsets && !isToolbarVisible ? systemBars.top : 0;
        int paddingRight = applyRightInsets ? systemBars.right : 0;
        // A side with a zero inset keeps zero in the returned insets, because the padding > 0 test
        // below then keeps the original value, which is also zero.
        int paddingBottom = applyBottomInsets ? systemBars.bottom : 0;
        
        // 应用 Padding
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        
        // 返回消费的 Insets，避免子视图重复处理
        WindowInsetsCompat consumedInsets = new WindowInsetsCompat.Builder(insets)
            .setInsets(
                WindowInsetsCompat.Type.systemBars(), 
                Insets.of(
                    paddingLeft > 0 ? 0 : systemBars.left,
                    paddingTop > 0 ? 0 : systemBars.top,
                    paddingRight > 0 ? 0 : systemBars.right,
                    paddingBottom > 0 ? 0 : systemBars.bottom
                )
            )
            .build();
            
        Log.d("BaseActivity", "Applied insets - hasToolbarSetup: " + hasToolbarSetup + 
              ", isToolbarVisible: " + isToolbarVisible + 
              ", applyTopInsets: " + applyTopInsets +
              ", applyBottomInsets: " + applyBottomInsets +
              ", top: " + paddingTop + ", bottom: " + paddingBottom);
              
        return consumedInsets;
    }

    /**
     * 回退窗口样式（异常情况下使用）
     */
    private void applyFallbackWindowStyle() {
        try {
            // Only flags and bar colours change here: the status bar gets colorPrimaryDark and the
            // navigation bar black. The decor-fits setting, layout UI flags and the root insets
            // listener are not touched.
            Window window = getWindow();
            
            // 清除可能导致冲突的标志
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            
            // 设置状态栏与导航栏的颜色
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            window.setNavigationBarColor(getResources().getColor(android.R.color.black));
            
            Log.i("BaseActivity", "Fallback to safe mode completed");
        } catch (Exception e) {
            Log.e("BaseActivity", "Error in fallback mode", e);
        }
    }

    /**
     * 配置 Toolbar 在 Edge to Edge 模式下的行为
     */
    private void setupToolbarEdgeToEdge(Toolbar toolbar) {
        // With fitsSystemWindows off, only the listener below pads the toolbar: top by the status
        // bar, and its other sides set to 0. If that fails, the toolbar falls back to system
        // fitting plus initStatusBar.
        try {
            // 确保 Toolbar 不自动处理 Insets，完全由我们来控制
            toolbar.setFitsSystemWindows(false);
            
            // 为 Toolbar 单独应用 Insets 监听器，确保它正确处理状态栏
            applyWindowInsetsToView(toolbar, true, false, false, false);
            
            Log.d("BaseActivity", "Toolbar configured for Edge to Edge");
            
        } catch (Exception e) {
            Log.e("BaseActivity", "Error setting up Toolbar for Edge to Edge", e);
            // 回退到安全模式
            toolbar.setFitsSystemWindows(true);
            initStatusBar(toolbar);
        }
    }

    /**
     * 禁用 Edge to Edge (兼容性后备方案)
     */
    protected void disableEdgeToEdge() {
        try {
            // Clearing the flag affects only later setupActionBar checks. The root insets
            // listener, if attached, stays in place and keeps padding the content.
            enableEdgeToEdge = false;
            applyFallbackWindowStyle();
            Log.i("BaseActivity", "Edge to Edge disabled for this activity");
        } catch (Exception e) {
            Log.e("BaseActivity", "Error disabling Edge to Edge", e);
        }
    }

    /**
     * 获取状态栏高度（如果需要手动处理）
     */
    protected int getStatusBarHeight() {
        // Reads the current root insets, so it returns 0 before any are available, for example
        // before the view is attached.
        return getSystemBarsInsets().top;
    }

    /**
     * 获取导航栏高度（如果需要手动处理）
     */
    protected int getNavigationBarHeight() {
        // Only the bottom inset is returned; a navigation bar placed at a side is reported in the
        // left or right value instead.
        return getSystemBarsInsets().bottom;
    }

    /**
     * 获取系统栏的 Insets
     */
    protected Insets getSystemBarsInsets() {
        View rootView = findViewById(android.R.id.content);
        if (rootView != null) {
            // getRootWindowInsets gives null while the view is not attached, which makes this
            // return Insets.NONE.
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootView);
            if (insets != null) {
                return insets.getInsets(WindowInsetsCompat.Type.systemBars());
            }
        }
        return Insets.NONE;
    }

    /**
     * 给特定 View 应用窗口 Insets（工具方法）
     */
    protected void applyWindowInsetsToView(View view, 
                                         boolean applyTop, 
                                         boolean applyBottom, 
                                         boolean applyLeft, 
                                         boolean applyRight) {
        // A null view is ignored. Sides not selected are set to 0, which discards the view's
        // existing padding there. Insets are returned unchanged. With system bars (0, 72, 0, 48)
        // and only applyTop, the padding becomes (0, 72, 0, 0).
        if (view == null) return;
        
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            
            int paddingLeft = applyLeft ? systemBars.left : 0;
            int paddingTop = applyTop ? systemBars.top : 0;
            int paddingRight = applyRight ? systemBars.right : 0;
            int paddingBottom = applyBottom ? systemBars.bottom : 0;
            
            v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            
            return insets;
        });
    }

    /**
     * 给特定 View 应用边距（Margin）Insets
     */
    protected void applyWindowInsetsToViewMargin(View view, 
                                               boolean applyTop, 
                                               boolean applyBottom, 
                                               boolean applyLeft, 
                                               boolean applyRight) {
        // A null view is ignored. Selected sides are replaced by the inset rather than added to
        // it, and other sides keep their current margins. A topMargin of 16 with a 72 top inset
        // becomes 72, not 88, and the 16 is not restored later.
        if (view == null) return;
        
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            
            // 获取当前的 LayoutParams
            android.view.ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // Views whose layout params carry no margins are left unchanged.
            if (layoutParams instanceof android.view.ViewGroup.MarginLayoutParams) {
                android.view.ViewGroup.MarginLayoutParams marginParams = 
                    (android.view.ViewGroup.MarginLayoutParams) layoutParams;
                
                marginParams.setMargins(
                        applyLeft ? systemBars.left : marginParams.leftMargin,
                        applyTop ? systemBars.top : marginParams.topMargin,
                        applyRight ? systemBars.right : marginParams.rightMargin,
                        applyBottom ? systemBars.bottom : marginParams.bottomMargin);
                
                // Setting the params again makes the view re-lay out with the new margins.
                v.setLayoutParams(marginParams);
            }
            
            return insets;
        });
    }
}
