/*
 * Loads remote or local images into views through Glide, using a single lazily created instance.
 * Each public show method may first add a postfix to the URL with appendPostfix. It then asks
 * buildDefaultGlideRequest or buildGlideRequest for a request, which comes back null when the
 * context is a finishing or destroyed Activity. Finally it may apply a circle or rounded-corner
 * transformation before loading into the target. Overloads without a defaultResId use the shared
 * default icon for the placeholder, error and null-URL cases, and medal loads use a medal default
 * resource instead.
 */
package im.xingzhe.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import im.xingzhe.R;
import im.xingzhe.common.config.GlideApp;

@Deprecated
public class GlideImageLoader {

    /**
     * Set once by getInstance and kept for the life of the process; the loader holds no other
     * state, so every caller shares the same stateless object.
     */
    private static GlideImageLoader instance;

    private GlideImageLoader() {

    }

    /**
     * Medal display sizes accepted by showMedal; any other value falls through the switch and
     * loads nothing.
     */
    public static final int SHOW_MEDAL_TYPE_NORMAL = 0;
    public static final int SHOW_MEDAL_TYPE_BIG = 1;
    public static final int SHOW_MEDAL_TYPE_SMALL = 2;
    public static final int SHOW_MEDAL_TYPE_NO_POSTFIX = 3;

    private String appendPostfix(@Nullable String photo, String postfix) {
        if (TextUtils.isEmpty(photo)
                || photo.contains("!")
                || photo.contains("file://")) {
            return photo;
        } else {
            return photo + postfix;
        }
    }

    private RequestOptions circleOptions() {
        return transformOptions(new CircleCrop());
    }

    @Nullable
    private RequestBuilder buildDefaultGlideRequest(String photoUrl, Context context) {
        // Uses the shared default icon as the placeholder, error and fallback image.
        return buildGlideRequest(photoUrl, R.drawable.xingzhe_default_icon, context);
    }

