/*
 * Implements every IViewInterface method as a no-op, and getActivity returns null, so a subclass
 * can override only the callbacks it needs and inherit silence for the rest.
 */
package im.xingzhe.mvp.view;

import android.content.DialogInterface;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import im.xingzhe.mvp.base.IViewInterface;

public class ViewInterfaceAdapter implements IViewInterface {
    /**
     * Returns null instead of an activity, so code that gets the activity from this adapter, or
     * from a subclass that keeps this method, must handle null.
     */
    @Override
    public FragmentActivity getActivity() {
        return null;
    }

    /**
     * Both the toast and toastLong overloads, by resource id or by text, discard the message.
     */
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

    /**
     * Dismissal does nothing and does not need a dialog to have been shown first.
     */
    @Override
    public void dismissLoadingDialog() {

    }

    /**
     * All six showLoadingDialog overloads ignore their message, cancelable flag and cancel
     * listener, and no listener is ever stored or called.
     */
    @Override
    public void showLoadingDialog(int messageRes, boolean cancelable) {

    }

    @Override
    public void showLoadingDialog(int messageRes, @Nullable DialogInterface.OnCancelListener onCancelListener) {

    }

    @Override
    public void showLoadingDialog(CharSequence message, boolean cancelable) {

    }

    @Override
    public void showLoadingDialog(CharSequence message, @Nullable DialogInterface.OnCancelListener onCancelListener) {

    }

    @Override
    public void showLoadingDialog(int messageRes, boolean cancelable, @Nullable DialogInterface.OnCancelListener onCancelListener) {

    }

    @Override
    public void showLoadingDialog(CharSequence message, boolean cancelable, @Nullable DialogInterface.OnCancelListener onCancelListener) {

    }

    @Override
    public void dismissLoadingDialogWithDoneAnimation() {

    }

    /**
     * The snack and snackLong overloads drop the message along with the extra boolean argument.
     */
    @Override
    public void snack(int message) {

    }

    @Override
    public void snack(int message, boolean xx) {

    }

    @Override
    public void snack(CharSequence message) {

    }

    @Override
    public void snack(CharSequence message, boolean xx) {

    }

    @Override
    public void snackLong(int message) {

    }

    @Override
    public void snackLong(int message, boolean xx) {

    }

    @Override
    public void snackLong(CharSequence message) {

    }

    @Override
    public void snackLong(CharSequence message, boolean xx) {

    }

    /**
     * snackTop and snackTopLong likewise ignore the message and both extra int arguments.
     */
    @Override
    public void snackTop(int message) {

    }

    @Override
    public void snackTop(int message, int xx, int yy) {

    }

    @Override
    public void snackTop(CharSequence message) {

    }

    @Override
    public void snackTop(CharSequence message, int xx, int yy) {

    }

    @Override
    public void snackTopLong(int message) {

    }

    @Override
    public void snackTopLong(int message, int xx, int yy) {

    }

    @Override
    public void snackTopLong(CharSequence message) {

    }

    @Override
    public void snackTopLong(CharSequence message, int xx, int yy) {

    }
}
