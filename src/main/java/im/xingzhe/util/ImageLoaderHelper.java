/*
 * Wraps the shared image loader singleton. showImage maps an int display code to a URL suffix,
 * addPostfix appends it, and displayImage hands the result to the loader through an
 * ImageViewAware, but only after checking that the view is non-null and the loader is initialized.
 * findBitmapFromCache looks a URL up in the loader's memory cache and then its disk cache, without
 * starting a download. The static DisplayImageOptions fields bundle placeholder, failure and
 * empty-Uri drawables with RGB_565 decoding, EXIF handling and memory plus disk caching, for
 * callers to pass in. Exceptions from loader calls are printed, not thrown.
 */
package im.xingzhe.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import im.xingzhe.App;
import im.xingzhe.R;

import java.io.File;
import java.util.List;

/**
 * The int codes below pick a suffix in showImage. The medal codes 0, 1 and 2 have no case in that
 * switch, so passing one displays nothing.
 */
public class ImageLoaderHelper {

    /**
     * 没有加后缀
     */
    public static final int SHOW_IMAGE_NO_POSTFIX = 8;
    /**
     * 没有尺寸限制的图片列表展示
     */
    public static final int SHOW_IMAGE_NEWS_LIST = 3;
    /**
     * 热门路书首页推荐
     */
    public static final int SHOW_IMAGE_RECOMMENDATION_DORRORIX = 4;
    /**
     * 宽度填充屏幕,展示Banner图
     */
    public static final int SHOW_IMAGE_BANNER = 5;
    /**
     * 宽度填充屏幕,高度自适应
     */
    public static final int SHOW_IMAGE_WIDTH_MATCH_HEIGHT_WRAP = 6;
    /**
     * 资讯文章头图展示
     */
    public static final int SHOW_IMAGE_ARTICLE = 7;
    /**
     * 帖子详情
     */
    public static final int SHOW_IMAGE_TOPIC_DETAIL = 9;

    /**
     * 50dp 的medal
     */
    public static final int SHOW_IMAGE_SIZE_50DP = 10;

    /**
     * 60dp 的用户头像
     */
    public static final int SHOW_IMAGE_SIZE_60DP = 11;

    /**
     * 90dp 的俱乐部头像
     */
    public static final int SHOW_IMAGE_SIZE_90DP = 12;

    /**
     * 100dp 的图
     */
    public static final int SHOW_IMAGE_SIZE_100DP = 13;

    /**
     * 210dp 的图
     */
    public static final int SHOW_IMAGE_SIZE_210DP = 14;

    /**
     * 俱乐部资讯列表图片分段展示
     */
    public static final int SHOW_IMAGE_CLUB_NEWS_SEGMENT = 15;

    /**
     * Medal的显示大图
     */
    public static final int SHOW_MEDAL_TYPE_BIG = 1;
    /**
     * Medal普通大小
     */
    public static final int SHOW_MEDAL_TYPE_NORMAL = 0;

    /**
     * Medal小图
     */
    public static final int SHOW_MEDAL_TYPE_SMALL = 2;



    /**
     * Lazily created shared instance. The class keeps no per-instance state, so every caller sees
     * the same behaviour.
     */
    private static ImageLoaderHelper instance;

