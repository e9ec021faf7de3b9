/*
 * Turns each delegate call into a Glide request built through GlideApp and starts it into the
 * given ImageView. The three simple show methods share one builder: the same drawable serves as
 * placeholder, error and fallback, decoding prefers ARGB_8888, and full disk caching is used. The
 * round and circle variants then apply a single bitmap transformation on top of that builder. The
 * options method instead translates an ImageLoadOptions into RequestOptions and applies it last.
 * Both builders pass Glide's outcome to the optional listener, together with the URL and the view.
 */
package im.xingzhe.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import im.xingzhe.common.config.GlideApp;

/**
 * 图片展示方法
 */

public class ImageLoadDelegateImpl implements IImageLoadDelegate {

    @Override
    public void showImage(Context context, String url, ImageView imageView, int placeholder, ImageLoadListener loadListener) {
        getRequestBuilder(context, url, imageView, placeholder, loadListener).into(imageView);
    }

    @Override
    public void showImageRound(Context context, String url, ImageView imageView, int roundingRadius, int placeholder, ImageLoadListener loadListener) {
        // The rounded-corner option is merged over the shared builder's settings, so placeholder
        // and cache settings stay in force.
        getRequestBuilder(context, url, imageView, placeholder, loadListener).apply(getRoundRequestOption(roundingRadius)).into(imageView);
    }

    @Override
    public void showImageCircle(Context context, String url, ImageView imageView, int placeholder, ImageLoadListener loadListener) {
        getRequestBuilder(context, url, imageView, placeholder, loadListener).apply(getCircleRequestOption()).into(imageView);
    }

    @Override
    public void showImage(Context context, String url, ImageView imageView, ImageLoadOptions imageLoadOptions, ImageLoadListener loadListener) {
        getRequestBuilder(context, url, imageView, imageLoadOptions, loadListener).into(imageView);
    }

    @Override
    public void clearLoad(Context context, View view) {
        // The context selects the Glide request manager; clearing the view cancels its pending
        // request and releases what it showed.
        GlideApp.with(context).clear(view);
    }

    /**
     * Builds the request for the simple methods. Because one drawable is used for all three slots,
     * the user sees the same image while loading, after a failure, and when the URL is null, which
     * is the case Glide's fallback covers.
     */
    private RequestBuilder getRequestBuilder(Context context, final String url, final ImageView imageView, final int placeholder, final ImageLoadListener loadListener) {

        return GlideApp.with(context).load(url)
                .placeholder(placeholder)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .error(placeholder)
                .fallback(placeholder)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (loadListener != null) loadListener.onLoadingFailed(url, imageView);
                        // Returning false lets Glide go on to set the error drawable itself; the
                        // listener is only told of the failure.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (loadListener != null) loadListener.onLoadingComplete(url, imageView);
                        // Returning false lets Glide put the image into the target as usual after
                        // the listener has been told.
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * Builds a request from an ImageLoadOptions. With null options the request carries only
     * ARGB_8888 decoding and the listener, so Glide's defaults decide placeholders, scaling and
     * caching.
     */
    private RequestBuilder getRequestBuilder(Context context, final String url, final ImageView imageView, ImageLoadOptions imageLoadOptions, final ImageLoadListener loadListener) {

        RequestOptions options = new RequestOptions();

        if (imageLoadOptions != null) {

            // -1 is the builder's mark for an unset drawable, so only ids set through the builder
            // are applied.
            if (imageLoadOptions.getPlaceholderId() != -1) {
                options.placeholder(imageLoadOptions.getPlaceholderId());
            }

            if (imageLoadOptions.getErrorId() != -1) {
                options.error(imageLoadOptions.getErrorId());
            }

            if (imageLoadOptions.getFallbackId() != -1) {
                options.fallback(imageLoadOptions.getFallbackId());
            }

            // Only one transformation source is used. A single transformation wins over the array,
            // and the named transform type is used only when neither is set. A type of 0, the
            // builder's default, matches no case and adds no scaling.
            if (imageLoadOptions.getTransformation() != null) {
                options.transform(imageLoadOptions.getTransformation());
            } else if (imageLoadOptions.getTransformations() != null) {
                options.transforms(imageLoadOptions.getTransformations());
            } else {
                switch (imageLoadOptions.getTransformType()) {
                    case ImageLoadOptions.FIT_CENTER:
                        options.fitCenter();
                        break;
                    case ImageLoadOptions.CENTER_INSIDE:
                        options.centerInside();
                        break;
                    case ImageLoadOptions.CENTER_CROP:
                        options.centerCrop();
                        break;
                    case ImageLoadOptions.CIRCLE_CROP:
                        options.circleCrop();
                        break;
                }
            }

            // Always applied, so it is false unless set through the builder.
            options.skipMemoryCache(imageLoadOptions.isSkipMemoryCache());

            // The builder's default of 0 matches no case, which keeps Glide's default disk
            // strategy.
            switch (imageLoadOptions.getDiskCacheStrategyType()) {
                case ImageLoadOptions.ALL:
                    options.diskCacheStrategy(DiskCacheStrategy.ALL);
                    break;
                case ImageLoadOptions.NONE:
                    options.diskCacheStrategy(DiskCacheStrategy.NONE);
                    break;
                case ImageLoadOptions.DATA:
                    options.diskCacheStrategy(DiskCacheStrategy.DATA);
                    break;
                case ImageLoadOptions.RESOURCE:
                    options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    break;
                case ImageLoadOptions.AUTOMATIC:
                    options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    break;
            }

        }

        // This path sets no placeholder, error or fallback of its own. The options applied last
        // supply them, and apply lets those settings override any earlier ones on this builder.
        return GlideApp.with(context).load(url)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (loadListener != null) loadListener.onLoadingFailed(url, imageView);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (loadListener != null) loadListener.onLoadingComplete(url, imageView);
                        return false;
                    }
                })
                .apply(options);
    }

    private RequestOptions getCircleRequestOption() {
        return getRequestOption(new CircleCrop());
    }

    private RequestOptions getRoundRequestOption(int roundingRadius) {
        return getRequestOption(new RoundedCorners(roundingRadius));
    }

    /**
     * Wraps one bitmap transformation in fresh RequestOptions so it can be applied on top of an
     * existing builder.
     */
    private RequestOptions getRequestOption(Transformation<Bitmap> transformation) {
        return new RequestOptions()
                .transform(transformation);
    }
}
