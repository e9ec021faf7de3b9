package dialog;

import android.content.DialogInterface;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

/**
 * <p>Description:对话框接口</p>
 */

public interface DialogView {
    /**
     * 获取当前{@link FragmentActivity}
     *
     * @return 返回当前{@link FragmentActivity}
     */
    FragmentActivity getActivity();

    /**
     * 显示等待动画默认信息
     */
    void showLoadingDialog(CharSequence message, boolean cancelable,
                           DialogInterface.OnCancelListener listener);

    /**
     * 显示等待动画默认信息
     */
    void showLoadingDialog(@StringRes int messageResId, boolean cancelable,
                           DialogInterface.OnCancelListener listener);

    /**
     * 显示等待动画
     *
     */
    void showLoadingDialog(CharSequence message,
                           @Nullable DialogInterface.OnCancelListener listener);

    /**
     * 显示等待动画
     *
     */
    void showLoadingDialog(@StringRes int messageResId,
                           @Nullable DialogInterface.OnCancelListener listener);

    /**
     * 显示等待动画
     */
    void showLoadingDialog(CharSequence message, boolean cancelable);

    /**
     * 显示等待动画
     */
    void showLoadingDialog(@StringRes int messageResId, boolean cancelable);

    /**
     * 关闭等待动画已经完成动画
     */
    void dismissLoadingDialogWithDoneAnimation();

    /**
     * 关闭等待动画
     */
    void dismissLoadingDialog();

    /**
     * 弹出系统提示信息
     *
     */
    void toast(CharSequence message);

    /**
     * 弹出系统提示信息
     *
     */
    void toast(@StringRes int messageResId);

    /**
     * 显示长时间系统提示信息
     *
     */
    void toastLong(final CharSequence message);

    /**
     * 显示长时间系统提示信息
     *
     */
    void toastLong(@StringRes final int messageResId);

    /**
     * 底部弹出消息提示
     *
     * @param message 提示信息
     */
    void snack(CharSequence message);

    /**
     * 底部弹出消息提示
     *
     * @param messageResId 提示信息资源
     */
    void snack(@StringRes int messageResId);

    /**
     * 底部弹出消息提示
     *
     * @param message 提示内容
     * @param isError 是否显示错误
     */
    void snack(final CharSequence message, boolean isError);

    /**
     * 底部弹出消息提示
     *
     * @param isError 是否显示错误
     */
    void snack(@StringRes int messageResId, boolean isError);

    /**
     * 显示长时间消息提示
     *
     * @param message 提示内容
     */
    void snackLong(CharSequence message);

    /**
     * 显示长时间消息提示
     */
    void snackLong(@StringRes int messageResId);

    /**
     * 显示长时间消息提示
     *
     * @param message 提示内容
     * @param isError 是否是错误显示
     */
    void snackLong(CharSequence message, boolean isError);

    /**
     * 显示长时间消息提示
     *
     * @param isError 是否是错误显示
     */
    void snackLong(@StringRes int messageResId, boolean isError);

    /**
     * 顶部位置显示消息
     *
     * @param message 显示的信息
     */
    void snackTop(CharSequence message);

    /**
     * 顶部位置显示消息
     *
     * @param messageResId 显示的信息
     */
    void snackTop(@StringRes int messageResId);

    /**
     * 顶部位置显示消息
     *
     * @param message         显示的信息
     * @param backgroundColor Snack显示的背景颜色
     * @param foregroundColor Snack显示的内容字体颜色
     */
    void snackTop(CharSequence message, @ColorRes int backgroundColor,
                  @ColorRes int foregroundColor);

    /**
     * 顶部位置显示消息
     *
     * @param backgroundColor Snack显示的背景颜色
     * @param foregroundColor Snack显示的内容字体颜色
     */
    void snackTop(@StringRes int messageResId, @ColorRes int backgroundColor,
                  @ColorRes int foregroundColor);

    /**
     * 顶部位置显示消息
     *
     * @param message 显示的信息
     */
    void snackTopLong(CharSequence message);

    /**
     * 顶部位置显示消息
     *
     * @param messageResId 显示的信息
     */
    void snackTopLong(@StringRes int messageResId);

    /**
     * 顶部位置显示消息
     *
     * @param backgroundColor Snack显示的背景颜色
     * @param foregroundColor Snack显示的内容字体颜色
     * @param message         显示的信息
     */
    void snackTopLong(CharSequence message, @ColorRes int backgroundColor,
                      @ColorRes int foregroundColor);

    /**
     * 顶部位置显示消息
     *
     * @param backgroundColor Snack显示的背景颜色
     * @param foregroundColor Snack显示的内容字体颜色
     */
    void snackTopLong(@StringRes int messageResId, @ColorRes int backgroundColor,
                      @ColorRes int foregroundColor);
}
