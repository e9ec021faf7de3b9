/*
 * Loads remote images into ImageView widgets through the Universal Image Loader singleton. Callers
 * pick one of the shared DisplayImageOptions presets and an integer type code. showImage maps the
 * code to a URL postfix, addPostfix appends it unless the URL already has one or is a local file,
 * and displayImage passes the result to ImageLoader only after the loader has been initialized.
 * cancel stops a pending load for a view. findBitmapFromCache reads back what the loader cached,
 * checking memory first and then disk.
 */
package im.xingzhe.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import im.xingzhe.App;
import im.xingzhe.R;

import java.io.File;
import java.util.List;

public class ImageLoaderUtil {
	
	/**
	 * Created lazily by getInstance. The object holds no state of its own; the presets below are
	 * static, so the instance only serves as the receiver for the instance methods.
	 */
	private static ImageLoaderUtil imageLoaderUtil;

	/**
	 * Type codes accepted by showImage; each handled code selects one fixed postfix. The
	 * SHOW_MEDAL_TYPE_ values at the end are not cases in that switch, so passing them loads
	 * nothing.
	 */
	public static final int SHOW_IMAGE_NEWS_LIST                 = 3;
	public static final int SHOW_IMAGE_RECOMMENDATION_DORRORIX      = 4;
	public static final int SHOW_IMAGE_BANNER                    = 5;
	public static final int SHOW_IMAGE_ARTICLE                   = 7;
	public static final int SHOW_IMAGE_NO_POSTFIX                = 8;
	public static final int SHOW_IMAGE_WIDTH_MATCH_HEIGHT_WRAP   = 6;
	public static final int SHOW_IMAGE_SIZE_100DP                = 13;
	public static final int SHOW_IMAGE_SIZE_210DP                = 14;
	public static final int SHOW_IMAGE_SIZE_50DP                 = 10;
	public static final int SHOW_IMAGE_SIZE_60DP                 = 11;
	public static final int SHOW_IMAGE_SIZE_90DP                 = 12;
	public static final int SHOW_IMAGE_TOPIC_DETAIL              = 9;
	public static final int SHOW_IMAGE_CLUB_NEWS_SEGMENT         = 15;
	public static final int SHOW_MEDAL_TYPE_NORMAL               = 0;
	public static final int SHOW_MEDAL_TYPE_BIG                  = 1;
	public static final int SHOW_MEDAL_TYPE_SMALL                = 2;

