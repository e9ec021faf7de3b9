package im.xingzhe.util.text;

import androidx.annotation.ColorInt;

/**
 * A user's name linking to the user's page (UserViewUrls), coloured and without underline.
 */
public class UserLinkSpan extends NoLineURLSpan {

    public UserLinkSpan(String url, @ColorInt int color) {
        super(url, color);
    }
}
