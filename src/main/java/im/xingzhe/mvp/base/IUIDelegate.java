/*
 * Declares the feedback a UI layer offers on top of IRefreshListView: short and long toasts, and a
 * loading dialog that can be shown and dismissed.
 */
package im.xingzhe.mvp.base;

import android.content.DialogInterface;

import javax.annotation.Nonnull;

public interface IUIDelegate extends IRefreshListView {


    /**
     * 弹出一个系统 Toast
     */
    void toast(int res);

    void toast(@Nonnull CharSequence msg);

    void toastLong(int res);

    void toastLong(@Nonnull CharSequence msg);

    /**
     * The loading dialog text comes either from a resource id or from a CharSequence.
     */
    void showLoadingDialog(final int messageId,
                                  final boolean cancelable,
                                  final DialogInterface.OnCancelListener cancelListener);

    void showLoadingDialog(final CharSequence message,
                                  final boolean cancelable,
                                  final DialogInterface.OnCancelListener cancelListener);

    void dismissLoadingDialog();

}
