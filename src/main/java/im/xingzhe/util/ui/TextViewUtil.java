/*
 * Static helpers that read a TextView's text as a String, int or float with fallbacks, and copy it
 * to the clipboard.
 */
package im.xingzhe.util.ui;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import im.xingzhe.util.text.TextFormatUtils;

public final class TextViewUtil {

    /**
     * 获取 TextView 中的 String 字符串
     *
     * @param textView TextView
     * @return String or null
     */
    @Nullable
    public static String getString(TextView textView) {
        CharSequence charSequence = textView.getText();
        // Empty text gives null, never "".
        if (!TextUtils.isEmpty(charSequence)) {
            return charSequence.toString();
        }
        return null;
    }

    /**
     * Only plain digit strings parse, so "-5", "+5" and " 5" return defaultVal. A value too large
     * for int, such as "99999999999", throws and also falls back.
     */
    public static int getInt(TextView textView, int defaultVal) {
        CharSequence charSequence = textView.getText();
        if (!TextUtils.isEmpty(charSequence)) {
            String text = charSequence.toString();
            if (!TextUtils.isEmpty(text)) {
                try {
                    if(TextUtils.isDigitsOnly(text)) {
                        return Integer.parseInt(text);
                    }
                } catch (NumberFormatException ignored) {

                }
            }
        }

        return defaultVal;
    }

    /**
     * Digits only, so "1.5" returns defaultVal; "15" gives 15.0.
     */
    public static float getFloat(TextView textView, float defaultVal) {
        CharSequence charSequence = textView.getText();
        if (!TextUtils.isEmpty(charSequence)) {
            String text = charSequence.toString();
            if (!TextUtils.isEmpty(text)) {
                if(TextUtils.isDigitsOnly(text)) {
                    try {
                        return Float.parseFloat(text);
                    } catch (NumberFormatException ignored) {

                    }
                }
            }
        }

        return defaultVal;
    }

    /**
     * 复制 {@link TextView#getText()} 中的文字到剪贴板
     *
     * @param textView 文本显示控件 {@link TextView}
     * @return true 复制成功
     */
    public static boolean copyTextToClipBoard(TextView textView) {
        // A null view or empty text returns false without touching the clipboard; otherwise the
        // result comes from TextFormatUtils.
        if (textView == null) {
            return false;
        }
        CharSequence text = textView.getText();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return TextFormatUtils.copyTextToClipBoard(textView.getContext(), text);
    }
}
