/*
 * Base holder for club news items that show pictures, either as a grid of image views or as one
 * large photo. Subclasses call bindPhotoWall or bindSinglePhoto with a news item. Each shown image
 * gets an index-and-URL Pair tag and the shared previewPhotoListener from BaseClubNews. The clear
 * methods reset recycled image views so no old picture, tag or click handler remains. The two view
 * fields are found once in the constructor, after BaseClubNews has set itemView.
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
import im.xingzhe.util.DensityUtils;
import im.xingzhe.util.image.GlideImageLoader;

import java.lang.ref.WeakReference;

abstract class PhotoClubNewsViewHolder extends BaseClubNews {

  private static final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
      .showImageForEmptyUri(R.drawable.ic_default_news_img)
      .showImageOnFail(R.drawable.ic_default_news_img)
      .showImageOnLoading(R.drawable.ic_default_news_img)
      .cacheInMemory(true)
      .cacheOnDisk(true)
      .build();
  ViewGroup photoWall;
  ImageView photoView;

  PhotoClubNewsViewHolder(Context context, ViewGroup container, ClubNewsAdapter.ClubNewsCallback callback) {
    super(context, container, callback);
    // itemView is set by the super constructor, so the views can only be looked up after it
    // returns.
    bindView(itemView);
  }

  private void bindView(View itemView) {
    photoWall = (ViewGroup) itemView.findViewById(R.id.ct_photo_wall);
    photoView = (ImageView) itemView.findViewById(R.id.iv_news_photo10);
  }

  /**
   * Clearing the tag and listener too keeps a recycled view from opening a preview for an earlier
   * news item.
   */
  void clearImage(ImageView imageView) {
    imageView.setImageResource(0);
    imageView.setVisibility(View.GONE);
    imageView.setTag(null);
    imageView.setOnClickListener(null);
  }

  /**
   * Every child of the photo wall must be an ImageView or the cast fails; with 9 children and
   * fromIndex 3, children 3 to 8 are cleared and 0 to 2 stay.
   */
  void clearImagesFrom(int fromIndex) {
    if (null != photoWall) {
      for (int i = fromIndex; i < photoWall.getChildCount(); i++) {
        ImageView imageView = (ImageView) photoWall.getChildAt(i);
        clearImage(imageView);
      }
    }
  }

  ViewGroup getPhotoWall() {
    return photoWall;
  }

  ImageView getPhotoView() {
    return photoView;
  }

  void bindPhotoWall(ClubNews news, String[] picUrl) {

    ViewGroup photoWall = this.photoWall;
    if (null == photoWall) {
      photoWall = getPhotoWall();
    }
    this.photoWall = photoWall;

    // A null or empty URL array returns before the wall is made visible, so its earlier visibility
    // stays as it was.
    if (null == photoWall || null == picUrl || picUrl.length <= 0) {
      return;
    }
    photoWall.setVisibility(View.VISIBLE);
    int count = photoWall.getChildCount();
    // The loop walks the wall's children, not the URLs, so URLs past the child count are not shown
    // and children past the URL count are left untouched here.
    for (int i = 0; i < count; i++) {
      ImageView photo = (ImageView) photoWall.getChildAt(i);
      if (i < picUrl.length) {
        // The tag holds the news's full picture list from getPicUrl, not the picUrl argument,
        // together with this photo's index.
        photo.setTag(new Pair<>(i, news.getPicUrl()));
        photo.setOnClickListener(previewPhotoListener);
        photo.setVisibility(View.VISIBLE);

        // A news item with a positive time gets size code 12, any other gets 8; appendImagePath
        // adds that code to the picture URL.
        final int thumbnail = news.getTime() > 0 ? 12 : 8;

        String url = GlideImageLoader.Companion.appendImagePath(picUrl[i], thumbnail);
        GlideImageLoader.Companion.loadImage(photo.getContext(), url, photo, R.drawable.ic_default_news_img);
      }
    }
  }

  void bindSinglePhoto(ClubNews news, String url) {
    ImageView photo = this.photoView;
    if (null == photo) {
      photo = getPhotoView();
    }
    this.photoView = photo;

    if (null == photo) {
      return;
    }

    // The tag is set before the suffix is added, so it keeps the plain URL even when the larger
    // image is loaded.
    photo.setTag(new Pair<>(0, url));
    photo.setOnClickListener(previewPhotoListener);
    photo.setVisibility(View.VISIBLE);
    // Dropping the old image first stops a recycled view from showing the previous picture while
    // the new one loads.
    photo.setImageResource(0);

    // When the news time is positive, "!club.big" is added to the URL before loading; otherwise
    // the URL is used as given.
    if (news.getTime() > 0) {
      url += "!club.big";
    }
    GlideImageLoader.Companion.loadImage(photo.getContext(), url, photo, R.drawable.ic_default_news_img);
  }

  private static class ScaleOnLoadListener extends SimpleImageLoadingListener {

    private int minHeightPx;
    private int maxHeightPx;
    private WeakReference<ImageView> imageViewRef;

    ScaleOnLoadListener(ImageView imageView) {
      imageViewRef = new WeakReference<>(imageView);
      minHeightPx = DensityUtils.dp2px(App.getContext(), 100.0F);
      maxHeightPx = DensityUtils.dp2px(App.getContext(), 180.0F);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

      int width = loadedImage.getWidth();
      int height = loadedImage.getHeight();

      ImageView photoView = imageViewRef.get();
      if (null == photoView) {
        return;
      }
      ViewGroup.LayoutParams layoutParams = photoView.getLayoutParams();

      // scale short images up to the minimum height
      if (height < minHeightPx) {
        layoutParams.width = (int) (width * ((float) minHeightPx / height));
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      } else {
        photoView.setScaleType(ImageView.ScaleType.FIT_START);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      }

      photoView.setImageBitmap(loadedImage);
    }
  }
}
