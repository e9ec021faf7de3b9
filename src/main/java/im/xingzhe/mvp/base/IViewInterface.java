/*
 * Declares the feedback calls a view exposes to presenters: toasts, loading dialogs, bottom and
 * top snackbars, plus access to the hosting FragmentActivity.
 */
package im.xingzhe.mvp.base;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

public interface IViewInterface {
    void toast(int message);
    void toast(CharSequence message);
    void toastLong(int message);
    void toastLong(CharSequence message);

    FragmentActivity getActivity();

    /**
     * The six loading-dialog overloads combine a resource id or text with cancelable, a cancel
     * listener, or both; how omitted arguments are filled is up to the implementation.
     */
    void showLoadingDialog(int message, boolean cancelable);
    void showLoadingDialog(int message, boolean cancelable, DialogInterface.OnCancelListener canceListener);
    void showLoadingDialog(int message, DialogInterface.OnCancelListener canceListener);
    void showLoadingDialog(CharSequence message, boolean cancelable);
    void showLoadingDialog(CharSequence message, boolean cancelable, DialogInterface.OnCancelListener canceListener);
    void showLoadingDialog(CharSequence message, DialogInterface.OnCancelListener canceListener);
    void dismissLoadingDialog();

    void dismissLoadingDialogWithDoneAnimation();

    // snackbar
    void snack(int messageId);
    /**
     * Each snack form has a variant that takes an extra boolean xx, and each snackTop form has one
     * that takes two ints xx and yy; their meaning is defined by the implementation.
     */
    void snack(int messageId, boolean xx);
    void snackLong(int messageId);
    void snackLong(int messageId, boolean xx);
    void snack(CharSequence message);
    void snack(CharSequence message, boolean xx);
    void snackLong(CharSequence message);
    void snackLong(CharSequence message, boolean xx);

    // snackbar top.
    void snackTop(int messageId);
    void snackTop(int messageId, int xx, int yy);
    void snackTop(CharSequence message);
    void snackTop(CharSequence message, int xx, int yy);
    void snackTopLong(int messageId);
    void snackTopLong(int messageId, int xx, int yy);
    void snackTopLong(CharSequence message);
    void snackTopLong(CharSequence message, int xx, int yy);
}
