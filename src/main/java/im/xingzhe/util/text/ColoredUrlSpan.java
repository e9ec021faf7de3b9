package im.xingzhe.util.text;

import androidx.annotation.ColorInt;

/**
 * Another name of NoLineURLSpan: a coloured link without underline.
 */
public class ColoredUrlSpan extends NoLineURLSpan {

    public ColoredUrlSpan(String url, @ColorInt int color) {
        super(url, color);
    }
}
