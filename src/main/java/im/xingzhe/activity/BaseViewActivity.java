/*
 * Adapts the DialogHost view contract onto BaseActivity's waiting dialog and Android toasts, so
 * callers can drive loading and messages through one interface. The two loading methods hand only
 * the message text or string resource to showWaitingDialog, and hideLoading closes it. Every toast
 * variant goes through makeToast, with resource ids resolved by getString first.
 */
package im.xingzhe.activity;

import android.content.DialogInterface;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import android.widget.Toast;

import im.xingzhe.mvp.view.DialogHost;

import javax.annotation.Nonnull;

public class BaseViewActivity extends BaseActivity implements DialogHost{

    @Override
    public void showLoading(@NonNull String message, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        showWaitingDialog(message);
    }

    @Override
    public void showLoadingRes(@StringRes int message, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        showWaitingDialog(message);
    }

    @Override
    public void hideLoading() {
        closeWaitingDialog();
    }

    /**
     * Intentionally empty, as is onLoadingCancelled, so subclasses only override the callbacks
     * they need.
     */
    @Override
    public void onLoadingDismissed() {

    }

    @Override
    public void onLoadingCancelled() {

    }

    @Override
    public Toast makeToast(@Nonnull String message, int duration) {
        // Builds but does not show the toast, so callers can adjust it first; the showXxxToast
        // methods call show() themselves.
        return Toast.makeText(BaseViewActivity.this, message, duration);
    }

    @Override
    public void showShortToast(@Nonnull String message) {
        makeToast(message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showShortToastRes(@StringRes int message) {
        // Resolves the resource id to text first so both toast paths share makeToast's String
        // form.
        makeToast(getString(message), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLongToast(@Nonnull String message) {
        makeToast(message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLongToastRes(@StringRes int message) {
        makeToast(getString(message), Toast.LENGTH_LONG).show();
    }
}
