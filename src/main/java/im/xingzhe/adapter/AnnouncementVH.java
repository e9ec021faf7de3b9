/*
 * View holder for text announcements with optional pictures, stored as one semicolon-separated URL
 * string. Two or more URLs fill the grid cells, one URL goes to the single large image, and none
 * leaves the image area hidden. Every image slot is reset before this choice, because a recycled
 * holder still carries the previous item's pictures, tags and listeners.
 */
package im.xingzhe.adapter;

import androidx.core.util.Pair;
import androidx.gridlayout.widget.GridLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;

import im.xingzhe.R;
import im.xingzhe.adapter.holder.ImagesNews;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.NewsText;
import im.xingzhe.util.ImageLoaderUtil;
import im.xingzhe.util.text.StringUtils;

class AnnouncementVH extends BaseClubNewsVH {
    final int thumbSize = 180;

    @InjectView(value = R.id.tv_announcement_content)
    TextView context;
    @InjectView(value = R.id.ct_photo_wall)
    GridLayout photoWall;
    @InjectView(value = R.id.ct_news_img)
    ViewGroup newsImages;
    @InjectView(value = R.id.iv_news_photo10)
    ImageView singleImage;

    public AnnouncementVH(View itemView, ClubListeners.ClubHeaderListener listener) {
        super(itemView, listener);
        ButterKnife.inject(this, itemView);
    }

    @Override
    void bind(ClubNews item, int role) {
        super.bind(item, role);
        context.setText((NewsText) item.getContent());
        String photo = item.getPicUrl();
        String[] photos = null;
        // An empty or missing string leaves photos null. ";" splits to an empty array because
        // split drops trailing empty strings, so the area stays hidden. "a.jpg;" gives one URL and
        // so takes the single-image path.
        if (!StringUtils.isEmpty(photo)) {
            photos = photo.split(";");
        }
        newsImages.setVisibility(View.GONE);
        resetImage(singleImage);
        clearPhotoWallFrom(0);
        if (photos != null && photos.length > 0) {
            newsImages.setVisibility(View.VISIBLE);
            if (photos.length > 1) {
                bindPhotoWall(item, photos);
            } else {
                bindSingleImage(photos[0]);
            }
        }
    }

    private void bindPhotoWall(ClubNews news, String[] photos) {
        if (photos != null && photos.length > 0) {
            photoWall.setVisibility(View.VISIBLE);
            // Cells past the URL count stay hidden from clearPhotoWallFrom(0), and URLs past the
            // cell count are not shown. Each tag pairs index i with the full, unsplit URL string,
            // so photoClickListener can open the whole list at that picture.
            for (int i = 0, size = photoWall.getChildCount(); i < size; i++) {
                ImageView image = (ImageView) photoWall.getChildAt(i);
                if (i < photos.length) {
                    image.setTag(new Pair<Integer, String>(i, news.getPicUrl()));
                    image.setOnClickListener(photoClickListener);
                    image.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(photos[i], image, ImageLoaderUtil.picOptions);
                }
            }
        }
    }

    private void bindSingleImage(String url) {
        singleImage.setTag(new Pair<Integer, String>(0, url));
        singleImage.setOnClickListener(photoClickListener);
        singleImage.setVisibility(View.VISIBLE);
        singleImage.setImageResource(0);
        // Clears the old drawable first, then loads asynchronously with loadImage and hands the
        // result to NewsImageListener instead of setting it here.
        ImageLoader.getInstance().loadImage(url, null, ImageLoaderUtil.picOptions, new ImagesNews.NewsImageListener(singleImage));
    }

    private void clearPhotoWallFrom(int i) {
        for (int size = photoWall.getChildCount(); i < size; i++) {
            ImageView image = (ImageView) photoWall.getChildAt(i);
            resetImage(image);
        }
    }

    /**
     * Dropping the tag and listener keeps a hidden slot from reporting a stale Pair if it is
     * tapped later.
     */
    private void resetImage(ImageView image) {
        image.setImageResource(0);
        image.setVisibility(View.GONE);
        image.setTag(null);
        image.setOnClickListener(null);
    }
}
