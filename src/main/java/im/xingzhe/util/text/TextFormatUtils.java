/*
 * Static text helpers: clipboard copy, span-based coloring and sizing, length limiting with an
 * ellipsis, an emptiness check that also rejects the word 'null', and an HTML anchor builder.
 * formatColor and formatSize reuse an incoming SpannableStringBuilder and mutate it in place,
 * otherwise wrapping the text in a new one. formatColorAndSize chains them, so both spans land on
 * the same builder over the same range.
 */
package im.xingzhe.util.text;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;

/**
 * Description: Text 格式化工具。
 *
 */
public class TextFormatUtils {

    /**
     * 将文本复制到剪切板。
     * @param cs 要复制到剪切板的文本。
     * @return 复制成功或失败。
     */
    public static boolean copyTextToClipBoard(Context context, CharSequence cs) {
        // Null or empty text is not copied and reports false.
        if (TextUtils.isEmpty(cs)) {
            return false;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is null; only plain text is placed on the clipboard.
        cm.setPrimaryClip(ClipData.newPlainText(null, cs));
        return true;
    }

    /**
     * 将目标文本进行着色。
     * @param text 要着色的文本
     * @param color 着色颜色。
     * @param start 着色开始坐标。
     * @param length 着色字符长度。
     * @return
     */
    public static CharSequence formatColor(CharSequence text, int color, int start, int length) {
        SpannableStringBuilder ssb;
        // A passed-in SpannableStringBuilder is modified and returned itself, so the caller's own
        // object gains the span.
        if (text instanceof SpannableStringBuilder) {
            ssb = (SpannableStringBuilder) text;
        } else {
            ssb = new SpannableStringBuilder(text);
        }
        // start and start + length must lie within the text or setSpan throws; EXCLUSIVE_EXCLUSIVE
        // keeps the color from spreading to text inserted at either edge.
        ssb.setSpan(new ForegroundColorSpan(color), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * 将目标文本着色并调整字体尺寸。
     *
     * @param text 原始文本。
     * @param color 着色颜色。
     * @param textSize 要调整的文本尺寸。
     * @param start 要调整的文本的开始位置。
     * @param length 要调整的文本的长度。
     * @return
     */
    public static CharSequence formatColorAndSize(CharSequence text, int color, int textSize, int start, int length) {
        CharSequence cs = formatColor(text, color, start, length);
        return formatSize(cs, textSize, start, length);
    }

    /**
     * 讲目标文本调整为指定字体尺寸。
     *
     * @param text 原始文本。
     * @param textSize 要调整的文本尺寸。
     * @param start 要调整的文本的开始位置。
     * @param length 要调整的文本的长度。
     * @return
     */
    public static CharSequence formatSize(CharSequence text, int textSize, int start, int length) {
        SpannableStringBuilder ssb;
        if (text instanceof SpannableStringBuilder) {
            ssb = (SpannableStringBuilder) text;
        } else {
            ssb = new SpannableStringBuilder(text);
        }
        // The single-argument AbsoluteSizeSpan takes textSize in pixels.
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(textSize);
        ssb.setSpan(textSizeSpan, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * 长度达到上限时截断字符串并追加省略号
     * @param strName
     * @param maxLength
     * @return
     */
    public static String getLimitString(String strName, int maxLength) {
        // Strings shorter than maxLength return unchanged; one of exactly maxLength still gets
        // '…', e.g. 'abcde' with 5 becomes 'abcde…'.
        if (strName == null || strName.length() < maxLength) {
            return strName;
        }
        StringBuffer tempStr = new StringBuffer();
        tempStr.append(strName.substring(0, maxLength));
        tempStr.append("…");
        return tempStr.toString();
    }

    public static boolean isEmptyOrNull(CharSequence str) {
        // Also treats the literal text 'null', in any letter case, as empty.
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str.toString());
    }

    public static Spanned toHtmlLink(String text, String link, @ColorInt int linkColor, @ColorInt int highlightColor) {
        // Inline style asks for no underline; Html.fromHtml then parses the anchor into a Spanned.
        String html = "<a href='" + link + "'" + "style='text-decoration: none;'" + ">" + text + "</a>";
        return Html.fromHtml(html);
    }

}
