/*
 * Feeds a discovery screen made of a banner pager, an entry grid and a paged feed list, acting as
 * the data source each view reads by count and position. The constructor attaches itself to the
 * non-null views and starts cache loads on background threads, so cached banners and grid entries
 * (or bundled assets) show before the network answers. requestDataFromServer replaces all three
 * sections and resets paging to page 0, while loadFeedItems appends the next page of PAGE_SIZE
 * items; every Rx result is applied on the main thread. Badge state lives in the grid item list
 * and is written back to the cache when it changes, and a Handler drives banner auto-scroll.
 */
package im.xingzhe.mvp.presetner;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import im.xingzhe.App;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.BannerModel;
import im.xingzhe.model.database.Province;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.AdResponseBean;
import im.xingzhe.model.json.DiscoveryBanner;
import im.xingzhe.model.json.DiscoveryGridItem;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;
import im.xingzhe.mvp.model.DiscoveryModel;
import im.xingzhe.mvp.presetner.workout.ServerDataPresenter;
import im.xingzhe.mvp.presetner.workout.BannerView;
import im.xingzhe.mvp.presetner.workout.DiscoveryGridView;
import im.xingzhe.mvp.presetner.workout.DiscoveryFeedView;
import im.xingzhe.mvp.view.discovery.BadgeRefreshListener;
import im.xingzhe.mvp.view.discovery.DiscoveryPageView;
import im.xingzhe.mvp.view.discovery.DiscoveryMenuView;
import im.xingzhe.mvp.view.discovery.DiscoveryListView;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.ThirdAdUtil;
import im.xingzhe.util.GsonUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.service.api.DiscoveryService;

