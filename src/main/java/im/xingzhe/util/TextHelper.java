/*
 * Helpers for building styled Android text: an HTML link Spanned, an emptiness test that also
 * treats the literal word null as empty, spans for absolute size and foreground color over a
 * range, and per-word capitalization.
 */
package im.xingzhe.util;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.StringTokenizer;

public class TextHelper {

    public static Spanned toHtmlLink(String text, String url, int textcolor, int selectColor) {
        // The anchor markup is built by plain concatenation, so url and text go into the HTML
        // exactly as passed before Html.fromHtml parses it.
        return Html.fromHtml("<a href='" + url + "'style='text-decoration: none;'>" + text + "</a>");
    }

    public static boolean isEmptyOrNull(CharSequence str) {
        // True for null, "" and any casing of "null" such as "NULL"; the TextUtils check runs
        // first, so toString() is never called on null.
        return TextUtils.isEmpty(str)
                || "null".equalsIgnoreCase(str.toString());
    }

    public static CharSequence formatSize(CharSequence text, int dip, int start, int length) {
        // A SpannableStringBuilder argument is changed in place and returned, so the caller's
        // object gains the span; other text is copied into a new builder. The span covers start up
        // to start + length, exclusive.
        SpannableStringBuilder span = (text instanceof SpannableStringBuilder) ?
                (SpannableStringBuilder) text : new SpannableStringBuilder(text);
        span.setSpan(new AbsoluteSizeSpan(dip), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static CharSequence formatColor(CharSequence text, int color, int start, int length) {
        SpannableStringBuilder span = (text instanceof SpannableStringBuilder) ?
                (SpannableStringBuilder) text : new SpannableStringBuilder(text);

        span.setSpan(new ForegroundColorSpan(color), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }

    public static CharSequence formatColorAndSize(CharSequence text, int color, int dip, int start, int length) {
        SpannableStringBuilder span = (text instanceof SpannableStringBuilder) ?
                (SpannableStringBuilder) text : new SpannableStringBuilder(text);
        // Both helpers get a SpannableStringBuilder, so they return that same object and the casts
        // hold; color and size end up on the same range.
        span = (SpannableStringBuilder) formatColor(span, color, start, length);
        span = (SpannableStringBuilder) formatSize(span, dip, start, length);

        return span;
    }

    public static String capitalize(String str) {
        // With returnDelims true, spaces, tabs and line breaks come back as their own tokens and
        // pass through unchanged; for example "hELLO  world" becomes "Hello  World".
        StringTokenizer st = new StringTokenizer(str, " \t\r\n", true);
        StringBuffer sb = new StringBuffer(str.length());
        while (st.hasMoreTokens()) {
            String word = st.nextToken();
            sb.append(word.substring(0, 1).toUpperCase());
            sb.append(word.substring(1).toLowerCase());
        }
        return sb.toString();
    }
}
