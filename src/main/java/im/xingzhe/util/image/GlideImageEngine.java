/*
 * Turns ImageEngine's image-loading calls into Glide requests and starts them on an ImageView. The
 * fixed-placeholder calls go through buildRequest, which uses one drawable for the loading, error
 * and null-URL cases and caches both data and resource on disk. The circle and round variants then
 * apply one extra transform on top of that request. The options call goes through
 * buildRequestWithOptions, which maps an ImageOptions onto RequestOptions. Both builders attach
 * the same listener bridge, which forwards Glide's outcome to ImageLoadListener.
 */
package im.xingzhe.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import im.xingzhe.common.config.GlideApp;

/**
 * 基于Glide的图片加载引擎
 */
public class GlideImageEngine implements ImageEngine {

    /**
     * Builds the shared request. The single placeHolder id is shown while loading, as the error
     * image on failure, and as the fallback when imageUrl is null. DiskCacheStrategy.ALL keeps
     * both the downloaded data and the decoded resource on disk. The request is returned
     * unstarted, so callers can add transforms before into().
     */
    private RequestBuilder buildRequest(Context context, final String imageUrl, final ImageView imageView, int placeHolder, final ImageLoadListener listener) {
        RequestBuilder<Drawable> request = GlideApp.with(context)
                .load(imageUrl)
                .placeholder(placeHolder)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .error(placeHolder)
                .fallback(placeHolder)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadingFailed(imageUrl, imageView);
                        }
                        // Returning false lets Glide still put the error drawable on the target;
                        // the listener only observes the failure and may be null.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadingComplete(imageUrl, imageView);
                        }
                        // Returning false leaves Glide to set the drawable on the view itself, so
                        // this callback runs just before the image appears rather than replacing
                        // that step.
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        return request;
    }

    /**
     * 在有自定义参数的情况下加载图片 会对ImageOptions的具体的设置项目进行判断
     * 通过GLIDE的request链加载图片
     *
     * @param context   加载图片的Context
     * @param imageUrl  图片的url
     * @param imageView 要显示图片的imageview
     * @param options   图片的设置选项
     * @param listener  添加图片加载的回调监听，以满足更多的图片加载的场景需求
     */
    private RequestBuilder buildRequestWithOptions(Context context, final String imageUrl, final ImageView imageView, ImageOptions options, final ImageLoadListener listener) {
        // Starts empty. With options null nothing is set, so the request gets no placeholder,
        // error or fallback image and keeps Glide's default caching.
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        if (options != null) {
            //placeholder占位图
            if (options.getPlaceholderId() != -1) {
                // -1 is the builder's not-set value for all three image ids, so each id is applied
                // only when a caller chose one.
                requestOptions.placeholder(options.getPlaceholderId());
            }

            if (options.getErrorId() != -1) {
                requestOptions.error(options.getErrorId());
            }

            if (options.getFallbackId() != -1) {
                requestOptions.fallback(options.getFallbackId());
            }

            //transform类型
            if (options.getTransformation() != null) {
                // Precedence is fixed: a single transformation wins over the array, and the array
                // wins over transformType. At most one of the three is used.
                requestOptions.transform(options.getTransformation());
            } else if (options.getTransformations() != null) {
                requestOptions.transforms(options.getTransformations());
            } else {
                // A transformType left at the builder default of 0 matches no case, so no scaling
                // transform is added.
                switch (options.getTransformType()) {
                    case ImageOptions.CENTER_CROP:
                        requestOptions.centerCrop();
                        break;
                    case ImageOptions.CENTER_INSIDE:
                        requestOptions.centerInside();
                        break;
                    case ImageOptions.CIRCLE_CROP:
                        requestOptions.circleCrop();
                        break;
                    case ImageOptions.FIT_CENTER:
                        requestOptions.fitCenter();
                        break;
                }
            }

            //缓存策略的加载
            requestOptions.skipMemoryCache(options.isSkipMemoryCache());
            // An unset strategy type (0) matches no case and leaves Glide's default disk strategy;
            // unlike buildRequest, ALL is not forced here.
            switch (options.getDiskCacheStrategyType()) {
                case ImageOptions.ALL:
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                    break;
                case ImageOptions.AUTOMATIC:
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    break;
                case ImageOptions.DATA:
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
                    break;
                case ImageOptions.NONE:
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                    break;
                case ImageOptions.RESOURCE:
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    break;
            }
        }

        // The options are merged last through apply(), so every value set above lands on this
        // request. The format and listener match buildRequest, but no image ids are set outside
        // the options.
        RequestBuilder<Drawable> requestBuilder = GlideApp.with(context)
                .load(imageUrl)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadingFailed(imageUrl, imageView);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadingComplete(imageUrl, imageView);
                        }
                        return false;
                    }
                })
                .apply(requestOptions);

        return requestBuilder;
    }


    /**
     * roundCorner的Transform
     *
     * @param roundingRadius 圆角的半径 单位是PX
     */
    private RequestOptions roundedTransform(int roundingRadius) {
        // Rounds each corner with a radius of roundingRadius pixels, wrapped in its own
        // RequestOptions for apply().
        return applyTransform(new RoundedCorners(roundingRadius));
    }

    private RequestOptions circleCropOptions() {
        Transformation<Bitmap> circleTransform = new CircleCrop();
        return applyTransform(circleTransform);
    }

    /**
     * Wraps one Bitmap transformation in fresh options, so the circle and round variants can layer
     * it onto buildRequest's request.
     */
    private RequestOptions applyTransform(Transformation<Bitmap> transformation) {
        return new RequestOptions()
                .transform(transformation);
    }

    @Override
    public void clearLoad(Context context, View imageView) {
        // Cancels any pending Glide load for the view and releases the resource it holds.
        GlideApp.with(context).clear(imageView);
    }

    @Override
    public void showImage(Context context, String imageUrl, ImageView imageView, int placeHolder, ImageLoadListener listener) {
       // Plain load with no transform; into() starts the request and binds it to imageView.
       buildRequest(context, imageUrl, imageView, placeHolder, listener).into(imageView);
    }

    @Override
    public void showImageCircle(Context context, String imageUrl, ImageView imageView, int placeHolder, ImageLoadListener listener) {
        // Same request as the plain showImage, with a circle crop applied on top of the shared
        // settings.
        buildRequest(context, imageUrl, imageView, placeHolder, listener).apply(circleCropOptions()).into(imageView);
    }

    @Override
    public void showImageRound(Context context, String imageUrl, ImageView imageView, int roundPx, int placeHolder, ImageLoadListener listener) {
        buildRequest(context, imageUrl, imageView, placeHolder, listener).apply(roundedTransform(roundPx)).into(imageView);
    }

    @Override
    public void showImage(Context context, String imageUrl, ImageView imageView, ImageOptions options, ImageLoadListener listener) {
        // On this path ImageOptions decides the placeholders, transform and caching instead of a
        // fixed placeholder id.
        buildRequestWithOptions(context, imageUrl, imageView, options, listener).into(imageView);
    }
}
