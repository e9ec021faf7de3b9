/*
 * Declares the feedback a screen can show: loading dialogs, bottom and top snackbars, and toasts.
 * Each comes in a string-resource form and a text form. In BasePreferenceFragment, dialogs and
 * toasts are forwarded to a host that implements this interface, while snackbars are drawn on the
 * fragment's own view.
 */
package im.xingzhe.mvvm.base;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public interface IView {

    /**
     * Fragment already provides a public getActivity, so fragment implementers satisfy this
     * without writing it.
     */
    @Nullable
    Activity getActivity();

    void showLoadingDialog(@StringRes int resId, boolean tapToCancel);

    void showLoadingDialog(@StringRes int resId, DialogInterface.OnCancelListener onCancelListener);

    void showLoadingDialog(@StringRes int resId, boolean tapToCancel, DialogInterface.OnCancelListener onCancelListener);

    void showLoadingDialog(CharSequence message, boolean tapToCancel);

    void showLoadingDialog(CharSequence message, DialogInterface.OnCancelListener onCancelListener);

    void showLoadingDialog(CharSequence message, boolean tapToCancel, DialogInterface.OnCancelListener onCancelListener);

    void dismissLoadingDialog();

    void dismissLoadingDialogWithDoneAnimation();

    void snack(@StringRes final int resId);

    /**
     * In the shown fragment, isSuccess picks a success or red background colour.
     */
    void snack(@StringRes final int resId, boolean isSuccess);

    void snack(final CharSequence msg);

    void snack(final CharSequence msg, boolean isSuccess);

    void snackLong(@StringRes final int resId);

    void snackLong(@StringRes final int resId, boolean isSuccess);

    void snackLong(final CharSequence msg);

    void snackLong(final CharSequence msg, boolean isSuccess);

    /**
     * Both colour arguments are colour resource ids, not colour values.
     */
    void snackTop(@StringRes final int resId, @ColorRes int bgColorRes, @ColorRes int titleColorRes);

    void snackTop(final CharSequence msg, @ColorRes int bgColorRes, @ColorRes int titleColorRes);

    void snackTop(@StringRes final int resId);

    void snackTop(final CharSequence msg);

    void snackTopLong(@StringRes final int resId, @ColorRes int bgColorRes, @ColorRes int titleColorRes);

    void snackTopLong(final CharSequence msg, @ColorRes int bgColorRes, @ColorRes int titleColorRes);

    void snackTopLong(@StringRes final int resId);

    void snackTopLong(final CharSequence msg);

    void toast(@StringRes int resId);

    void toast(CharSequence message);

    void toastLong(@StringRes int resId);

    void toastLong(CharSequence message);
}
