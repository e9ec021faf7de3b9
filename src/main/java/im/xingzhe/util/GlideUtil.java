/*
 * Loads image URLs or paths into ImageViews through Glide's generated GlideApp entry point, with
 * an optional URL suffix, a default drawable and an optional rounded-corner or circular crop. Each
 * public show method builds its request through getRequestBuilder, which first checks that the
 * view's context can still host a load. When the check fails, the builder is null and the call
 * does nothing. Suffixes go through addPostfix, which appends at most once. The one shared
 * instance comes from getInstance, and the class keeps no other state.
 */
package im.xingzhe.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import im.xingzhe.R;
import im.xingzhe.common.config.GlideApp;

@Deprecated
public class GlideUtil {
    private GlideUtil(){}
    public static final int SHOW_MEDAL_TYPE_NORMAL = 0;
    public static final int SHOW_MEDAL_TYPE_BIG = 1;
    public static final int SHOW_MEDAL_TYPE_SMALL = 2;
    public static final int SHOW_MEDAL_TYPE_NO_POSTFIX = 3;

    private static GlideUtil glideUtil;
    /**
     * Creates the shared instance lazily. The second null check inside the class lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static GlideUtil getInstance(){
        if (null == glideUtil){
            synchronized (GlideUtil.class){
                if (null == glideUtil) {
                    glideUtil = new GlideUtil();
                }
            }
        }
        return glideUtil;
    }

    /**
     * Picks a fixed suffix per shape constant and always uses the medal default drawable. A shape
     * value outside the four constants matches no case and loads nothing.
     */
    public void showMedal(String content , ImageView imageView, int shape){
        switch (shape){
            case SHOW_MEDAL_TYPE_NORMAL:
                showImage(addPostfix(content, "!/both/160x160/quality/75"), imageView, R.drawable.medal_defalut);
                break;
            case SHOW_MEDAL_TYPE_BIG:
                showImage(addPostfix(content, "!/both/380x380/quality/75"), imageView, R.drawable.medal_defalut);
                break;
            case SHOW_MEDAL_TYPE_SMALL:
                showImage(addPostfix(content, "!medal.S"), imageView, R.drawable.medal_defalut);
                break;
            case SHOW_MEDAL_TYPE_NO_POSTFIX:
                showImage(content, imageView, R.drawable.medal_defalut);
        }
    }

    /**
     * Uses the general default icon as placeholder, error and fallback image, because
     * getRequestBuilder is called without a drawable.
     */
    public void showImage(String url , ImageView imageView){
        RequestBuilder rb = getRequestBuilder(url, imageView.getContext());
        if (rb != null){
            rb.into(imageView);
        }
    }

    /**
     * The suffix is skipped when the content is empty or already carries a suffix, so passing an
     * already-suffixed URL is harmless.
     */
    public void showImage(String content, ImageView imageView, String postfix){
        RequestBuilder rb = getRequestBuilder(addPostfix(content,postfix), imageView.getContext());
        if (rb != null)
            rb.into(imageView);
    }

    public void showImage(String content, ImageView imageView, int defaultImg){
        RequestBuilder rb = getRequestBuilder(content,defaultImg, imageView.getContext());
        if (rb != null)
            rb.into(imageView);
    }

    public void showImage(String content, ImageView imageView, String postfix, int defaultImg){
        RequestBuilder rb = getRequestBuilder(addPostfix(content, postfix), defaultImg, imageView.getContext());
        if (rb != null)
            rb.into(imageView);
    }

    /**
     * The corner value goes straight to RoundedCorners, so it is in pixels and is applied after
     * decoding, on top of the builder's placeholder and cache settings.
     */
    public void showImageRound(String content , ImageView imageView, int corner){
        RequestBuilder rb = getRequestBuilder(content, imageView.getContext());
        if (rb != null)
            rb
                    .apply(getRoundRequestOption(corner))
                    .into(imageView);
    }

