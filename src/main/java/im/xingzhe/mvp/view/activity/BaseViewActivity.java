/*
 * Abstract base activity that implements `LoadingToastView` on top of the dialogs inherited from
 * `BaseActivity`. Both `showLoadingDialog` overloads go to `showLoadingDialogInternal`. The
 * resource overload resolves its string ID first. The refresh callbacks do nothing here, so
 * subclasses override only the ones they need.
 */
package im.xingzhe.mvp.view.activity;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import im.xingzhe.activity.BaseActivity;

import dialog.LoadingToastView;

public abstract class BaseViewActivity extends BaseActivity implements LoadingToastView {

    @Override
    public void showLoadingDialog(@NonNull CharSequence message, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        showLoadingDialogInternal(message, cancelable, cancelListener);
    }

    @Override
    public void showLoadingDialog(@StringRes int messageId, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        showLoadingDialogInternal(getString(messageId), cancelable, cancelListener);
    }

    @Override
    public void autoRefresh() {

    }

    @Override
    public void refreshComplete() {

    }

    @Override
    public void loadComplete() {

    }

    /**
     * `showRequestDialog` uses the inherited progress dialog, and `closeRequestDialog` hides it
     * through `dismissLoadingDialog`.
     */
    public void showRequestDialog() {
        this.showMyProgressDialog();
    }

    public void closeRequestDialog() {
        this.dismissLoadingDialog();
    }
}
