/*
 * View contract for short or long toasts, each taking either literal text or a string resource id.
 */
package im.xingzhe.mvp.base;

import androidx.annotation.StringRes;

public interface IToastView {

    void toast(CharSequence message);

    void toast(@StringRes int message);

    void toastLong(CharSequence message);

    void toastLong(@StringRes int message);
}