    public void showImageroung(String content , ImageView imageView, int corner, String postfix){
        RequestBuilder rb = getRequestBuilder(addPostfix(content, postfix), imageView.getContext());
        if (rb != null)
            rb
                    .apply(getRoundRequestOption(corner))
                    .into(imageView);
    }

    public void showImageRound(String content , ImageView imageView, int corner, int defaultImg){
        RequestBuilder rb = getRequestBuilder(content,defaultImg, imageView.getContext());
        if (rb != null)
            rb
                    .apply(getRoundRequestOption(corner))
                    .into(imageView);
    }

    public void showImageRound(String content, ImageView imageView, int corner, String postfix, int defaultImg){
        RequestBuilder rb = getRequestBuilder(addPostfix(content, postfix), defaultImg, imageView.getContext());
        if (rb != null)
            rb
                    .apply(getRoundRequestOption(corner))
                    .into(imageView);
    }

    /**
     * CircleCrop crops the loaded bitmap to a circle; the placeholder drawable is shown as given.
     */
    public void showImageCirle(String content , ImageView imageView) {
        RequestBuilder rb = getRequestBuilder(content, imageView.getContext());
        if (rb != null)

            rb.apply(getCircleRequestOption())
                    .into(imageView);
    }

    public void showImageCirle(String content , ImageView imageView, String postfix){
        RequestBuilder rb = getRequestBuilder(addPostfix(content, postfix), imageView.getContext());
        if (rb != null)
            rb
                    .apply(getCircleRequestOption())
                    .into(imageView);
    }

    public void showImageCirle(String content , ImageView imageView, int defaultImg){
        RequestBuilder rb = getRequestBuilder(content,defaultImg, imageView.getContext());
        if (rb != null)
            rb
                    .apply(getCircleRequestOption())
                    .into(imageView);

    }

    public void showImageCirle(String content, ImageView imageView, String postfix, int defaultImg){
        RequestBuilder rb = getRequestBuilder(addPostfix(content, postfix), defaultImg, imageView.getContext());
        if (rb != null)
            rb
                    .apply(getCircleRequestOption())
                    .into(imageView);
    }

    @Nullable
    private RequestBuilder getRequestBuilder(String content, Context context){
        // Supplies the general default icon for callers that give no drawable of their own.
        return getRequestBuilder(content,R.drawable.xingzhe_default_icon, context);
    }

    @Nullable
    private RequestBuilder getRequestBuilder(String content,  int defaultImg, Context context){
        // Returning null here lets every caller skip the load with its null check, instead of
        // starting a Glide request on an Activity that is finishing or destroyed.
        if (!isValidContextForGlide(context)){
            return null;
        }
        // The same drawable serves as placeholder while loading, as error image on failure and as
        // fallback when content is null. ALL keeps both source data and transformed results on
        // disk.
        return GlideApp.with(context)
                .load(content)
                .placeholder(defaultImg)
                .error(defaultImg)
                .fallback(defaultImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Nullable
    private RequestBuilder getRequestBuilder(String content,  int defaultImg, ImageView imageView){
        if (!isValidContextForGlide(imageView.getContext())){
            return null;
        }
        return GlideApp.with(imageView)
                .load(content)
                .placeholder(defaultImg)
                .error(defaultImg)
                .fallback(defaultImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    private RequestOptions getCircleRequestOption(){
        return getRequestOption(new CircleCrop());
    }

    /**
     * Each call builds a fresh RequestOptions, so options for different corner sizes never share
     * state.
     */
    private RequestOptions getRoundRequestOption(int corner){
        return getRequestOption(new RoundedCorners(corner));
    }

    private RequestOptions getRequestOption(Transformation<Bitmap> trans){
        return new RequestOptions()
                .transform(trans);
    }

    private String addPostfix(String content, String postfix){
        return (!TextUtils.isEmpty(content) && !content.contains("!") && !content.contains("file://"))
                ? content + postfix
                : content;
    }

    /**
     * Any non-Activity context, such as the application context, passes. An Activity fails when it
     * is finishing, or when it is destroyed on API 17 or later.
     */
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return false;
                }
            }
            if (activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }
}
