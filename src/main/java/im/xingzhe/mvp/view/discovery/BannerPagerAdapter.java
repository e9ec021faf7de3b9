/*
 * Supplies pages for an endlessly scrolling banner carousel whose data comes from a BannerView
 * presenter. getCount reports a very large count whenever banners exist. instantiateItem folds
 * each pager position back onto a real banner index with a modulo. Page holders are recycled
 * through a small pool: destroyItem detaches the view and returns the holder, and instantiateItem
 * takes one back or inflates a new layout. Each page loads the banner image and, on a tap, records
 * a click event and hands the banner to the presenter.
 */
package im.xingzhe.mvp.view.discovery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;
import androidx.viewpager.widget.PagerAdapter;

import im.xingzhe.R;
import im.xingzhe.model.json.DiscoveryBanner;
import im.xingzhe.mvp.presetner.workout.BannerView;
import im.xingzhe.util.image.GlideImageLoader;

import java.lang.ref.WeakReference;

import app.analytics.EventTracker;

public class BannerPagerAdapter extends PagerAdapter {

    /**
     * Held weakly so the adapter does not keep the presenter alive; getCount and instantiateItem
     * treat a cleared reference as having no banners.
     */
    private WeakReference<BannerView> presenterRef;

    private final Pools.Pool<BannerItemHolder> holderPool = new Pools.SimplePool<>(5);

    public BannerPagerAdapter(BannerView presenter) {
        presenterRef = new WeakReference<>(presenter);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof BannerItemHolder) {
            BannerItemHolder bannerItemHolder = (BannerItemHolder) object;
            container.removeView(bannerItemHolder.itemView);
            holderPool.release(bannerItemHolder);
        }
    }

    @Override
    public int getCount() {
        BannerView v = (presenterRef != null) ? presenterRef.get() : null;
        int count = (v != null) ? v.getBannerCount() : 0;
        // Endless paging: positions wrap around the real banner count
        return (count > 0) ? Integer.MAX_VALUE : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BannerView v = (presenterRef != null) ? presenterRef.get() : null;
        if (v == null) {
            return super.instantiateItem(container, position);
        }
        // Relies on a nonzero banner count. With 3 banners, position 7 maps to index 1 and is
        // tracked as banner 2.
        int pos = position % v.getBannerCount();
        final int trackPosition = pos + 1;
        final DiscoveryBanner banner = (DiscoveryBanner) v.getBannerModel(pos);
        BannerItemHolder holder = null;
        if (banner != null) {
            holder = holderPool.acquire();
            if (holder == null) {
                View view = LayoutInflater.from(container.getContext()).inflate(R.layout.holder_banner_layout, container, false);
                holder = new BannerItemHolder(view);
            }
            GlideImageLoader.Companion.loadImage(holder.imageView.getContext(), GlideImageLoader.Companion.appendImagePath(banner.getIcon(), 5),  holder.imageView, R.drawable.event_thumb_default, R.drawable.event_thumb_default);
            final BannerView capturedPresenter = v;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.record(v.getContext(), "ad_click_discover_feed_banner", trackPosition, String.valueOf(banner.getBannerType()), banner.getBannerUrl(), null);
                    capturedPresenter.onBannerClick(banner);
                }
            });
            container.addView(holder.itemView);
            return holder;
        }
        // No model for this position yet: an empty page without a view.
        return new Object();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The placeholder objects returned for missing banners never match a view, and destroyItem
        // skips them.
        return object instanceof BannerItemHolder && view == ((BannerItemHolder) object).itemView;
    }

    private static class BannerItemHolder {
        View itemView;
        ImageView imageView;

        public BannerItemHolder(View itemView) {
            this.itemView = itemView;
            this.imageView = itemView.findViewById(R.id.holderImageView);
        }
    }
}
