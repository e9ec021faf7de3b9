/*
 * Loads medal images into an ImageView in one of four ways chosen by showMedalType. The normal,
 * big and no-postfix modes go through GlideImageLoader with an empty or null postfix, using the
 * medal default drawable for both placeholder and error. The small mode builds its own Glide
 * request with the "!medal.S" postfix, a context check, a URL-dependent disk strategy and a
 * cross-fade.
 */
package im.xingzhe.util.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import im.xingzhe.R;
import im.xingzhe.util.GlideUtil;

public class MedalImageLoader {

    /**
     * 显示普通的勋章图片
     */
    public static final int SHOW_MEDAL_TYPE_NORMAL = 0;

    /**
     * 显示加载大图勋章picture
     */
    public static final int SHOW_MEDAL_TYPE_BIG = 1;

    /**
     * 显示小尺寸的勋章图片
     */
    public static final int SHOW_MEDAL_TYPE_SMALL = 2;

    /**
     * 显示勋章loadPic（显示后缀没有后缀名上的picture）
     */
    public static final int SHOW_MEDAL_TYPE_NO_POSTFIX = 3;

    /**
     * 显示勋章图片的方法
     *
     * @param showMedalType 选择在哪种后缀下面显示勋章的图片
     */
    public static void showMedal(Context context, String medalPic, ImageView ivMedalImage, int showMedalType) {
        // NORMAL and BIG take the same path with an empty postfix; NO_POSTFIX differs only in
        // passing null, and any other type loads nothing.
        switch (showMedalType) {
            case SHOW_MEDAL_TYPE_NORMAL:
                loadMedalImage(context, medalPic, ivMedalImage, "");
                break;
            case SHOW_MEDAL_TYPE_BIG:
                loadMedalImage(context, medalPic, ivMedalImage, "");
                break;
            case SHOW_MEDAL_TYPE_SMALL:
                loadMedalWithGlide(context, medalPic, ivMedalImage);
                break;
            case SHOW_MEDAL_TYPE_NO_POSTFIX:
                loadMedalImage(context, medalPic, ivMedalImage, null);
                break;
            default:
                break;
        }
    }

    /**
     * 使用图片加载加载勋章
     */
    private static void loadMedalImage(Context context, String medalPic, ImageView imageView, String postFix) {
        // A null context is replaced by the view's own.
        if (context == null) {
            context = imageView.getContext();
        }
        GlideImageLoader.Companion.loadImage(context, GlideImageLoader.Companion.addPostfix(medalPic, postFix),
               imageView, R.drawable.medal_defalut, R.drawable.medal_defalut);
    }

    /**
     * 使用Glide加载勋章
     */
    private static void loadMedalWithGlide(Context context, String medalPic, ImageView imageView) {
        if (context == null) {
            context = imageView.getContext();
        }

        // 调用这个方法，确保当前界面还活着，且第二次也是通过这个context来得到的
        if (!GlideUtil.isValidContextForGlide(context) || !GlideUtil.isValidContextForGlide(imageView.getContext())) {
            return;
        }

        RequestManager requestManager;

        try {
            requestManager = Glide.with(imageView);
        } catch (IllegalArgumentException e) {
            // If Glide.with throws IllegalArgumentException, the load is skipped silently and the
            // view stays as it was.
            return;
        }

        String photoUrl = GlideImageLoader.Companion.addPostfix(medalPic, "!medal.S");
        // 网络图片只缓存解码后的资源
        DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
        // Only http and https URLs switch to RESOURCE; any other URL, or a null one, keeps
        // AUTOMATIC.
        if (photoUrl != null && (photoUrl.startsWith("http://") || photoUrl.startsWith("https://"))) {
            diskCacheStrategy = DiskCacheStrategy.RESOURCE;
        }

        // disallowHardwareConfig keeps the decoded bitmap out of hardware-only memory, so software
        // drawing code can still read it.
        RequestBuilder<Drawable> request = requestManager.load(photoUrl)
                .disallowHardwareConfig()
                .placeholder(R.drawable.medal_defalut)
                .error(R.drawable.medal_defalut)
                .diskCacheStrategy(diskCacheStrategy);

        // The cross-fade blends from the placeholder to the loaded drawable.
        request.transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }


}
