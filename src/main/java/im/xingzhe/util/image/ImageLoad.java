/*
 * Fluent builder that collects a URL, an optional suffix, a placeholder, a shape and a corner
 * radius, then hands one request to a lazily created delegate that does the loading. Setters only
 * store values and return the same object, so they can be chained in any order before show or
 * showWithOption. Both paths first fall back to the view's context when none was given, then
 * append the suffix to the URL. The options path ignores type, placeholder and radius.
 */
package im.xingzhe.util.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import im.xingzhe.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 图片加载
 */

public class ImageLoad implements AbstractImageLoad {

    public static final int IMAGE_TYPE_NORMAL = 0;
    public static final int IMAGE_TYPE_CIRCLE = 1;
    public static final int IMAGE_TYPE_ROUND = 2;

    @Retention(RetentionPolicy.SOURCE)
    private @interface ImageType {}

    private int placeholder = R.drawable.xingzhe_default_icon;
    private int roundRadius = -1;   // 圆角图片的半径
    private String imageUrl;
    private String postfix = null;
    private @ImageType int type = IMAGE_TYPE_NORMAL;
    private Context mContext;
    private IImageLoadDelegate imageLoadDelegate;

    public ImageLoad with(Context context) {
        mContext = context;
        return this;
    }

    public ImageLoad imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    //占位图标
    public ImageLoad placeholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public ImageLoad type(@ImageType int type) {
        this.type = type;
        return this;
    }

    //圆角的半径大小
    public ImageLoad roundRadius(int roundingRadius) {
        this.roundRadius = roundingRadius;
        return this;
    }

    //图片地址后缀
    public ImageLoad postfix(String postfix) {
        this.postfix = postfix;
        return this;
    }

    //懒加载获取对应的图片加载实现
    private IImageLoadDelegate getImageLoadDelete() {
        // The delegate is created on first use and reused by later show calls on this same object.
        if (imageLoadDelegate == null) {
            imageLoadDelegate = new ImageLoadDelegateImpl();
        }
        return imageLoadDelegate;
    }

    private String addPostfix(String photoUrl, String postfix) {
        if (!TextUtils.isEmpty(photoUrl) && !photoUrl.contains("!") && !photoUrl.contains("file://") && !TextUtils.isEmpty(postfix)) {
            return photoUrl + postfix;
        }
        return photoUrl;
    }

    @Override
    public void show(ImageView imageView) {
        show(imageView, null);
    }

    @Override
    public void show(ImageView imageView, ImageLoadListener loadListener) {
        // A context given through with() is used first; otherwise the view's context is stored and
        // kept for later calls on this object.
        if (mContext == null) {
            mContext = imageView.getContext();
        }
        // A type other than the three constants matches no case, so nothing is loaded.
        switch (type) {
            case IMAGE_TYPE_NORMAL:
                getImageLoadDelete().showImage(mContext, addPostfix(imageUrl, postfix), imageView, placeholder, loadListener);
                break;
            case IMAGE_TYPE_ROUND:
                getImageLoadDelete().showImageRound(mContext, addPostfix(imageUrl, postfix), imageView, roundRadius, placeholder, loadListener);
                break;
            case IMAGE_TYPE_CIRCLE:
                getImageLoadDelete().showImageCircle(mContext, addPostfix(imageUrl, postfix), imageView, placeholder, loadListener);
                break;
        }
    }

    @Override
    public void showWithOption(ImageView imageView, ImageLoadOptions imageLoadOptions) {
        showWithOption(imageView, imageLoadOptions, null);
    }

    @Override
    public void showWithOption(ImageView imageView, ImageLoadOptions imageLoadOptions, ImageLoadListener loadListener) {
        if (mContext == null) {
            mContext = imageView.getContext();
        }
        getImageLoadDelete().showImage(mContext, addPostfix(imageUrl, postfix), imageView, imageLoadOptions, loadListener);
    }

}