    /**
     * Double-checked creation: the lock is taken only while instance is still null.
     */
    public static ImageLoaderHelper getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderHelper.class) {
                if (instance == null) {
                    instance = new ImageLoaderHelper();
                }
            }
        }
        return instance;
    }


    /**
     * 在imageLoader单例已初始化成功的情况下，展示其封装实现
     *
     * @param photoUrl 图片地址
     * @param imageView 控件
     * @param displayImageOptions 控制参数
     * @param listener 监听接口
     */
    public void displayImage(String photoUrl, ImageView imageView, DisplayImageOptions displayImageOptions, ImageLoadingListener listener) {
        // Returns silently when the view is null or the loader singleton has not been initialized.
        // A call made before the loader is set up shows nothing and never reaches the listener.
        if (imageView == null || !ImageLoader.getInstance().isInited()) {
            return;
        }

        try {
            // The ImageViewAware ties the request to this view, which lets cancel below stop it
            // through the same ImageView.
            ImageAware imageAware = new ImageViewAware(imageView);
            ImageLoader.getInstance().displayImage(photoUrl, imageAware, displayImageOptions, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the loader to stop any pending display task for this view. A null view is ignored.
     */
    public void cancel(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        try {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param photoUrl 源图片地址
     * @param scaleType 展示类型
     */
    public void showImage(String photoUrl, ImageView imageView, DisplayImageOptions displayImageOptions, int scaleType) {
        // Same as the five-argument form with no listener; that form repeats the null check.
        if (imageView == null) {
            return;
        }
        showImage(photoUrl, imageView, displayImageOptions, null, scaleType);
    }

    public void showImage(String photoUrl, ImageView imageView, DisplayImageOptions displayImageOptions, ImageLoadingListener listener, int scaleType) {

        if (imageView == null) {
            return;
        }

        // Each case picks one suffix and calls displayImage. The no-postfix, news list, 100dp,
        // 210dp and club news cases append an empty string, so their URL passes through unchanged.
        switch (scaleType) {
            case SHOW_IMAGE_ARTICLE:
                try {
                    displayImage(addPostfix(photoUrl, "!infoCover"), imageView, displayImageOptions, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case SHOW_IMAGE_NO_POSTFIX:
                try {
                    displayImage(addPostfix(photoUrl, ""), imageView, displayImageOptions, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SHOW_IMAGE_NEWS_LIST:
            case SHOW_IMAGE_SIZE_100DP:

                try {
                    if (isEnabled()) {
                        displayImage(addPostfix(photoUrl, ""), imageView, displayImageOptions, listener);
                    }else {
                        displayImage(addPostfix(photoUrl, "") , imageView, displayImageOptions, listener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case SHOW_IMAGE_SIZE_60DP:
                try {
                    displayImage(addPostfix(photoUrl, "!avatar"), imageView, displayImageOptions, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SHOW_IMAGE_SIZE_90DP:
                try {
                    displayImage(addPostfix(photoUrl, "!club.sm"), imageView, displayImageOptions, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SHOW_IMAGE_SIZE_50DP:
                try {
                    displayImage(addPostfix(photoUrl, "!medal.S"), imageView, displayImageOptions, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SHOW_IMAGE_RECOMMENDATION_DORRORIX:
                try {
                    displayImage(addPostfix(photoUrl, "!dorrorixThumb"), imageView, displayImageOptions, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SHOW_IMAGE_BANNER:
                try {
                    displayImage(addPostfix(photoUrl, "!discoverBanner"), imageView, displayImageOptions, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SHOW_IMAGE_WIDTH_MATCH_HEIGHT_WRAP:
                try {
                    displayImage(addPostfix(photoUrl, "!w.2x"), imageView, displayImageOptions, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SHOW_IMAGE_TOPIC_DETAIL:
                try {
                    displayImage(addPostfix(photoUrl, "!bangAvatar"), imageView, displayImageOptions, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
           case SHOW_IMAGE_SIZE_210DP:
                try {
                    displayImage(addPostfix(photoUrl, ""), imageView, displayImageOptions, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
           case SHOW_IMAGE_CLUB_NEWS_SEGMENT:
                try {
                    displayImage(addPostfix(photoUrl, ""), imageView, displayImageOptions, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Codes with no case load nothing and never notify the listener.
            default:
                break;
        }
    }

    public String addPostfix(String photoUrl, String postFix) {
        String retUrl = photoUrl;
        if (!TextUtils.isEmpty(photoUrl)
                && !photoUrl.contains("!")
                && !photoUrl.contains("file://")) {
            retUrl = photoUrl + postFix;
        }
        return retUrl;
    }

    private boolean isEnabled() {
        return true;
    }

    public Bitmap findBitmapFromCache(String url) {
        if (TextUtils.isEmpty(url))
            return null;

        // Memory cache first: returns the first bitmap cached for this URI, at whatever size it
        // was stored.
        List<Bitmap> list = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }


        // Disk cache second. The file is decoded at full resolution with no sample size,
        // synchronously on the calling thread. Returns null when neither cache holds the URL.
        File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
        if (file != null && file.exists()) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }


    /**
     * One medal drawable covers loading, empty Uri and failure. No displayer is set, so the
     * library's default displayer is used.
     */
    public static DisplayImageOptions medalOptions =
            new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.medal_defalut)
                    .showImageOnFail(R.drawable.medal_defalut)
                    .showImageOnLoading(R.drawable.medal_defalut)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
    /**
     * Default icon for all three placeholder states, with a 500 ms fade-in.
     */
    public static DisplayImageOptions picOptions =
            new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.xingzhe_default_icon)
                    .showImageForEmptyUri(R.drawable.xingzhe_default_icon)
                    .showImageOnFail(R.drawable.xingzhe_default_icon)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

    /**
     * Unlike picOptions, the loading and empty-Uri states show an empty background, while failure
     * still shows the default icon.
     */
    public static DisplayImageOptions emptyOptions =
            new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_bg_empty)
                    .showImageForEmptyUri(R.drawable.default_bg_empty)
                    .showImageOnFail(R.drawable.xingzhe_default_icon)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
    /**
     * The 4dp corner radius is converted to pixels through App.getContext() when this class
     * initializes. The application context must therefore exist before ImageLoaderHelper is first
     * touched.
     */
    public static DisplayImageOptions grayPicOptions =
            new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.xingzhe_gray)
                    .showImageForEmptyUri(R.drawable.xingzhe_gray)
                    .showImageOnFail(R.drawable.xingzhe_gray)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(DensityUtils.dp2px(App.getContext(), 4f)))
                    .considerExifParams(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
    /**
     * Same 4dp rounding and RGB_565 decoding as grayPicOptions; only the placeholder drawable
     * differs.
     */
    public static DisplayImageOptions roundPicOptions =
            new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_placeholder)
                    .showImageForEmptyUri(R.drawable.ic_placeholder)
                    .showImageOnFail(R.drawable.ic_placeholder)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(DensityUtils.dp2px(App.getContext(), 4f)))
                    .considerExifParams(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

    /**
     * No displayer is set here, so images appear without rounding or fade. The discovery icon
     * covers loading, empty and failed states.
     */
    public static DisplayImageOptions roundOptions =
            new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.xingzhe_default_icon_discovery)
                    .showImageOnLoading(R.drawable.xingzhe_default_icon_discovery)
                    .showImageForEmptyUri(R.drawable.xingzhe_default_icon_discovery)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

    /**
     * Uses a 200 ms fade, shorter than the 500 ms of picOptions and emptyOptions, over the default
     * map drawable.
     */
    public static DisplayImageOptions mapOptions =
            new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.summary_default_map)
                    .showImageOnLoading(R.drawable.summary_default_map)
                    .showImageOnFail(R.drawable.summary_default_map)
                    .displayer(new FadeInBitmapDisplayer(200))
                    .considerExifParams(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
    /**
     * The event thumbnail drawable covers all three placeholder states, with no fade displayer
     * set.
     */
    public static DisplayImageOptions thumbImageOptions =
            new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.event_thumb_default)
                    .showImageForEmptyUri(R.drawable.event_thumb_default)
                    .showImageOnFail(R.drawable.event_thumb_default)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

}
