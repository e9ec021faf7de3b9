package im.xingzhe.mvp.view;

import android.app.Activity;
import android.content.DialogInterface;
import androidx.annotation.Nullable;

import im.xingzhe.mvp.base.IViewInterface;

/**
 * No-op IViewInterface: every callback does nothing, so subclasses override only what they need.
 */
public class ViewInterfaceAdapter implements IViewInterface {
    @Override
    public Activity getActivity() {
        // There is never an Activity here; callers must handle null.
        return null;
    }

    @Override
    public void toast(int resId) {

    }

    @Override
    public void toastLong(int resId) {

    }

    @Override
    public void toast(CharSequence message) {

    }

    @Override
    public void toastLong(CharSequence message) {

    }

    @Override
    public void closeWaitingDialog() {

    }

    @Override
    public void showWaitingDialog(int messageRes, boolean cancelable) {

    }

    @Override
    public void showWaitingDialog(int messageRes, @Nullable DialogInterface.OnCancelListener onCancelListener) {

    }

    @Override
    public void showWaitingDialog(CharSequence message, boolean cancelable) {

    }

    @Override
    public void showWaitingDialog(CharSequence message, @Nullable DialogInterface.OnCancelListener onCancelListener) {

    }
}
