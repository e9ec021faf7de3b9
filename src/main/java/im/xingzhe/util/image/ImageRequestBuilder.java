/*
 * Collects a URL, placeholder, postfix, display type and optional Context through chained setters,
 * then hands the load to an ImageEngine when show or showWithOption is called. The engine is
 * created lazily as a GlideImageEngine, and each show call first appends the postfix to the URL.
 * show picks the plain, circle or round engine call by imageType. showWithOption ignores the type
 * and placeholder and passes ImageOptions instead.
 */
package im.xingzhe.util.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.IntDef;

import im.xingzhe.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ImageRequestBuilder implements ImageLoader2 {

    /**
     * 常用的imageType
     */
    public static final int IMAGE_TYPE_NORMAL = 0; //一般的imageview
    public static final int IMAGE_TYPE_CIRCLE = 1; //circleImageView
    public static final int IMAGE_TYPE_ROUND = 2; //roundImageView

    private Context context;
    private String url;
    /**
     * Used unless placeholder() is called; showWithOption does not use it, since ImageOptions
     * governs the images there.
     */
    private int placeholderRes = R.drawable.xingzhe_default_icon;
    private ImageEngine engine;
    /**
     * Passed as-is to showImageRound; only IMAGE_TYPE_ROUND reads it.
     */
    private int roundRadius = -1;
    private String postfix = null;
    private int imageType = IMAGE_TYPE_NORMAL;


    @IntDef({IMAGE_TYPE_NORMAL, IMAGE_TYPE_CIRCLE, IMAGE_TYPE_ROUND})
    @Retention(RetentionPolicy.SOURCE)
    private @interface ImageTypeDef {
    }


    private String addPostfix(String photoUrl, String postFix) {
        if (TextUtils.isEmpty(photoUrl) || photoUrl.contains("!") || photoUrl.contains("file://")) {
            return photoUrl;
        } else {
            if (!TextUtils.isEmpty(postFix)) {
                return photoUrl + postFix;
            } else {
                return photoUrl;
            }
        }
    }


    private ImageEngine getEngine() {
        // One engine per builder, created on first use.
        if (engine == null) {
            engine = new GlideImageEngine();
        }
        return engine;
    }

    /**
     * @param imageUrl 图片的连接地址
     */
    public ImageRequestBuilder imageUrl(String imageUrl) {
        this.url = imageUrl;
        return this;
    }

    /**
     * 添加自定义初始化图片 不设置默认使用系统默认
     *
     * @param placeholder 图片对应的drawable的id
     */
    public ImageRequestBuilder placeholder(int placeholder) {
        this.placeholderRes = placeholder;
        return this;
    }

    /**
     * 设置图片处理的后缀名称
     *
     * @param postfix 后缀名
     */
    public ImageRequestBuilder postfix(String postfix) {
        this.postfix = postfix;
        return this;
    }


    public ImageRequestBuilder roundRadius(int roundingRadius) {
        this.roundRadius = roundingRadius;
        return this;
    }

    /**
     * 按设置的图片显示类型加载图片
     *
     * @param imageView    显示图片的imageview
     * @param loadListener 添加图片加载的回调监听
     */
    @Override
    public void show(ImageView imageView, ImageLoadListener loadListener) {
        // Falls back to the view's Context. Once set it is kept, so later calls on this builder
        // reuse that first Context.
        if (context == null) {
            context = imageView.getContext();
        }
        switch (imageType) {
            case IMAGE_TYPE_NORMAL:
                getEngine().showImage(context, addPostfix(url, postfix), imageView, placeholderRes, loadListener);
                break;
            case IMAGE_TYPE_CIRCLE:
                getEngine().showImageCircle(context, addPostfix(url, postfix), imageView, placeholderRes, loadListener);
                break;
            case IMAGE_TYPE_ROUND:
                getEngine().showImageRound(context, addPostfix(url, postfix), imageView, roundRadius, placeholderRes, loadListener);
                break;
            // An imageType outside the three codes starts no load and never calls loadListener.
            default:
                break;
        }
    }

    /**
     * 在有自定义参数的情况下加载图片 会对ImageOptions的具体的设置项目进行判断
     * 通过GLIDE的request链加载图片
     *
     * @param imageView    显示图片的imageview
     * @param options      图片的设置选项
     * @param loadListener 添加图片加载的回调监听，以满足更多的图片加载的场景需求
     */
    @Override
    public void showWithOption(ImageView imageView, ImageOptions options, ImageLoadListener loadListener) {
        if (context == null) {
            context = imageView.getContext();
        }
        getEngine().showImage(context, addPostfix(url, postfix), imageView, options, loadListener);
    }

    /**
     * 加载不带自定义图片数据的加载
     *
     * @param imageView 显示图片的imageview
     */
    @Override
    public void show(ImageView imageView) {
        // Passing a null listener means no events are reported, because the engine's callbacks
        // check for null.
        show(imageView, null);
    }

    /**
     * 在有自定义参数的情况下加载图片 会对ImageOptions的具体的设置项目进行判断
     * 通过GLIDE的request链加载图片
     *
     * @param imageView 显示图片的imageview
     * @param options   图片的设置选项
     */
    @Override
    public void showWithOption(ImageView imageView, ImageOptions options) {
        showWithOption(imageView, options, null);
    }

    /**
     * 设置图片显示类型
     */
    public ImageRequestBuilder type(@ImageTypeDef int type) {
        this.imageType = type;
        return this;
    }


    public ImageRequestBuilder with(Context mContext) {
        this.context = mContext;
        return this;
    }

}
