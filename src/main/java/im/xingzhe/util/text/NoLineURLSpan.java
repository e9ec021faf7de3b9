package im.xingzhe.util.text;

import android.text.TextPaint;
import android.text.style.URLSpan;

import androidx.annotation.ColorInt;

/**
 * A link in a given colour and without underline; a click opens its URL (a user page's
 * "im-bc://user-detail?user_id=..." goes to the app's own screen).
 */
public class NoLineURLSpan extends URLSpan {

    private final int color;

    public NoLineURLSpan(String url, @ColorInt int color) {
        super(url);
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
