/*
 * Android input filter that throws away any inserted text containing a character in the U+4E00 to
 * U+9FA5 range and lets all other input through.
 */
package im.xingzhe.lib.devices.sprint.entity;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 自行车昵称字符过滤器，不能输入中文
 */

public class BikeNameCharacterFilter implements InputFilter {

    private final Pattern CHINESE_PATTERN = Pattern.compile(".*[\u4E00-\u9FA5]+.*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        final CharSequence ss = source.subSequence(start, end);
        // The leading and trailing .* let matches() succeed when one such character appears
        // anywhere in the chunk, and returning "" discards the whole inserted chunk, not only that
        // character.
        if (CHINESE_PATTERN.matcher(ss).matches()) {
            return "";
        }

        // Returning null tells Android to keep the source text as typed.
        return null;
    }

}
