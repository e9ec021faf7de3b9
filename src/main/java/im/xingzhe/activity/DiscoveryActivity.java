package im.xingzhe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.common.base.Strings;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.RefreshCompleteCallBack;
import im.xingzhe.R;
import im.xingzhe.adapter.DiscoveryAdapter;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.manager.UserManager;
import im.xingzhe.model.event.UnreadDiscoveryInfoEvent;
import im.xingzhe.model.json.DiscoveryBanner;
import im.xingzhe.model.json.DiscoveryBannerView;
import im.xingzhe.model.json.DiscoveryGridItem;
import im.xingzhe.network.CouponApi;
import im.xingzhe.network.JsonResponseCallback;
import im.xingzhe.util.EventBusHelper;
import im.xingzhe.util.FileCacheUtil;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现页面
 */
public class DiscoveryActivity extends BaseActivity implements RefreshCompleteCallBack {

    /**
     * Both cache files sit under discovery/cache/ and use the same JSON keys as the server reply,
     * so cached and fetched data go through the same parsing.
     */
    private static final String BANNER_CACHE_FILE = "discoveryBannerCache.json";//banner缓存文件名
    private static final String ITEM_CACHE_FILE = "discoveryItemCache.json";//item缓存文件名

    public static final String ACTION_ITEM_CLICK = "im.xingzhe.action.discoveryItemClick";

    /**
     * Banner page-flip period; turning starts in onResume and stops in onPause.
     */
    private static final int BANNER_INTERVAL_MS = 5000;

    @InjectView(R.id.gridView)
    GridView gridView;

    private DiscoveryAdapter adapter;

    private String bannerCachePath;//广告栏目缓存文件路径
    private String itemCachePath;//发现item缓存文件路径

    private List<DiscoveryBanner> banners = new ArrayList<>();//广告列表
    private List<DiscoveryGridItem> gridItems = new ArrayList<>();//发现列表

    /**
     * Keeps the last known item for each id across fetches; its time, isShow and messageCount
     * decide the badges of the next reply.
     */
    private Map<Integer, DiscoveryGridItem> gridItemMap = new HashMap<>();

    @InjectView(R.id.topViewpager)
    RelativeLayout topViewpager;
    @InjectView(R.id.convenientBanner)
    CusConvenientBanner convenientBanner;

    private List<DiscoveryBannerView> bannerViews = new ArrayList<>();

    @InjectView(R.id.refreshView)
    PtrClassicFrameLayout refreshView;
    @InjectView(R.id.scrollView)
    ScrollView scrollView;

    private int screenWidth;

    private Handler handler = new Handler();