	/**
	 * Shared presets, built once when the class loads and reused by every caller. Every preset
	 * decodes to RGB_565, which has no alpha channel, honours EXIF orientation, and caches in both
	 * memory and disk. They differ only in placeholder drawables and displayer.
	 */
	public static DisplayImageOptions medalOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.medal_defalut)
			.showImageOnFail(R.drawable.medal_defalut)
			.showImageOnLoading(R.drawable.medal_defalut)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	public static DisplayImageOptions picOptions = new DisplayImageOptions.Builder()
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
	 * Unlike picOptions, the placeholder shown while loading or for an empty URI differs from the
	 * one shown on failure.
	 */
	public static DisplayImageOptions emptyOptions = new DisplayImageOptions.Builder()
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
	 * dp2px runs during static initialization, so App.getContext() must already return a usable
	 * context the first time this class is touched. The corner radius is 4 dp converted to pixels
	 * for the current screen.
	 */
	public static DisplayImageOptions grayPicOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.xingzhe_gray)
			.showImageForEmptyUri(R.drawable.xingzhe_gray)
			.showImageOnFail(R.drawable.xingzhe_gray)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(DensityUtil.dp2px(App.getContext(),4)))
			.considerExifParams(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	public static DisplayImageOptions roundPicOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_placeholder)
			.showImageForEmptyUri(R.drawable.ic_placeholder)
			.showImageOnFail(R.drawable.ic_placeholder)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(DensityUtil.dp2px(App.getContext(),4)))
			.considerExifParams(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	/**
	 * No displayer is set, so the library's default display is used, with no fade and no corner
	 * rounding.
	 */
	public static DisplayImageOptions roundOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.xingzhe_default_icon_discovery)
			.showImageOnLoading(R.drawable.xingzhe_default_icon_discovery)
			.showImageForEmptyUri(R.drawable.xingzhe_default_icon_discovery)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	/**
	 * Fades in over 200 ms, shorter than the 500 ms used by picOptions and emptyOptions.
	 */
	public static DisplayImageOptions mapOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.summary_default_map)
			.showImageOnLoading(R.drawable.summary_default_map)
			.showImageOnFail(R.drawable.summary_default_map)
			.displayer(new FadeInBitmapDisplayer(200))
			.considerExifParams(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	public static DisplayImageOptions thumbImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.event_thumb_default)
			.showImageForEmptyUri(R.drawable.event_thumb_default)
			.showImageOnFail(R.drawable.event_thumb_default)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();


	public static ImageLoaderUtil getInstance() {

		// The unsynchronized test skips locking once the instance exists. The second test inside
		// the lock stops two threads that both saw null from each creating an object.
		if (imageLoaderUtil == null) {
			synchronized (ImageLoaderUtil.class) {
				if (imageLoaderUtil == null) {
					imageLoaderUtil = new ImageLoaderUtil();
				}
			}
		}

		return imageLoaderUtil;

	}


	/**
	 * 
	 * @param options 不为null
	 */
	public void showImage(String photoUrl,ImageView image,DisplayImageOptions options,int showImageType){
		// Forwards with a null listener.
		if (image == null){
			return;
		}
		showImage(photoUrl,image,options,null,showImageType);
	}


	/**
	 * 
	 * @param options 不为null
	 * @param imageLoadingListener 可为null
	 */
	public void showImage(String photoUrl,ImageView image,DisplayImageOptions options,ImageLoadingListener imageLoadingListener,int showImageType){
		if (image == null){
			return;
		}
		switch (showImageType) {
		case SHOW_IMAGE_NEWS_LIST:
			try {
				// The two postfixes differ only in their last segment; the WebP form is chosen
				// only when versionGeFour is true.
				if(versionGeFour()) {// 高版本使用WebP
					displayImage(addPostfix(photoUrl,"!/both/210x134/format/webp"), image, options, imageLoadingListener);
				}else {
					displayImage(addPostfix(photoUrl,"!/both/210x134/quality/75"), image, options, imageLoadingListener);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case SHOW_IMAGE_RECOMMENDATION_DORRORIX:
			try {
				displayImage(addPostfix(photoUrl,"!dorrorixThumb"), image, options, imageLoadingListener);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case SHOW_IMAGE_BANNER:
			try {
				displayImage(addPostfix(photoUrl,"!discoverBanner"), image, options, imageLoadingListener);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case SHOW_IMAGE_WIDTH_MATCH_HEIGHT_WRAP:
			try {
				displayImage(addPostfix(photoUrl,"!w.2x"), image, options, imageLoadingListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case SHOW_IMAGE_ARTICLE:
			try {
				displayImage(addPostfix(photoUrl,"!infoCover"), image, options, imageLoadingListener);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case SHOW_IMAGE_NO_POSTFIX:
			try {
				// An empty postfix leaves the URL as is, so this case adds only the null-view and
				// initialization checks of displayImage.
				displayImage(addPostfix(photoUrl,""), image, options, imageLoadingListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case SHOW_IMAGE_TOPIC_DETAIL:
			try {
				displayImage(addPostfix(photoUrl,"!bangAvatar"), image, options, imageLoadingListener);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case SHOW_IMAGE_SIZE_50DP:
			try {
				displayImage(addPostfix(photoUrl,"!medal.S"), image, options, imageLoadingListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case SHOW_IMAGE_SIZE_60DP:
			try {
				displayImage(addPostfix(photoUrl,"!avatar"), image, options, imageLoadingListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case SHOW_IMAGE_SIZE_90DP:
			try {
				displayImage(addPostfix(photoUrl,"!club.sm"), image, options, imageLoadingListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case SHOW_IMAGE_SIZE_100DP:
			try {
				if(versionGeFour()) {// 高版本使用WebP
					displayImage(addPostfix(photoUrl,"!/both/146x146/format/webp"), image, options, imageLoadingListener);
				}else {
					displayImage(addPostfix(photoUrl,"!/both/146x146/quality/75"), image, options, imageLoadingListener);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case SHOW_IMAGE_SIZE_210DP:
			try {
				// No version check here: this case always uses the quality postfix.
				displayImage(addPostfix(photoUrl,"!/both/380x380/quality/75"), image, options, imageLoadingListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case SHOW_IMAGE_CLUB_NEWS_SEGMENT:
			try {
				// Always the WebP postfix, whatever the API level.
				displayImage(addPostfix(photoUrl,"!/both/610x260/format/webp"), image, options, imageLoadingListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Unlisted codes fall through without touching the view, so it keeps whatever it showed
		// before.
		default:
			break;
		}

	}
	/*
	 * 添加处理后缀
	 */
	public String addPostfix(String str , String postfix) {
		if(TextUtils.isEmpty(str) || str.contains("!") || str.contains("file://") ) {
			return str;
		}
		return str + postfix;
	}

	public void displayImage(String photoUrl,ImageView image,DisplayImageOptions options,ImageLoadingListener imageLoadingListener){

		if(image != null){
			// If ImageLoader has not been configured yet, the call is dropped with no listener
			// callback, and the view keeps its current content.
			if(ImageLoader.getInstance().isInited()){
				try {
					// ImageViewAware wraps the view so the loader can size the decode to it and
					// track which task belongs to that view.
					ImageLoader.getInstance().displayImage(photoUrl, new ImageViewAware(image), options,imageLoadingListener);
                }catch (Exception e){
                    e.printStackTrace();
                }

			}
		}
	}

	public void cancel(ImageView iv){

		if(iv != null){
			try {
				// Cancels the loader task bound to this view, if there is one; any exception is
				// only logged.
				ImageLoader.getInstance().cancelDisplayTask(iv);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 根据链接查找本地缓存图片
	 * 
	 * @param picUrl
	 * @return
	 */
	public Bitmap findBitmapFromCache(String picUrl) {
		// Both caches are keyed by the exact URI given to the loader, so callers must pass the URL
		// as it was after addPostfix, not the bare one.
		if (TextUtils.isEmpty(picUrl)) {
			return null;
		}
		// 先查找内存
		List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(picUrl, ImageLoader.getInstance().getMemoryCache());
		if (bitmaps != null && !bitmaps.isEmpty()) {
			return bitmaps.get(0);
		} else { // 查找本地磁盘
			File file = DiskCacheUtils.findInCache(picUrl, ImageLoader.getInstance().getDiskCache());
			if(file != null && file.exists()) {
				// The disk copy is decoded at full size with no sampling; a failed decode returns
				// null.
				return BitmapFactory.decodeFile(file.getAbsolutePath());
			}
		}
		return null;
	}

	private boolean versionGeFour() {
		// True on API levels above JELLY_BEAN_MR1, that is, API 18 and later.
		return (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 );
	}
}
