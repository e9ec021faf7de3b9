package dialog;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import javax.annotation.Nonnull;

/**
 * <p>描述：显示对话框接口</p>
 */

public interface LoadingToastView extends RefreshCallback {

    /**
     * 显示带有文字的等待对话框
     *
     * @param message 提示信息
     */
    void showLoadingDialog(@StringRes int message, boolean cancelable,
                                  @Nullable DialogInterface.OnCancelListener listener);

    /**
     * 显示带有文字的等待对话框
     *
     * @param message 提示信息
     */
    void showLoadingDialog(@NonNull CharSequence message, boolean cancelable,
                                  @Nullable DialogInterface.OnCancelListener listener);

    /**
     * 关闭等待对话框
     */
    void dismissLoadingDialog();

    /**
     * 弹出Toast信息
     *
     * @param message Toast信息
     */
    void toast(@Nonnull CharSequence message);

    /**
     * 弹出Toast信息
     *
     * @param message Toast信息
     */
    void toast(@StringRes int message);

    /**
     * 长时间弹出Toast信息
     *
     * @param message Toast信息
     */
    void toastLong(@Nonnull CharSequence message);

    /**
     * 长时间弹出Toast信息
     *
     * @param message Toast信息
     */
    void toastLong(@StringRes int message);
}
