/*
 * Declares the loading-dialog and toast calls a presenter makes on the screen that hosts it. Each
 * message comes either as a String or, in the Res variants, as a string resource id. The loading
 * dialog can be cancelable with an optional cancel listener, and onLoadingDismissed and
 * onLoadingCancelled are separate callbacks in the same contract.
 */
package im.xingzhe.mvp.view;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import javax.annotation.Nonnull;

/**
 * What a presenter asks of the screen that hosts it: a loading dialog and toasts.
 */
public interface DialogHost {

    void showLoading(@NonNull String message, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener);

    void showLoadingRes(@StringRes int message, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener);

    void hideLoading();

    void onLoadingDismissed();

    void onLoadingCancelled();

    Toast makeToast(@Nonnull String message, int duration);

    void showShortToast(@Nonnull String message);

    void showShortToastRes(@StringRes int message);

    void showLongToast(@Nonnull String message);

    void showLongToastRes(@StringRes int message);
}