    @Nullable
    private RequestBuilder buildGlideRequest(String photoUrl, int defaultResId, Context context) {
        // Glide.with fails for a destroyed Activity, so this returns null and every caller checks
        // for null and skips the load.
        if (!GlideImageLoader.isValidContextForGlide(context)) {
            return null;
        }
        // One resource covers three cases: the placeholder while loading, the error image on a
        // failed load, and the fallback when photoUrl is null. DiskCacheStrategy.ALL keeps both
        // the source data and the transformed result on disk.
        return GlideApp.with(context).load(photoUrl)
                .placeholder(defaultResId)
                .error(defaultResId)
                .fallback(defaultResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Nullable
    private RequestBuilder buildGlideRequestForView(String photoUrl, int defaultResId, ImageView view) {
        if (!GlideImageLoader.isValidContextForGlide(view.getContext())) {
            return null;
        }
        // Unlike buildGlideRequest, this passes the view itself to GlideApp.with, so the load
        // follows the lifecycle of the view's host rather than the context's.
        return GlideApp.with(view).load(photoUrl)
                .placeholder(defaultResId)
                .error(defaultResId)
                .fallback(defaultResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * Returns a new options object on each call, so applying it to one request does not change
     * another.
     */
    private RequestOptions transformOptions(Transformation<Bitmap> transformation) {
        return new RequestOptions()
                .transform(transformation);
    }

    private RequestOptions roundedOptions(int corner) {
        return transformOptions(new RoundedCorners(corner));
    }



    public static GlideImageLoader getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }

        return instance;
    }

    /**
     * 判断Context在 Glide.with(context) 时是否合法
     */
    public static boolean isValidContextForGlide(final Context context) {
        if (context == null) {
            return false;
        }
        // Only Activity contexts are checked further; application and other contexts pass as long
        // as they are non-null.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**显示头像相关**/
    public void showImage(String photoUrl, ImageView imageView) {
        RequestBuilder request =  buildDefaultGlideRequest(photoUrl, imageView.getContext());
        if (request == null) {
            return;
        }
        request.into(imageView);
    }

    public void showImageCirle(String photoUrl, ImageView imageView) {
        RequestBuilder request =  buildDefaultGlideRequest(photoUrl, imageView.getContext());
        if (request == null) {
            return;
        }
        // circleOptions crops the loaded bitmap to a circle before it is shown.
        request.apply(circleOptions()).into(imageView);
    }
    public void showImageRound(String photoUrl, ImageView imageView, int round) {
        RequestBuilder request =  buildDefaultGlideRequest(photoUrl, imageView.getContext());
        if (request == null) {
            return;
        }
        // round is handed to RoundedCorners as the corner radius in pixels.
        request.apply(roundedOptions(round)).into(imageView);
    }

    /**
     * Adds postfix through appendPostfix before building the request, then rounds the corners with
     * radius round.
     */
    public void showImageroung(String photoUrl, ImageView imageView, int round, String postfix) {
        String urlResult = appendPostfix(photoUrl, postfix);
        RequestBuilder request =  buildDefaultGlideRequest(urlResult, imageView.getContext());
        if (request == null) {
            return;
        }
        request.apply(roundedOptions(round)).into(imageView);

    }

    /**显示勋章相关**/
    public void showMedal(String medalPhoto, ImageView imageView, int type) {

        switch (type) {
            case SHOW_MEDAL_TYPE_BIG:
                // An empty postfix leaves the URL unchanged, so BIG and NORMAL load the same
                // image.
                showImage(appendPostfix(medalPhoto, ""), imageView, R.drawable.medal_defalut);
                break;

            case SHOW_MEDAL_TYPE_NORMAL:
                showImage(appendPostfix(medalPhoto, ""), imageView, R.drawable.medal_defalut);
                break;

            case SHOW_MEDAL_TYPE_SMALL:
                showImage(appendPostfix(medalPhoto, "!medal.S"), imageView, R.drawable.medal_defalut);
                break;

            case SHOW_MEDAL_TYPE_NO_POSTFIX:
                // Bypasses appendPostfix and so gives the same URL as the BIG and NORMAL cases.
                showImage(medalPhoto, imageView, R.drawable.medal_defalut);
                break;
        }

    }
    /**
     * Overloads that take a postfix but no defaultResId still fall back to the shared default
     * icon.
     */
    public void showImage(String photoUrl, ImageView imageView, String postfix) {
        String urlResult = appendPostfix(photoUrl, postfix);
        RequestBuilder request =  buildDefaultGlideRequest(urlResult, imageView.getContext());
        if (request == null) {
            return;
        }
        request.into(imageView);
    }

    public void showImageCirle(String photoUrl, ImageView imageView, String postfix) {
        String urlResult = appendPostfix(photoUrl, postfix);
        RequestBuilder request =  buildDefaultGlideRequest(urlResult, imageView.getContext());
        if (request == null) {
            return;
        }
        request.apply(circleOptions()).into(imageView);
    }
    /**
     * Overloads that take defaultResId use that resource instead of the default icon for the
     * placeholder, error and fallback images.
     */
    public void showImageRound(String photoUrl, ImageView imageView, int round, int defaultResId) {
        RequestBuilder request =  buildGlideRequest(photoUrl, defaultResId, imageView.getContext());
        if (request == null) {
            return;
        }
        request.apply(roundedOptions(round)).into(imageView);
    }
    public void showImage(String photoUrl, ImageView imageView, int defaultResId) {
        RequestBuilder request =  buildGlideRequest(photoUrl, defaultResId, imageView.getContext());
        if (request == null) {
            return;
        }
        request.into(imageView);
    }
    public void showImageCirle(String photoUrl, ImageView imageView, int defaultResId) {
        RequestBuilder request =  buildGlideRequest(photoUrl, defaultResId, imageView.getContext());
        if (request == null) {
            return;
        }
        request.apply(circleOptions()).into(imageView);
    }

    public void showImageRound(String photoUrl, ImageView imageView, int round, String postfix, int defaultResId) {
        String urlResult = appendPostfix(photoUrl, postfix);
        RequestBuilder request =  buildGlideRequest(urlResult, defaultResId, imageView.getContext());
        if (request == null) {
            return;
        }
        request.apply(roundedOptions(round)).into(imageView);
    }


    public void showImage(String photoUrl, final TextView textView, int defaultResId) {
        RequestBuilder request = buildGlideRequest(photoUrl, defaultResId, textView.getContext());
        if (request == null) {
            return;
        }
        // A TextView is not an ImageView target, so a CustomTarget puts the loaded drawable into
        // the view's background.
        request.into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Glide calls this when the request is cleared. Replacing the background with the
                // placeholder, which may be null, stops the view from showing a drawable that
                // Glide may reuse.
                textView.setBackground(placeholder);
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                textView.setBackground(resource);
            }
        });
    }

    public void showImageCirle(String photoUrl, ImageView imageView, String postfix, int defaultResId) {
        String urlResult = appendPostfix(photoUrl, postfix);
        RequestBuilder request =  buildGlideRequest(urlResult, defaultResId, imageView.getContext());
        if (request == null) {
            return;
        }
        request.apply(circleOptions()).into(imageView);
    }

    public void showImage(String photoUrl, ImageView imageView, String postfix, int defaultResId) {
        String urlResult = appendPostfix(photoUrl, postfix);
        RequestBuilder request =  buildGlideRequest(urlResult, defaultResId, imageView.getContext());
        if (request == null) {
            return;
        }
        request.into(imageView);
    }
}
