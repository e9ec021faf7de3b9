/*
 * Wraps a LockableViewPager in a RelativeLayout to page through photos given as URL or local path
 * strings, with an optional row of page dots at top center. init must run first: it builds the
 * adapter, pager and dots, and the other public methods do nothing or return 0 or false while the
 * pager or dot layout is null. The inner PageAdapter creates a fresh ImageView or zoomable
 * PhotoView for each page, loads local files through a FileProvider URI with Glide and remote ones
 * through GlideImageLoader, and forwards clicks and taps to OnItemClickListener. Page changes pass
 * through mListener, which notifies the IntConsumer and moves the enabled dot.
 */
package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import im.xingzhe.R;
import im.xingzhe.lib.widget.LockableViewPager;
import im.xingzhe.util.FileProviderUtils;
import im.xingzhe.util.image.GlideImageLoader;

import java.io.File;
import java.util.function.IntConsumer;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewPager extends RelativeLayout {

    private LockableViewPager mViewPager;
    /**
     * -1 marks the density as not yet read; dip2px loads and caches it on first use.
     */
    private float mDensity = -1f;
    private LinearLayout mDotsLayout;
    private PageAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Number of photos, and thus of dots; it is set in init and updatePhotos, and setDotsEnable
     * iterates over exactly this many dot children.
     */
    private int mDotsNum = 0;
    private DisplayImageOptions mImageOptions;
    private boolean mZoomable = false;//是否支持双击缩放
    private boolean isLocalImage = false;//是否本地图片
    private ImageLoadingListener imageLoadingListener;
    /**
     * When true, remote zoomable pages load the URL unchanged, and long-click handling is not
     * installed on any page.
     */
    private boolean useOriginalUrls;
    /**
     * Placeholder and error image for remote loads; pages read it when they are instantiated.
     */
    @DrawableRes
    private int mDefaultDrawableRes = R.drawable.event_thumb_default;
    /**
     * Receives the selected page index on every page change, and once immediately when it is set.
     */
    private IntConsumer onPageSelectedListener;

    public PhotoViewPager(Context context) {
        this(context, null);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * isLocalImage must be set before delegating, because pages created by the adapter read it
     * when they are instantiated.
     */
    public void init(Context context, String[] photoUrls, boolean isZoomable, boolean isLocalImage) {
        this.isLocalImage = isLocalImage;
        init(context, photoUrls, isZoomable);
    }

    public void init(Context context, String[] photoUrls, boolean isZoomable) {
        // A null array means zero pages and no dot row.
        mDotsNum = photoUrls != null ? photoUrls.length : 0;
        mZoomable = isZoomable;
        // These options capture mDefaultDrawableRes at this point; remote pages read the field
        // when they are created.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(mDefaultDrawableRes)
                .showImageForEmptyUri(mDefaultDrawableRes)
                .showImageOnFail(mDefaultDrawableRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        mAdapter = new PageAdapter(context, photoUrls);

        // Each call creates and adds a new pager, so init is meant to run once per view.
        mViewPager = new LockableViewPager(context);
        mViewPager.addOnPageChangeListener(mListener);
        mViewPager.setAdapter(mAdapter);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mViewPager.setLayoutParams(params);
        addView(mViewPager);

        // A dot row is built only for two or more photos; with one photo or none, mDotsLayout
        // stays null.
        if (mDotsNum > 1) {
            mDotsLayout = new LinearLayout(context);
            LayoutParams pp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            pp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            pp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mDotsLayout.setLayoutParams(pp);
            for (int i=0;i<mDotsNum;i++) {
                ImageView dotter = new ImageView(context);
                dotter.setImageResource(R.drawable.intro_dot_bg);
                // Only the first dot starts enabled, matching the pager's initial item 0.
                dotter.setEnabled(i == 0);
                // Dots are 6 dp square, but the margins passed to setMargins are raw pixels.
                LinearLayout.LayoutParams dotsParams = new LinearLayout.LayoutParams((int)dip2px(6), (int)dip2px(6));
                dotsParams.setMargins(8, 16, 8, 0);
                mDotsLayout.addView(dotter, dotsParams);
            }
            addView(mDotsLayout);
        }
    }

    /**
     * Does nothing before init or when init received a null array, because getPhotoUrls then
     * returns null.
     */
    public void updatePhotos(String[] photoUrls) {
        if (mAdapter != null && mAdapter.getPhotoUrls() != null) {
            mAdapter.setPhotoUrls(photoUrls);
            mDotsNum = photoUrls != null ? photoUrls.length : 0;
            // Because getItemPosition returns POSITION_NONE, this notification makes the pager
            // recreate every page from the new array.
            mAdapter.notifyDataSetChanged();

            // Dots are rebuilt only if init created the dot layout, which needs two or more photos
            // at that time; the dot of the page now showing is enabled.
            if (mDotsLayout != null) {
                mDotsLayout.removeAllViews();
                if (mDotsNum > 1) {
                    for (int i = 0; i < mDotsNum; i++) {
                        ImageView dotter = new ImageView(getContext());
                        dotter.setImageResource(R.drawable.intro_dot_bg);
                        dotter.setEnabled(i == getCurIndex());
                        LinearLayout.LayoutParams dotsParams = new LinearLayout.LayoutParams((int) dip2px(6), (int) dip2px(6));
                        dotsParams.setMargins(8, 16, 8, 0);
                        mDotsLayout.addView(dotter, dotsParams);
                    }
                }
            }
        }
    }

    public void hidePageDots() {
        if (mDotsLayout != null) {
            mDotsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns 0 before init.
     */
    public int getCurIndex() {
        return  mViewPager!= null ? mViewPager.getCurrentItem() : 0;
    }

    public void setCurIndex(int index) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * Affects the loading options only if called before init; remote pages created later always
     * use the latest value.
     */
    public void setDefaultDrawable(@DrawableRes int drawableRes) {
        mDefaultDrawableRes = drawableRes;
    }

    public void setImageLoadingListener(ImageLoadingListener listener) {
        imageLoadingListener = listener;
    }

    public void setUseOriginalUrls(boolean useOriginalUrls) {
        this.useOriginalUrls = useOriginalUrls;
    }

    /**
     * Fires immediately with the current index, which is 0 before init.
     */
    public void setOnPageSelectedListener(IntConsumer onPageSelectedListener) {
        this.onPageSelectedListener = onPageSelectedListener;
        if (onPageSelectedListener != null) {
            onPageSelectedListener.accept(getCurIndex());
        }
    }

    private float dip2px(float dpValue) {
        if (mDensity == -1) {
            mDensity = getResources().getDisplayMetrics().density;
        }
        // The 0.5 rounds to the nearest pixel when callers cast to int; e.g. 6 dp at density 3
        // gives 18.5, cast to 18.
        return (dpValue * mDensity + 0.5f);
    }
    
    private ViewPager.OnPageChangeListener mListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int curState) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int curPage) {
            // The external listener is notified before the bounds check, so it sees every
            // selection even when no dot changes.
            if (onPageSelectedListener != null) {
                onPageSelectedListener.accept(curPage);
            }

            int dotsCount = mAdapter != null ? mAdapter.getCount() : 0;
            // Dots are left unchanged when there are one or no pages, or when curPage is not below
            // the adapter count or mDotsNum; e.g. 3 pages with curPage 3 returns early.
            if (dotsCount <=1 || curPage >= dotsCount || curPage >= mDotsNum) {
                return ;
            }

            setDotsEnable(curPage);
        }
    };

    private void setDotsEnable(int position) {
        if (mDotsLayout != null) {
            for (int i =0;i<mDotsNum;i++) {
                // Enables exactly one dot, the one at position, and disables the others.
                mDotsLayout.getChildAt(i).setEnabled(i == position);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
    
    public interface OnItemClickListener {
        void onItemClick(int index);
        void onItemLongClick(int index);
        void onPhotoTap(int index);
    }
    
    /**
     * Holds the photo array by reference; its length is the page count, and a null array gives
     * zero pages.
     */
    private class PageAdapter extends PagerAdapter {
        private Context mContext;
        private String[] mPhotoUrls;

        public PageAdapter(Context context, String[] photoUrls) {
            mContext = context;
            mPhotoUrls = photoUrls;
        }

        public String[] getPhotoUrls() {
            return mPhotoUrls;
        }

        public void setPhotoUrls(String[] urls) {
            mPhotoUrls = urls;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object convertView) {
            container.removeView((View)convertView);
        }

        @Override
        public int getCount() {
            return mPhotoUrls != null ? mPhotoUrls.length : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged discard and recreate every page instead of
         * keeping existing views.
         */
        @Override
        public int getItemPosition(Object object) {
            // 页面的数据刷新界面没有变化，当有（也只有）child变化时才需要开启
            return PagerAdapter.POSITION_NONE;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView photoImageView = mZoomable ? new PhotoView(mContext) : new ImageView(mContext);
            // The position tag lets isCurrentPhotoAtBaseScale find this view with findViewWithTag.
            photoImageView.setTag(position);
            // A unique per-position transition name allows shared-element transitions to match
            // this page.
            photoImageView.setTransitionName("imageView" + position);
            // Zoomable pages fit the whole image, while plain pages crop it to fill the view.
            photoImageView.setScaleType(mZoomable ? ImageView.ScaleType.FIT_CENTER :ImageView.ScaleType.CENTER_CROP);
            if (mZoomable) {
                ((PhotoView)photoImageView).setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onPhotoTap(position);
                        }
                    }
                });
            }
            // A plain click reports the page index; for zoomable pages, taps on the photo are
            // reported separately through onPhotoTap.
            photoImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            // The long-click handler returns true, consuming the event even when no item listener
            // is set.
            if (!useOriginalUrls) {
                photoImageView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemLongClick(position);
                        }
                        return true;
                    }
                });
            }

            // A position past the array end leaves the view empty, but it is still added to the
            // container.
            if (position < mPhotoUrls.length) {
                if (mZoomable) {
                    if (isLocalImage) {
                        // A local path is turned into a content URI through FileProviderUtils
                        // before Glide loads it.
                        Glide.with(photoImageView.getContext()).load(FileProviderUtils.getUriForFile(photoImageView.getContext(), new File(mPhotoUrls[position]))).into(photoImageView);
                    } else {
                        // Remote zoomable pages use path variant 6 unless useOriginalUrls is set,
                        // in which case the URL is used as given.
                        String imagePath = useOriginalUrls ? mPhotoUrls[position] : GlideImageLoader.Companion.appendImagePath(mPhotoUrls[position], 6);
                        GlideImageLoader.Companion.loadImage(photoImageView.getContext(), imagePath, photoImageView,
                                mDefaultDrawableRes, mDefaultDrawableRes);
                    }
                } else {
                    if (isLocalImage) {
                        Glide.with(photoImageView.getContext()).load(FileProviderUtils.getUriForFile(photoImageView.getContext(), new File(mPhotoUrls[position]))).into(photoImageView);
                    } else {
                        // Non-zoomable remote pages always use variant 5; useOriginalUrls has no
                        // effect here.
                        String imagePath = GlideImageLoader.Companion.appendImagePath(mPhotoUrls[position], 5);
                        GlideImageLoader.Companion.loadImage(photoImageView.getContext(), imagePath, photoImageView,
                                mDefaultDrawableRes, mDefaultDrawableRes);
                    }
                }
            }

            container.addView(photoImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            return photoImageView;
        }
    }

    /**
     * True only when the current page is a PhotoView at a scale of at most 1.01, a small tolerance
     * above 1; plain ImageViews, pages not yet instantiated and the state before init all give
     * false.
     */
    public boolean isCurrentPhotoAtBaseScale() {
        if (mViewPager == null) {
            return false;
        }
        View childView =  mViewPager.findViewWithTag(getCurIndex());
        if (childView instanceof PhotoView) {
            float currentScale = ((PhotoView)childView).getScale();
            return currentScale <= 1.01f;
        }
        return false;
    }

    public ImageLoadingListener getImageLoadingListener() {
        return imageLoadingListener;
    }
}
