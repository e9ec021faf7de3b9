/*
 * Static helpers for text: they build an HTML link, treat the word null as empty, put size or
 * colour spans over a range, cut a string to a length with an ellipsis, and copy plain text to the
 * system clipboard.
 */
package im.xingzhe.util.text;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class TextUtils {

    public static Spanned toHtmlLink(String displayText, String url, int color, int colorPressed) {
        // displayText and url are joined into the markup as given, without escaping, before
        // Html.fromHtml parses it.
        String htmlLinkStr = "<a href='" + url + "'style='text-decoration: none;'>" + displayText + "</a>";
        return Html.fromHtml(htmlLinkStr);
    }

    public static boolean isEmptyOrNull(CharSequence text) {
        // Besides null and zero length, the four letters null in any case, such as "NULL", also
        // count as empty.
        return android.text.TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text.toString());
    }

    /**
     * 改变文本大小
     *
     * @param src       源字符串
     * @param sizePx    字号大小(像素)
     * @param start     起始位置
     * @param length    长度
     */
    public static CharSequence formatSize(CharSequence src, int sizePx, int start, int length) {
        SpannableStringBuilder builder;
        // A SpannableStringBuilder argument is changed in place and returned, while any other
        // CharSequence is copied first, so the caller's object is left as it was.
        if(src instanceof SpannableStringBuilder){
            builder = ((SpannableStringBuilder) src);
        }else{
            builder = new SpannableStringBuilder(src);
        }
        // The span covers start up to start + length with the end excluded, and a range outside
        // the text makes setSpan throw.
        builder.setSpan(new AbsoluteSizeSpan(sizePx), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 改变文本颜色
     * @param src   源字符串
     * @param color 颜色
     * @param start 起始位置
     * @param length 长度
     */
    public static CharSequence formatColor(CharSequence src, int color, int start, int length){
        SpannableStringBuilder builder;
        if(src instanceof SpannableStringBuilder){
            builder = (SpannableStringBuilder) src;
        }else{
            builder = new SpannableStringBuilder(src);
        }
        builder.setSpan(new ForegroundColorSpan(color), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 改变文本颜色和大小
     *
     * @param src           源字符串
     * @param color         颜色
     * @param sizePx        字号大小（像素）
     * @param start         起始位置
     * @param length        长度
     */
    public static CharSequence formatColorAndSize(CharSequence src, int color, int sizePx, int start, int length){
        // formatColor returns a SpannableStringBuilder, so formatSize adds its span to that same
        // builder and both spans end up on one object.
        return formatSize(formatColor(src, color, start, length), sizePx, start, length);
    }

    /**
     * 获取缩略字符串
     *
     * @param source    原字符串
     * @param limit     限制的最大长度
     * @return          缩略字符串。
     */
    public static String getLimitString(String source, int limit) {
        String limitString = source;

        // The cut also happens when the length equals limit: "abc" with limit 3 becomes "abc…", as
        // does "abcdef", and null comes back as null.
        if (source != null && source.length() >= limit) {
            limitString = source.substring(0, limit) + "…";
        }
        return limitString;
    }

    /**
     * 复制文字到剪贴板
     *
     */
    public static boolean copyTextToClipBoard(Context context, CharSequence copyText) {
        boolean bResult = false;
        // Empty or null text returns false without touching the clipboard; otherwise the clip gets
        // a null label and the method returns true.
        if (true == android.text.TextUtils.isEmpty(copyText)) {
            return bResult;
        }

        ClipboardManager manager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText(null, copyText);
        manager.setPrimaryClip(data);
        return true;
    }
}
