/*
 * Hosts the banner carousel: a ViewPager backed by BannerPagerAdapter, a row of radio-button page
 * indicators, impression tracking, and auto scrolling driven by the presenter. The view can come
 * from onCreateView as a normal fragment or from getView(inflater, container) for an outside host.
 * Both paths share one data binding and end in setupView, which runs only once. setPresenter must
 * be called before setupView, because the adapter, the listeners and the visibility callback all
 * read presenter. Auto scroll starts when the view is attached or paging goes idle, and stops on
 * detach or while the user drags.
 */
package im.xingzhe.mvp.view.discovery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import im.xingzhe.R;
import im.xingzhe.databinding.FragmentDiscoveryBannerBinding;
import im.xingzhe.fragment.BaseFragment;
import im.xingzhe.model.BannerModel;
import im.xingzhe.model.json.DiscoveryBanner;
import im.xingzhe.mvp.presetner.workout.BannerView;
import im.xingzhe.util.DensityUtils;

import app.analytics.EventTracker;
import app.analytics.ViewVisibilityObserver;

public class DiscoverBannerFragment extends BaseFragment implements DiscoveryPageView, ViewPager.OnPageChangeListener {

    private BannerView presenter;
    private FragmentDiscoveryBannerBinding binding;
    private PagerAdapter pagerAdapter;
    private boolean initialized;

    // Last reported banner, so each shown banner is tracked only once in a row
    private String lastBannerKey;

    /**
     * The initialized flag makes repeat calls from either view path return at once, so observers
     * and listeners are not registered twice.
     */
    private void setupView(View view, @Nullable Bundle savedInstanceState) {
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        ViewVisibilityObserver.observe(view, () -> {
            // Clearing the key when there is nothing to show lets the first banner after a refill
            // be reported again.
            if (presenter == null || presenter.getBannerCount() == 0) {
                lastBannerKey = null;
                return;
            }
            int pos = binding.bannerPager.getCurrentItem() % presenter.getBannerCount();
            BannerModel bannerModel = presenter.getBannerModel(pos);
            if (bannerModel == null) {
                return;
            }
            // The key joins index, type, URL and icon, for example "1:2:url:icon". A repeat
            // visibility callback on the same banner is skipped, while a replaced banner at the
            // same index is still reported. The cast needs the model to be a DiscoveryBanner.
            String key = pos + ":" + bannerModel.getBannerType() + ":" + bannerModel.getBannerUrl() + ":" + ((DiscoveryBanner)bannerModel).getIcon();
            if (key.equals(lastBannerKey)) {
                return;
            }
            lastBannerKey = key;

            // Tracking positions are one-based, matching the click event in BannerPagerAdapter.
            int trackPosition = pos + 1;
            EventTracker.record(view.getContext(), "ad_show_discover_feed_banner", trackPosition, String.valueOf(bannerModel.getBannerType()), bannerModel.getBannerUrl(), null);
        });
        ViewPager pager = binding.bannerPager;
        if (pagerAdapter == null) {
            pagerAdapter = new BannerPagerAdapter(presenter);
            pager.setAdapter(pagerAdapter);
        }
        // Auto scroll follows window attachment, so it stops while the view is detached from the
        // window.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                binding.bannerPager.requestLayout();
                presenter.startAutoScroll(5000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                presenter.stopAutoScroll();
            }
        });

        Context context = view.getContext();
        // Removing the listener first keeps this fragment from being registered twice on the
        // pager.
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);

        // Pager height follows a fixed ratio of the screen width
        int w = context.getResources().getDisplayMetrics().widthPixels;
        // On a screen 1080 pixels wide this gives (int) 429.12 = 429 pixels.
        int h = (int) (w * 0.39733332f);
        ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
        layoutParams.height = h;
        pager.setLayoutParams(layoutParams);
    }

    /**
     * Rebuilds one indicator per banner each time and checks the first; until the next
     * onPageSelected, the checked dot can differ from the page shown.
     */
    private void updateIndicators() {
        int c = presenter.getBannerCount();
        if (c == 0) {
            binding.indicatorGroup.setVisibility(View.GONE);
            return;
        }
        Context context = binding.bannerPager.getContext();
        binding.indicatorGroup.setVisibility(View.VISIBLE);
        binding.indicatorGroup.removeAllViews();
        int indicatorWidth = DensityUtils.dp2px(context, 6);
        int indicatorHeight = DensityUtils.dp2px(context, 6);
        int indicatorMargin = DensityUtils.dp2px(context, 2);

        for (int i = 0; i < c; i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) binding.indicatorGroup.generateLayoutParams(null);
            lp.width = indicatorWidth;
            lp.height = indicatorHeight;
            lp.leftMargin = indicatorMargin;
            lp.rightMargin = indicatorMargin;
            AppCompatRadioButton button = new AppCompatRadioButton(context);
            button.setId(i + 10000);
            // With no button drawable and a zero text size, only the background drawable shows as
            // the dot.
            button.setButtonDrawable(null);
            button.setBackgroundResource(R.drawable.bg_discovery_indicator_point);
            button.setTextSize(0);
            binding.indicatorGroup.addView(button, lp);
            if (i == 0) {
                binding.indicatorGroup.check(button.getId());
            }
        }
    }

    @Override
    public int getCurrentItem() {
        // Returns the raw pager position, not the banner index.
        return binding.bannerPager.getCurrentItem();
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        View view = getViewInner(inflater, container, null);
        setupView(view, null);
        return view;
    }

    /**
     * Reuses one binding. If its root is still attached to an earlier parent, it is detached
     * first, since a view can have only one parent.
     */
    public View getViewInner(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_discovery_banner, container, false);
        } else {
            View v = binding.getRoot();
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
        }
        return binding.getRoot();
    }

    @Override
    public void notifyDataSetChanged() {
        // Does nothing until setupView has created the adapter.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            updateIndicators();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no container, no view is built, and onViewCreated then does not run.
        if (container != null) {
            return getViewInner(inflater, container, savedInstanceState);
        }
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (presenter.getBannerCount() == 0) {
            return;
        }
        // With 4 banners, page 9 lights dot 1; the bound check covers dots not yet rebuilt for a
        // new count.
        position = position % presenter.getBannerCount();
        if (position < binding.indicatorGroup.getChildCount()) {
            View view = binding.indicatorGroup.getChildAt(position);
            binding.indicatorGroup.check(view.getId());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Idle restarts the timer; dragging or settling stops it, so auto scroll does not fight
        // the user.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            presenter.startAutoScroll(5000);
        } else {
            presenter.stopAutoScroll();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            setupView(view, savedInstanceState);
        }
    }

    @Override
    public boolean scrollTo(int item) {
        // Animates to the raw pager position and always reports success.
        binding.bannerPager.setCurrentItem(item, true);
        return true;
    }

    @Override
    public void setPresenter(BannerView presenter) {
        this.presenter = presenter;
    }

}