    private boolean pendingRefresh = false;
    /**
     * Number of grid items with isShow set; mirrored to UserManager and the event bus.
     */
    private int unreadCount = 0;//未读信息数量
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discovery);

        ButterKnife.inject(this);

        EventBusHelper.getInstance().register(this);

        bannerCachePath = FileCacheUtil.getStoragePath("discovery/cache/") + BANNER_CACHE_FILE;
        itemCachePath = FileCacheUtil.getStoragePath("discovery/cache/") + ITEM_CACHE_FILE;

        // Caches are read before the adapter is built, and gridItems is afterwards only changed in
        // place, so the adapter keeps working on the same list.
        loadBannerCache();//加载banner缓存
        loadItemCache();//加载发现item缓存

        //绑定gridView的适配器
        adapter = new DiscoveryAdapter(this, gridItems);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClicked(position);
            }
        });

        updateViews();

        //refreshView
        BikeHeader header = new BikeHeader(this);
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        refreshView.setLastUpdateTimeRelateObject(this);
        refreshView.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetchDiscovery();
            }

            @Override
            public boolean checkCanDoRefresh(
                    PtrFrameLayout frame, View content, View header) {
                // Checks against scrollView rather than the frame's content, so a pull only
                // refreshes when the scroll view cannot scroll further up.
                return super.checkCanDoRefresh(frame, scrollView, header);
            }
        });

        convenientBanner = (CusConvenientBanner) findViewById(R.id.convenientBanner);
        // While the finger drags the banner, pull-to-refresh is turned off so sideways swipes
        // don't start a refresh; returning false leaves the event to the banner.
        convenientBanner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_MOVE:{
                        refreshView.setEnabled(false);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:{
                        refreshView.setEnabled(true);
                        break;
                    }
                }

                return false;
            }
        });

        //convenientbanner 的宽度和高度设置
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) topViewpager.getLayoutParams();
        bannerParams.width = -1;
        // Width -1 is MATCH_PARENT; height is 0.512 of the screen width, e.g. 1080 px gives
        // 552.96, truncated to 552.
        bannerParams.height = (int)(screenWidth * 0.512);
        topViewpager.setLayoutParams(bannerParams);

        finishRefreshDelayed();

        IntentFilter filter = new IntentFilter();
        filter.addAction("im.xingzhe.action.newTopicReply");
        filter.addAction(ACTION_ITEM_CLICK);
        // Registered here and unregistered in onDestroy; keep the pair in these two lifecycle
        // methods.
        registerReceiver(unreadReceiver, filter);
    }

    /**
     * Runs 100 ms after being posted, on the handler created on the main thread.
     */
    public void finishRefreshDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.autoRefresh();
            }
        }, 100);
    }

    /**
     * Posted through the main-thread handler, so it may be called from the network callback.
     */
    public void finishRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshView.refreshComplete();
            }
        });
    }

    /**
     * Rebuilds the banner pages and recounts unread items from isShow; it touches views, so
     * refreshUi runs it on the UI thread.
     */
    private void updateViews() {
        if (banners == null || banners.isEmpty()) {
            topViewpager.setVisibility(View.GONE);
        } else {
            topViewpager.setVisibility(View.VISIBLE);
            bannerViews.clear();
            for (int i = 0; i < banners.size(); i++) {
                DiscoveryBannerView bannerView = new DiscoveryBannerView();
                bannerView.setImageUrl(banners.get(i).getIcon());
                if (Strings.isNullOrEmpty(banners.get(i).getBadgeName())) {
                    bannerView.setAdTitle("");
                } else {
                    bannerView.setAdTitle(banners.get(i).getBadgeName());
                }
                bannerViews.add(bannerView);
            }
            setupBanner();
        }
        unreadCount = 0;
        for (int i=0; i<gridItems.size(); i++) {
            if (gridItems.get(i).getIsShow())
                unreadCount++;
        }
        updateUnreadBadge(unreadCount);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void setupBanner() {
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return createBannerHolder();
            }
            public NetworkImageHolderView createBannerHolder(){
                return new NetworkImageHolderView(bannerViews.size(), DiscoveryActivity.this);
            }
        }, bannerViews);

        // A single banner gets no page indicator and no auto-turning.
        if (bannerViews.size() == 1) {
            convenientBanner.setPointViewVisible(false);
            convenientBanner.stopTurning();
        } else {
            convenientBanner.setPointViewVisible(true);
            convenientBanner.startTurning(BANNER_INTERVAL_MS);
            convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator_focused, R.drawable.ic_page_indicator});
        }

        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MobclickAgent.onEventValue(DiscoveryActivity.this, "v20_discovery_banner_" + position,
                        null, 1);
                // position indexes banners, from which bannerViews was built in the same order.
                IntentUtils.bannerIntent(DiscoveryActivity.this, banners.get(position));
            }
        });

        convenientBanner.setDuplicateParentStateEnabled(true);
        convenientBanner.setParentView(refreshView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        convenientBanner.startTurning(BANNER_INTERVAL_MS);
        // Set by onItemClicked; the cache write and redraw wait until this screen is shown again.
        if (pendingRefresh) {
            saveItemCache(gridItems);
            adapter.notifyDataSetChanged();
            pendingRefresh = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        convenientBanner.stopTurning();
    }

    public void loadBannerCache() {
        File bannerFile = new File(bannerCachePath);
        if (bannerFile.exists()) {
            parseBanners(FileCacheUtil.readFile(bannerCachePath));
        }
    }

    /**
     * 加载发现item缓存，从缓存文件加载
     */
    public void loadItemCache() {
        File itemFile = new File(itemCachePath);
        if (!itemFile.exists()) { //文件不存在，读默认item
            loadDefaultItems();
        } else { //缓存文件存在，读缓存
            parseItems(FileCacheUtil.readFile(itemCachePath));
        }
    }

    /**
     * 加载默认发现item
     */
    public void loadDefaultItems() {
        String defaultItems = FileCacheUtil.getDefaultDiscoveryJson();
        if (!Strings.isNullOrEmpty(defaultItems)) {
            parseItems(defaultItems);
        }
    }

    /**
     * 从服务器拉取discovery内容
     */
    public void fetchDiscovery() {

        CouponApi.getDiscovery(new JsonResponseCallback() {
            @Override
            public void onResponseString(String res) throws JSONException {

                //下拉结束
                finishRefresh();

                // The refresh header is already released above, so a parse error from here on
                // still ends the pull.
                JSONObject jsonObject = new JSONObject(res);
                //parse banners
                JSONArray jsonBanners = JsonUtil.getJsonArray("banners", jsonObject);
                JSONArray jsonItems = JsonUtil.getJsonArray("display_areas", jsonObject);

                DiscoveryBanner banner;

                // A reply without "banners" keeps the banners already held.
                if (jsonBanners != null) {
                    banners.clear();
                    for (int i = 0; i < jsonBanners.length(); i++) {
                        banner = new DiscoveryBanner(jsonBanners.getJSONObject(i));
                        banners.add(banner);
                    }
                }

                //refresh banner cache
                String bannerJson = "{\"banners\":";
                // Wrapped as {"banners": [...]} so parseBanners can read the cache with the same
                // key.
                bannerJson += jsonBanners.toString();
                bannerJson += "}";

                writeCacheFile(bannerJson, bannerCachePath);

                //parse items
                DiscoveryGridItem item;
                List<DiscoveryGridItem> gridItemList = new ArrayList<>();
                if (jsonItems != null) {
                    for (int i = 0; i < jsonItems.length(); i++) {
                        item = new DiscoveryGridItem(jsonItems.getJSONObject(i));
                        // Badge types 1 and 3 show a badge; display types 1000, 1300 and 1700 also
                        // carry a count. Example: count 2 before and a new time gives 3 and shown;
                        // the same time keeps the previous isShow and count; an unseen id gets
                        // count 1.
                        if (item.getBadgeType() == 1 || item.getBadgeType() == 3) {
                            if (gridItemMap.get(item.getId()) != null) {
                                if (item.getTime() != gridItemMap.get(item.getId()).getTime()) {
                                    //time发生变化，显示为红点或更新消息数量
                                    if (item.getDisplayType() == 1000
                                            || item.getDisplayType() == 1300
                                            || item.getDisplayType() == 1700) {
                                        item.setMessageCount(gridItemMap.get(item.getId()).getMessageCount() + 1);
                                    }
                                    item.setIsShow(true);
                                } else {
                                    item.setIsShow(gridItemMap.get(item.getId()).getIsShow());
                                    if (item.getDisplayType() == 1000
                                            || item.getDisplayType() == 1300
                                            || item.getDisplayType() == 1700) {
                                        item.setMessageCount(gridItemMap.get(item.getId()).getMessageCount());
                                    }
                                }
                            } else {
                                //是新的activity或话题，显示红点或消息数量1
                                if (item.getDisplayType() == 1000
                                        || item.getDisplayType() == 1300
                                        || item.getDisplayType() == 1700) {
                                    item.setMessageCount(1);
                                }
                                item.setIsShow(true);
                            }
                        } else { //badge不显示时，清除红点，消息数量变为0
                            item.setIsShow(false);
                            if (item.getDisplayType() == 1000
                                    || item.getDisplayType() == 1300
                                    || item.getDisplayType() == 1700) {
                                item.setMessageCount(0);
                            }
                        }

                        // Replaces the stored item for this id, so the next reply is compared
                        // against this state.
                        gridItemMap.put(item.getId(), item);
                        gridItemList.add(item);
                    }
                }

                // Cleared and refilled in place rather than replaced, since the adapter holds this
                // list.
                gridItems.clear();
                gridItems.addAll(gridItemList);

                saveItemCache(gridItems); //更新缓存文件
                refreshUi(); //UI线程刷新发现页面
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                finishRefresh();
            }

            @Override
            public void onErrorMessage(String res) {
                super.onErrorMessage(res);
                finishRefresh();
            }

        });
    }


    private void parseBanners(String json) {
        if (!Strings.isNullOrEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonBanners = JsonUtil.getJsonArray("banners", jsonObject);
                DiscoveryBanner banner;
                if (jsonBanners != null) {
                    banners.clear();
                    for (int i = 0; i < jsonBanners.length(); i++) {
                        banner = new DiscoveryBanner(jsonBanners.getJSONObject(i));
                        banners.add(banner);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private boolean parseItems(String json) {
        boolean success = false;
        if (!Strings.isNullOrEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonItems = JsonUtil.getJsonArray("display_areas", jsonObject);

                DiscoveryGridItem item;
                if (jsonItems != null) {

                    // Old items are cleared only when display_areas is present.
                    gridItems.clear();

                    for (int i = 0; i < jsonItems.length(); i++) {
                        item = new DiscoveryGridItem(jsonItems.getJSONObject(i));
                        // Every entry must carry flag_count; a missing one throws, stops the loop
                        // and keeps only the entries read so far.
                        item.setMessageCount(jsonItems.getJSONObject(i).getInt("flag_count"));
                        gridItems.add(item);
                        gridItemMap.put(item.getId(), item);
                    }
                }

                success = true;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return success;
    }


    private void refreshUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateViews();
            }
        });
    }

    /**
     * 保存Item缓存
     */
    private void saveItemCache(List<DiscoveryGridItem> gridItems) {
        DiscoveryGridItem item;
        String itemJson = "";
        JSONObject jsonObject = new JSONObject();
        JSONObject itemObject;
        JSONArray jsonArray = new JSONArray();

        try {
            for (int i=0; i<gridItems.size(); i++) {
                item = gridItems.get(i);
                itemObject = new JSONObject();
                itemObject.put("name", item.getDisplayName());
                itemObject.put("icon", item.getDisplayIcon());
                itemObject.put("type", item.getDisplayType());
                itemObject.put("badge_name", item.getBadgeName());
                itemObject.put("detail", item.getDetail());
                itemObject.put("badge_type", item.getBadgeType());
                itemObject.put("time", item.getTime());
                itemObject.put("id", item.getId());
                itemObject.put("is_show", item.getIsShow());
                // flag_count is the key parseItems reads the count back from; keep the two in
                // step.
                itemObject.put("flag_count", item.getMessageCount());
                jsonArray.put(itemObject);
            }
            jsonObject.put("display_areas", jsonArray);
            itemJson = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeCacheFile(itemJson, itemCachePath); //更新缓存文件
    }

    /**
     * item 点击事件
     */
    private void onItemClicked(int position) {

        // Out-of-range positions, including the -1 default from the item-click broadcast, are
        // ignored.
        if (position >= 0 && gridItems != null && position <= gridItems.size() - 1) {

            IntentUtils.discoveryItemIntent(this, this, gridItems.get(position));
            DiscoveryGridItem item = gridItems.get(position);
            if (item.getIsShow()) {
                pendingRefresh = true;
                // Clears the badge in memory only; the cache is saved later in onResume through
                // pendingRefresh.
                item.setIsShow(false);
                item.setMessageCount(0);
                // Removing and re-adding at the same index keeps the grid order.
                gridItems.remove(position);
                gridItems.add(position, item);
                // The guard keeps the count from going below zero.
                if (unreadCount > 0) {
                    unreadCount--;
                    updateUnreadBadge(unreadCount);
                }
            }
        }
    }

    /**
     * 写缓存文件
     */
    private void writeCacheFile(String result, String filePath) {
        FileCacheUtil.writeFile(result, filePath);
    }


    private BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // newTopicReply only redraws; an item-click broadcast is handled like a tap at its
            // item_id.
            if ("im.xingzhe.action.newTopicReply".equals(action)) {
                adapter.notifyDataSetChanged();
            } else if (ACTION_ITEM_CLICK.equals(action)) {
                int itemId= intent.getIntExtra("item_id", -1);
                onItemClicked(itemId);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match registerReceiver in onCreate; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(unreadReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is reported unhandled and super.onKeyDown is skipped, so this activity does not
        // start its own back handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void refreshComplete() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshView.refreshComplete();
            }
        });
    }

    /**
     * The count is captured as final and delivered on the UI thread to UserManager and the event
     * bus.
     */
    private void updateUnreadBadge(final int unreadCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserManager.getInstance().setUnreadDiscoveryCount(unreadCount);
                EventBusHelper.getInstance().post(new UnreadDiscoveryInfoEvent(unreadCount));
            }
        });
    }
}