import okhttp3.Call;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiscoveryPresenterImpl extends BasePresenter2 implements ServerDataPresenter,
        BannerView, DiscoveryGridView, DiscoveryFeedView {

    private static final String TAG = "DiscoveryPresenterImpl";

    /**
     * Message code of the banner auto-scroll loop: startAutoScroll posts it, AutoScrollHandler
     * reposts it, and stopAutoScroll removes it by this code.
     */
    static final int AUTO_SCROLL_WHAT = 1;                  //滚动广告位

    /**
     * Feed page length: page n asks the server for offset n * 20 and 20 items, and the same bounds
     * decide which ad positions belong to a page.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Created in the constructor as a DiscoveryModel; all server and cache reads go through it.
     */
    private DiscoveryService model;

    private BadgeRefreshListener discoveryView; // 负责角标及刷新状态
    private DiscoveryPageView bannerView;    // Banner view
    private DiscoveryMenuView gridItemView;     // GridItem view
    private DiscoveryListView feedView;         // feed list view

    /**
     * Null until a cache or server load arrives; the count and item getters treat null as empty.
     */
    private List<BannerModel> banners;
    private List<DiscoveryGridItem> gridItems;
    /**
     * Accumulated feed across pages, created on the first applyFeedItems; page 0 replaces its
     * contents, later pages append to it, and ad items are inserted into it.
     */
    private List<DiscoveryFeedItem> feedItems;

    private Handler autoScrollHandler;

    /**
     * Index of the newest feed page requested: reset to 0 by a full refresh, incremented by
     * loadFeedItems and rolled back when that request fails.
     */
    private int page;

    /**
     * 第三方广告对象
     */
    private List<AdResponseBean> adResponses;

    /**
     * Set only after a full server refresh succeeds; cache loads and failed requests leave it
     * false.
     */
    private boolean dataLoaded = false;

    /**
     * Any of the four views may be null; only non-null ones get this presenter, and the notify
     * paths check for null before use.
     */
    public DiscoveryPresenterImpl(
            BadgeRefreshListener discoveryView,
            DiscoveryPageView bannerView,
            DiscoveryMenuView gridItemView,
            DiscoveryListView feedView) {

        this.discoveryView = discoveryView;
        this.bannerView = bannerView;
        this.gridItemView = gridItemView;
        this.feedView = feedView;

        model = new DiscoveryModel();
        autoScrollHandler = new AutoScrollHandler(this);

        if (bannerView != null) {
            bannerView.setPresenter(this);
        }

        if (gridItemView != null) {
            gridItemView.setPresenter(this);
        }

        if (feedView != null) {
            feedView.setPresenter(this);
        }

        // The cache loads run asynchronously, so their results arrive after the constructor has
        // returned.
        loadCachedData();

        adResponses = new ArrayList<>();
    }


    @Override
    public int getBannerCount() {
        return banners != null ? banners.size() : 0;
    }

    @Override
    public BannerModel getBannerModel(int position) {
        // Missing data or an out-of-range position gives null instead of throwing, here and in the
        // other item getters, so callers must handle null.
        if (banners != null && position >= 0 && position < banners.size()) {
            return banners.get(position);
        }
        return null;
    }

    @Override
    public int getGridItemCount() {
        return gridItems != null ? gridItems.size() : 0;
    }

    @Override
    public DiscoveryGridItem getGridItem(int position) {
        if (gridItems != null && position >= 0 && position < gridItems.size()) {
            return gridItems.get(position);
        }
        return null;
    }

    @Override
    public int getFeedItemCount() {
        return feedItems != null ? feedItems.size() : 0;
    }

    @Override
    public DiscoveryFeedItem getFeedItem(int position) {
        if (position >= 0 && feedItems != null && position < feedItems.size()) {
            return feedItems.get(position);
        }
        return null;
    }

    /**
     * Fetches the discovery data and the first feed page in one background task, so one
     * IOException fails the whole refresh. The signed-in user's province, or null when nobody is
     * signed in, is read on the calling thread and turned into the feed's region id inside the
     * worker.
     */
    @Override
    public void requestDataFromServer() {
        Log.d(TAG, "requestDataFromServer() called");
        
        User user = App.getContext().getSigninUser();
        final String provinceName = user != null ? user.getProvince() : null;

        addSubscription(Observable.create(new Observable.OnSubscribe<List<Object>>() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                try {
                    long provinceId = Province.getProvinceIdByName(provinceName);
                    Log.d(TAG, "Starting network request...");
                    
                    List<Object> firstPage = model.requestDataFromServer();
                    Log.d(TAG, "Discovery data received, size=" + (firstPage != null ? firstPage.size() : "null"));
                    
                    List<DiscoveryFeedItem> feedItems = model.loadFeedFromServer(0, PAGE_SIZE, provinceId);
                    Log.d(TAG, "Feed items received, size=" + (feedItems != null ? feedItems.size() : "null"));
                    
                    // The feed page becomes one more element of the first-page list, so onNext
                    // receives a list of lists and finds each section by element type.
                    if (firstPage != null) {
                        firstPage.add(feedItems);
                    }

                    subscriber.onNext(firstPage);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    Log.e(TAG, "Request failed: " + e.getMessage(), e);
                    subscriber.onError(e);
                }
            }
        })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Object>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "Request onCompleted()");
                    }

                    // A failure only stops the refresh indicator; existing banners, grid and feed
                    // stay as they were, and dataLoaded is not set.
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "Request onError: " + e.getMessage(), e);
                        if(discoveryView != null) {
                            discoveryView.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onNext(List<Object> objects) {
                        Log.d(TAG, "Request onNext, objects size=" + (objects != null ? objects.size() : "null"));
                        
                        List<DiscoveryBanner> banners = null;
                        List<DiscoveryGridItem> gridModels = null;
                        List<DiscoveryFeedItem> feedItems = null;
                        // Each section is recognised by the class of its first element, so an
                        // empty list matches nothing and leaves that section unchanged, and a
                        // non-list element is skipped.
                        for (Object obj : objects) {
                            if (obj instanceof List) {
                                List list = (List) obj;
                                if (!list.isEmpty() && list.get(0) instanceof DiscoveryBanner) {
                                    banners = (List<DiscoveryBanner>) list;
                                    Log.d(TAG, "Got banners, size=" + banners.size());
                                } else if (!list.isEmpty() && list.get(0) instanceof DiscoveryGridItem) {
                                    gridModels = (List<DiscoveryGridItem>) list;
                                    Log.d(TAG, "Got grid items, size=" + gridModels.size());
                                } else if (!list.isEmpty() && list.get(0) instanceof DiscoveryFeedItem) {
                                    feedItems = (List<DiscoveryFeedItem>) list;
                                    Log.d(TAG, "Got feed items, size=" + feedItems.size());
                                }
                            }
                        }

                        if (banners != null) {
                            Log.d(TAG, "Setting banner models");
                            // Copied into a new list typed as BannerModel, which the banner field
                            // needs; it holds the same elements.
                            setBannerModels(new ArrayList<>(banners));
                        }
                        if (gridModels != null) {
                            Log.d(TAG, "Setting grid items");
                            setGridItems(gridModels);
                        }
                        if (feedItems != null) {
                            Log.d(TAG, "Setting feed items");
                            // Reset before applying, so page 0 replaces the feed and the next
                            // loadFeedItems asks for offset 20.
                            page = 0;
                            applyFeedItems(feedItems, page);
                        }

                        if(discoveryView != null) {
                            Log.d(TAG, "Calling setRefreshing(false)");
                            discoveryView.setRefreshing(false);
                        }
                        
                        dataLoaded = true;
                        Log.d(TAG, "Data loading complete, isDataLoaded=" + dataLoaded);
                    }
                }));

    }

    @Override
    public boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * 加载下一页数据
     */
    @Override
    public void loadFeedItems() {

        // Advanced before the request, so it asks for the next offset, e.g. page 1 gives offset
        // 20. The worker and onNext read a copy taken here, not the field itself.
        final int requestPage = ++page;

        User user = App.getContext().getSigninUser();
        final String provinceName = user != null ? user.getProvince() : null;

        addSubscription(Observable.create(new Observable.OnSubscribe<List<DiscoveryFeedItem>>() {
            @Override
            public void call(Subscriber<? super List<DiscoveryFeedItem>> subscriber) {
                try {
                    long provinceId = Province.getProvinceIdByName(provinceName);
                    // The offset is requestPage * 20: the third call after a refresh sends offset
                    // 60 for 20 items. A page that comes back empty is appended as zero items, and
                    // page stays advanced.
                    List<DiscoveryFeedItem> feedItems = model.loadFeedFromServer(requestPage * PAGE_SIZE, PAGE_SIZE, provinceId);
                    subscriber.onNext(feedItems);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DiscoveryFeedItem>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Rolls back only if no other load or refresh has moved page since then; a
                        // refresh that reset page to 0 while page 1 was loading keeps 0 instead of
                        // dropping to -1.
                        if (page == requestPage) {
                            page--;
                        }
                        if (feedView != null) {
                            feedView.setLoading(false);
                        }
                    }

                    @Override
                    public void onNext(List<DiscoveryFeedItem> discoveryFeedItems) {
                        // Passes the captured requestPage, so the append and its ad range belong
                        // to the page that was asked for, even if page has moved.
                        applyFeedItems(discoveryFeedItems, requestPage);
                        Log.d(TAG, "onNext: " + requestPage);
                        if (feedView != null) {
                            feedView.setLoading(true);
                        }
                    }
                }));
    }

    /**
     * Requests one third-party ad for each configured position strictly between startSize and
     * endSize; positions [5, 25] with range 0 to 20 fetch one ad, for 5. A startSize of 0 drops
     * earlier ads first. Responses are added as they arrive on OkHttp callback threads, so their
     * order in adResponses follows arrival.
     */
    private void loadThirdAds(final int startSize, final int endSize) {
        // Ad positions come from a JSON integer array in preferences; the default empty array ends
        // the method with no requests.
        String adStr = AppPreferences.getInstance().getString("discovery_ad_array_json", "[]");
        List<Integer> ads = GsonUtil.fromJsonArray(adStr, Integer.class);
        if (ads == null || ads.size() == 0) return;

        if (startSize == 0) {
            adResponses.clear();
        }

        for (Integer adPosition : ads) {
            if (startSize < adPosition && adPosition < endSize) {
                String advertContent = GsonUtil.toJson(ThirdAdUtil.getAdPostBodyBean(App.getContext(), "YOUR_AD_ZONE_ID"));
                BiciHttpClient.getThirdAd(advertContent).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d(TAG, "onFailure: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String body = response.body().string();
                            AdResponseBean adResponseBean = GsonUtil.parseJsonToBean(body, AdResponseBean.class);
                            // Only parsed responses whose getC() returns 0 are kept; unsuccessful,
                            // unparsable or other responses add nothing.
                            if (adResponseBean != null && adResponseBean.getC() == 0) {
                                adResponses.add(adResponseBean);
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Two independent background loads; a failure in either one is swallowed by its empty onError
     * and does not affect the other.
     */
    private void loadCachedData() {
        addSubscription(Observable.create(new Observable.OnSubscribe<List<BannerModel>>() {
            @Override
            public void call(Subscriber<? super List<BannerModel>> subscriber) {
                List<? extends BannerModel> banners = model.loadBannerDataFromLocal();
                // A null cache emits nothing, which leaves banners null until the server answers.
                if (banners != null) {
                    subscriber.onNext(new ArrayList<BannerModel>(banners));
                }
                subscriber.onCompleted();
            }
        })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<BannerModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<BannerModel> bannerModels) {
                        setBannerModels(bannerModels);
                    }
                }));

        addSubscription(Observable.create(new Observable.OnSubscribe<List<DiscoveryGridItem>>() {
            @Override
            public void call(Subscriber<? super List<DiscoveryGridItem>> subscriber) {
                List<DiscoveryGridItem> discoveryGridItems = model.loadEntryDataFromLocal();

                // 没有缓存则读取asset中的数据
                if (discoveryGridItems == null || discoveryGridItems.isEmpty()) {
                    // An empty cached grid also counts as missing here, so it falls back to the
                    // bundled assets as well.
                    discoveryGridItems = model.loadEntryDataFromAssets();
                }

                subscriber.onNext(discoveryGridItems);
                subscriber.onCompleted();
            }
        })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DiscoveryGridItem>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<DiscoveryGridItem> discoveryGridItems) {
                        setGridItems(discoveryGridItems);
                    }
                }));
    }


    /**
     * Uses bannerView without a null check, so a banner view must have been given at construction.
     */
    @Override
    public void onBannerClick(BannerModel bannerModel) {
        IntentUtils.bannerIntent(bannerView.getActivity(), bannerModel, true);
    }

    @Override
    public void onGridItemClick(DiscoveryGridItem item) {
        FragmentActivity activity = gridItemView.getActivity();
        IntentUtils.discoveryItemIntent(gridItemView.getLauncher(), activity, item);

        // 类型1200以外的入口, 点击后清空未读提示
        if (item.getDisplayType() != 1200 && item.getIsShow()) {
            // Sets the count to 0 and hides the badge; through setBadgeCount this also writes the
            // grid to the cache and refreshes both badge displays.
            setBadgeCount(item.getDisplayType(), 0, false);
        }
    }

    @Override
    public void onFeedItemClick(DiscoveryFeedItem discoveryFeedItemItem) {

    }

    @Override
    public void scrollTo(int position) {
        if (bannerView != null) {
            bannerView.scrollTo(position);
        }
    }

    /**
     * The duration is both the first delay and arg1 of the message, and AutoScrollHandler reuses
     * arg1 as the delay of each repost, so 3000 advances the banner every 3 seconds. Each call
     * starts its own repeating chain.
     */
    @Override
    public void startAutoScroll(int duration) {
        Message msg = autoScrollHandler.obtainMessage(AUTO_SCROLL_WHAT, duration, duration);
        autoScrollHandler.sendMessageDelayed(msg, duration);
    }

    @Override
    public void stopAutoScroll() {
        // Removes every pending auto-scroll message, which ends all chains, since a chain
        // continues only when its message is handled.
        autoScrollHandler.removeMessages(AUTO_SCROLL_WHAT);
    }

    /**
     * Sums the message counts of shown items of this type; several items that share a type add up,
     * so counts 3 and 2 give 5.
     */
    @Override
    public int getBadgeCount(int type) {
        int count = 0;
        if (gridItems != null) {
            for (DiscoveryGridItem item : gridItems) {
                if (item.getDisplayType() == type) {
                    if (item.getIsShow()) {
                        count = count + item.getMessageCount();
                    }
                }
            }
        }
        return count;
    }

    /**
     * Counts shown badges, not messages: three shown items with counts 5, 0 and 2 give 3. The
     * badge listener receives this total.
     */
    @Override
    public int getBadgeCount() {
        int count = 0;
        if (gridItems != null) {
            for (DiscoveryGridItem item : gridItems) {
                if (item.getIsShow()) {
                    count = count + 1;
                }
            }
        }
        return count;
    }

    /**
     * Returns the first item of the type, so setBadgeCount changes only that one.
     */
    @Override
    public DiscoveryGridItem getGridItemByType(int type) {
        if (gridItems != null) {
            for (DiscoveryGridItem item : gridItems) {
                if (item.getDisplayType() == type) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * A type with no grid item changes nothing, writes no cache and sends no notification.
     * Otherwise the whole grid list is written back to the cache, so the new badge state survives
     * a cached reload.
     */
    @Override
    public void setBadgeCount(int type, int count, boolean isShow) {
        DiscoveryGridItem item = getGridItemByType(type);
        if (item != null) {
            item.setMessageCount(count);
            item.setIsShow(isShow);
            model.refreshEntryCache(gridItems);

            if (discoveryView != null) {
                discoveryView.notifyBadgeCount(getBadgeCount());
            }

            if (gridItemView != null) {
                gridItemView.notifyDataSetChanged();
            }
        }
    }

    /**
     * Page 0 replaces the feed with a full refresh, and any other page appends with a ranged
     * insert: 20 items added to 40 notify start 40, count 20. Ads are then spliced in, but only
     * when a feed view is attached.
     */
    void applyFeedItems(List<DiscoveryFeedItem> feedItems, int page) {
        Log.d(TAG, "setFeedItems() page=" + page + ", feedItems size=" + (feedItems != null ? feedItems.size() : "null"));
        
        if (this.feedItems == null) {
            this.feedItems = new ArrayList<>();
        }

        if (page != 0) {
            int count = feedItems.size();
            int start = this.feedItems.size();
            Log.d(TAG, "Appending feed items: start=" + start + ", count=" + count);
            this.feedItems.addAll(feedItems);
            if (feedView != null) {
                Log.d(TAG, "Calling feedView.notifyItemRangeInserted()");
                feedView.notifyItemRangeInserted(start, count);
            } else {
                Log.w(TAG, "feedView is null, cannot notify");
            }
        } else {
            Log.d(TAG, "Replacing feed items, new count=" + feedItems.size());
            this.feedItems.clear();
            this.feedItems.addAll(feedItems);
            if (feedView != null) {
                Log.d(TAG, "Calling feedView.notifyDataSetChange()");
                feedView.notifyDataSetChange();
            } else {
                Log.w(TAG, "feedView is null, cannot notify");
            }
        }

        if (feedView != null) {
            // Ad positions are read from preferences again on each call and paired with
            // adResponses by index, so the i-th response goes to the i-th listed position.
            String adStr = AppPreferences.getInstance().getString("discovery_ad_array_json", "[]");
            List<Integer> adArray = GsonUtil.fromJsonArray(adStr, Integer.class);
            if (adArray == null || adArray.size() == 0) return;

            if (adResponses == null || adResponses.size() == 0) return;

            //遍历插入广告数据
            for (int i = 0; i < adResponses.size(); i++) {
                Integer adPosition = adArray.get(i);
                AdResponseBean adResponseBean = adResponses.get(i);
                // A position is used only if it lies strictly inside this page's range and below
                // the current feed size; on page 1 with 40 items, 25 is used while 20 and 40 are
                // not.
                if ((adPosition < this.feedItems.size()
                        && (adPosition > PAGE_SIZE * page
                        && adPosition < PAGE_SIZE * (page + 1)))) {

                    DiscoveryFeedItem feedItem = new DiscoveryFeedItem(12, adResponseBean);
                    // Each insert shifts later items down by one. Appended pages get a one-item
                    // insert notice, while page 0 refreshes the whole list again after each
                    // insert.
                    if (page != 0) {
                        this.feedItems.add(adPosition, feedItem);
                        if (feedView != null) {
                            feedView.notifyItemRangeInserted(adPosition, 1);
                        }
                    } else {
                        this.feedItems.add(adPosition, feedItem);
                        feedView.notifyDataSetChange();
                    }
                }
            }
        }
    }

    /**
     * Stores the given list reference as is and tells the banner view to redraw.
     */
    public void setBannerModels(List<BannerModel> banners) {
        this.banners = banners;
        if (bannerView != null) {
            bannerView.notifyDataSetChanged();
        }
    }

    /**
     * Also pushes the new shown-badge total, since that total is computed from the grid list.
     */
    public void setGridItems(List<DiscoveryGridItem> gridItems) {
        this.gridItems = gridItems;
        if (gridItemView != null) {
            gridItemView.notifyDataSetChanged();
        }

        if (discoveryView != null) {
            discoveryView.notifyBadgeCount(getBadgeCount());
        }
    }

    /**
     * Holds the presenter weakly, so pending messages don't keep it alive; once the presenter is
     * collected, the next message returns without reposting, which ends the loop. Built without a
     * Looper argument, it runs on the thread that created the presenter.
     */
    private static class AutoScrollHandler extends Handler {

        private WeakReference<DiscoveryPresenterImpl> presenterRef;

        public AutoScrollHandler(DiscoveryPresenterImpl presenter) {
            presenterRef = new WeakReference<DiscoveryPresenterImpl>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            DiscoveryPresenterImpl presenter = null;
            if (presenterRef != null) {
                presenter = presenterRef.get();
            }

            if (presenter == null) {
                return;
            }

            switch (msg.what) {
                case DiscoveryPresenterImpl.AUTO_SCROLL_WHAT:
                    presenter.advanceBanner();
                    // Reposts the same code and arguments with arg1 as the delay, which keeps the
                    // period fixed.
                    sendMessageDelayed(obtainMessage(msg.what, msg.arg1, msg.arg2), msg.arg1);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Moves one item forward from the view's current item; this method does not wrap the index.
     */
    private void advanceBanner() {
        if (bannerView != null) {
            bannerView.scrollTo(bannerView.getCurrentItem() + 1);
        }
    }
}
