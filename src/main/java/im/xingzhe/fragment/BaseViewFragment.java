/*
 * Fragment base class that sends waiting dialogs, toasts and progress-bar requests to the activity
 * it is attached to. This works only when that activity implements DialogHost. Otherwise each call
 * does nothing and showToast returns null, so subclasses can call these methods without checking
 * the host.
 */
package im.xingzhe.fragment;

import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import android.widget.Toast;

import im.xingzhe.ui.host.DialogHost;

import javax.annotation.Nonnull;

/**
 * 基础视图Fragment，将对话框与提示交给宿主Activity处理
 */
public class BaseViewFragment extends BaseFragment implements DialogHost {

    /**
     * Null until onAttach sees a DialogHost context. It stays null for any other activity, and
     * every method below checks it.
     */
    private DialogHost host;
    
    public BaseViewFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not a DialogHost leaves host unset rather than failing, which turns
        // every dialog and toast call into a no-op.
        if (context instanceof DialogHost) {
            host = (DialogHost) context;
        }
    }

    @Override
    public void showWaitingDialog(@NonNull String message, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        if (host != null) {
            host.showWaitingDialog(message, cancelable, cancelListener);
        }
    }

    @Override
    public void dismissWaitingDialog() {
        if (host != null) {
            host.dismissWaitingDialog();
        }
    }

    @Override
    public void showWaitingDialogRes(@StringRes int messageId, final boolean cancelable, @Nullable final DialogInterface.OnCancelListener cancelListener) {
        // The resource is resolved here with getString and passed on through showWaitingDialog, so
        // the host null check applies. getString needs the fragment to be attached.
        showWaitingDialog(getString(messageId), cancelable, cancelListener);
    }

    @Override
    public Toast showToast(@Nonnull String content, int duration) {
        if(host != null) {
            return host.showToast(content, duration);
        }
        // Without a host no toast is shown, so callers must accept a null result.
        return null;
    }


    @Override
    public void toastMessage(@Nonnull String content) {
        if (host != null) {
            host.toastMessage(content);
        }
    }

    @Override
    public void toastMessageRes(@StringRes int contentId) {
        if (host != null) {
            host.toastMessageRes(contentId);
        }
    }

    @Override
    public void toastLongMessage(@Nonnull String content) {
        if (host != null) {
            host.toastLongMessage(content);
        }
    }

    @Override
    public void toastLongMessageRes(@StringRes int contentId) {
        if (host != null) {
            host.toastLongMessageRes(contentId);
        }
    }

    @Override
    public void showProgressBar() {
        if (host != null) {
            host.showProgressBar();
        }
    }

    @Override
    public void hideProgressBar() {
        if (host != null) {
            host.hideProgressBar();
        }
    }

}
