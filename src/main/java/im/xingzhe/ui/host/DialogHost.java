package im.xingzhe.ui.host;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import javax.annotation.Nonnull;

/**
 * What a screen shows for its fragments: waiting dialogs, toasts and the progress bar.
 * BaseViewFragment implements it by handing each call to its activity when that activity is one.
 */
public interface DialogHost {

    void showWaitingDialog(@NonNull String message, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener);

    void dismissWaitingDialog();

    void showWaitingDialogRes(@StringRes int messageId, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener);

    Toast showToast(@Nonnull String content, int duration);

    void toastMessage(@Nonnull String content);

    void toastMessageRes(@StringRes int contentId);

    void toastLongMessage(@Nonnull String content);

    void toastLongMessageRes(@StringRes int contentId);

    void showProgressBar();

    void hideProgressBar();
}
