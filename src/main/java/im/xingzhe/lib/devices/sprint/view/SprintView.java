/*
 * Base screen contract shared by device views. It provides the host activity, short and long
 * toasts, and a loading dialog built from text or a string resource, which can be made cancelable
 * or given a cancel listener.
 */
package im.xingzhe.lib.devices.sprint.view;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public interface SprintView {

    /**
     * Marked nullable, so callers must check the result before using it.
     */
    @Nullable
    Activity getActivity();

    void toast(@StringRes int strRes);

    void toastLong(@StringRes int strRes);

    void toast(CharSequence msg);

    void toastLong(CharSequence msg);

    void showLoadingDialog(CharSequence msg, boolean cancelable);

    void showLoadingDialog(CharSequence msg, DialogInterface.OnCancelListener listener);

    void showLoadingDialog(CharSequence msg, boolean cancelable, DialogInterface.OnCancelListener listener);

    void showLoadingDialog(@StringRes int msgRes, boolean cancelable);

    void showLoadingDialog(@StringRes int msgRes, DialogInterface.OnCancelListener listener);

    void showLoadingDialog(@StringRes int msgRes, boolean cancelable, DialogInterface.OnCancelListener listener);

    void closeLoadingDialog();

}
