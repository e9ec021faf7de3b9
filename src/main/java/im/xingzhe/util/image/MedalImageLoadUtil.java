/*
 * Shows medal images by mapping a display-size code to a URL suffix. It then loads the result
 * through GlideUtils with the medal default drawable.
 */
package im.xingzhe.util.image;

import android.content.Context;
import android.widget.ImageView;

import im.xingzhe.R;

/**
 * 勋章图片加载
 */

public class MedalImageLoadUtil {

    public static final int SHOW_MEDAL_TYPE_NORMAL = 0;
    public static final int SHOW_MEDAL_TYPE_BIG = 1;
    public static final int SHOW_MEDAL_TYPE_SMALL = 2;
    public static final int SHOW_MEDAL_TYPE_NO_POSTFIX = 3;

    public static void showMedal(Context context, String url, ImageView imageView, int showType) {
        // Unknown showType values match no case, so nothing is loaded. NO_POSTFIX passes a null
        // suffix instead.
        switch (showType) {
            case SHOW_MEDAL_TYPE_NORMAL:
                showMedal(context, url, imageView, "!/both/160x160/quality/75");
                break;
            case SHOW_MEDAL_TYPE_BIG:
                showMedal(context, url, imageView, "!/both/380x380/quality/75");
                break;
            case SHOW_MEDAL_TYPE_SMALL:
                showMedal(context, url, imageView, "!medal.S");
                break;
            case SHOW_MEDAL_TYPE_NO_POSTFIX:
                showMedal(context, url, imageView, null);
                break;

        }
    }

    private static void showMedal(Context context, String url, ImageView imageView, String postFix) {

        String photoUrl = GlideUtils.Companion.addPostfix(url, postFix);

        // A null context falls back to the view's own context, so in that case imageView must be
        // non-null.
        if (context == null) {
            context = imageView.getContext();
        }

        GlideUtils.Companion.loadImage(context, photoUrl, imageView, R.drawable.medal_defalut, R.drawable.medal_defalut);
    }

}
