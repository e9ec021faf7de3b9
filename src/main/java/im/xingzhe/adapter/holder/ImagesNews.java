/*
 * Base holder for club news items that carry pictures. The constructor binds a photo-wall
 * container and a single image view from itemView. The setup methods then load picture URLs into
 * them with Glide, tag each image with its index and URL, and attach the inherited
 * previewPhotoListener. clearMultiImages and clearImage reset image views that no longer have a
 * picture. NewsImageListener resizes an image view once a Universal Image Loader load finishes.
 */
package im.xingzhe.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.util.Pair;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.ClubNewsAdapter;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.image.GlideUtils;

import java.lang.ref.WeakReference;

public abstract class ImagesNews extends BaseClubNews {

    /**
     * Universal Image Loader options that show the default news image while loading, for an empty
     * URI and on failure, with memory and disk caching.
     */
    private final static DisplayImageOptions announcementImageOption;

    static {
        announcementImageOption = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_news_img)
                .showImageOnFail(R.drawable.ic_default_news_img)
                .showImageOnLoading(R.drawable.ic_default_news_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    ViewGroup photoWall;
    ImageView singleImage;

    ImagesNews(Context content, ViewGroup parent, ClubNewsAdapter.ClubNewsCallback callback) {
        super(content, parent, callback);
        bindView(itemView);
    }

    /**
     * setupMultiImages and setupSingleImage fall back to these getters when their field is null,
     * so a subclass in this package can supply the view by overriding them.
     */
    ViewGroup getMultiImagesContainer() {
        return photoWall;
    }

    ImageView getSingleImageView() {
        return singleImage;
    }

    /**
     * Only children whose index is below picUrls.length are shown and loaded. Children at or
     * beyond that count keep their earlier state, and clearMultiImages hides them.
     */
    void setupMultiImages(ClubNews news, String[] picUrls) {
        ViewGroup imgContainer = photoWall == null ? getMultiImagesContainer() : photoWall;
        this.photoWall = imgContainer;
        if (photoWall == null) {
            return;
        }
        if (picUrls != null && picUrls.length > 0) {
            photoWall.setVisibility(View.VISIBLE);
            int childCount = photoWall.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Every child of the photo wall must be an ImageView, or this cast throws.
                ImageView imgView = (ImageView) photoWall.getChildAt(i);
                if (i < picUrls.length) {
                    // The tag pairs this index with the news' picture URL for previewPhotoListener.
                    imgView.setTag(new Pair<>(i, news.getPicUrl()));
                    imgView.setOnClickListener(previewPhotoListener);
                    imgView.setVisibility(View.VISIBLE);
                    // The size argument given to appendImagePath depends only on whether the news
                    // has a positive time.
                    String url = GlideUtils.Companion.appendImagePath(picUrls[i], news.getTime() > 0 ? 12 : 8);

                    GlideUtils.Companion.loadImage(imgView.getContext(), url, imgView, R.drawable.ic_default_news_img);

                }
            }
        }
    }

    void setupSingleImage(ClubNews news, String picUrl) {
        ImageView imgView = singleImage == null ? getSingleImageView() : singleImage;
        this.singleImage = imgView;

        if (singleImage == null) {
            return;
        }

        // The single image always takes index 0 and the picUrl argument, not the news object's
        // picture URL.
        imgView.setTag(new Pair<>(0, picUrl));
        imgView.setOnClickListener(previewPhotoListener);
        imgView.setVisibility(View.VISIBLE);

        // The old bitmap is cleared first so a recycled view does not show a previous picture
        // while the new one loads.
        imgView.setImageResource(0);

        // The "!club.big" suffix is added only when the time is positive, so "a.jpg" becomes
        // "a.jpg!club.big".
        String url = news.getTime() > 0 ? picUrl + "!club.big" : picUrl;
        GlideUtils.Companion.loadImage(singleImage.getContext(), url, singleImage, R.drawable.ic_default_news_img);
    }

    /**
     * Clears every child from fromIndex to the end. With 9 children and fromIndex 3, indices 3 to
     * 8 are cleared. A fromIndex at or past the child count clears nothing.
     */
    void clearMultiImages(int fromIndex) {
        if (photoWall == null) {
            return;
        }
        int childCount = photoWall.getChildCount();
        for (int i = fromIndex; i < childCount; i++) {
            ImageView imgView = (ImageView) photoWall.getChildAt(i);
            ImagesNews.this.clearImage(imgView);
        }
    }

    /**
     * Removing the tag and listener means a hidden image can no longer open a preview with stale
     * data.
     */
    void clearImage(ImageView imgView) {
        imgView.setImageResource(0);
        imgView.setVisibility(View.GONE);
        imgView.setTag(null);
        imgView.setOnClickListener(null);
    }


    public static class NewsImageListener extends SimpleImageLoadingListener {

        /**
         * A weak reference lets the view be collected while a load is still pending.
         * onLoadingComplete then does nothing.
         */
        private WeakReference<ImageView> imageView;

        private int minHeight;

        private int maxHeight;

        public NewsImageListener(ImageView imageView) {
            this.imageView = new WeakReference<>(imageView);
            // 100dp and 180dp are converted to pixels for the current screen density.
            this.minHeight = DensityUtil.dp2px(App.getContext(), 100.0F);
            this.maxHeight = DensityUtil.dp2px(App.getContext(), 180.0F);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Assumes the loader passes a non-null bitmap.
            int width = loadedImage.getWidth();
            int height = loadedImage.getHeight();

            ImageView iv = imageView.get();
            if (iv == null) {
                return;
            } else {
                ViewGroup.LayoutParams lps = iv.getLayoutParams();
                // A bitmap shorter than minHeight is scaled up to it. With minHeight 300px and a
                // 600x150 image, the scale is 2 and the width becomes 1200, height wraps, and the
                // image is center-cropped. Taller bitmaps wrap both dimensions and align to the
                // start.
                if (height < minHeight) {
                    float scale = minHeight / (float) height;
                    lps.width = (int) (width * scale);
                    lps.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    iv.setScaleType(ImageView.ScaleType.FIT_START);
                    lps.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lps.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                iv.setImageBitmap(loadedImage);
            }
        }
    }

    private void bindView(View view) {
        photoWall = (ViewGroup) view.findViewById(R.id.ct_photo_wall);
        singleImage = (ImageView) view.findViewById(R.id.iv_news_photo10);
    }
}
