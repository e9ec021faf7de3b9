/*
 * Shows one club's home screen: a collapsing header with the logo, name, hots total, cup count and
 * first medal, above a paged news list with pull-to-refresh. fetchClubInfo asks ClubPresenter for
 * a page and passes the result to handleClubInfo. On page 0 that builds the header and adapter the
 * first time and only swaps data afterwards; later pages append news. Club events, PostQueue
 * broadcasts, the launching intent and onResume all trigger refreshes, badge updates or a
 * send-failed dialog. clubId, club, currentPage and requestSubscription are shared by these paths.
 * bindViews must run before initView, which reads views it binds.
 */
package im.xingzhe.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.android.material.appbar.AppBarLayout;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.ClubNewsAdapter;
import im.xingzhe.ali.behavior.BehaviorTracker;
import im.xingzhe.manager.ShareDialogManager;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.model.json.ClubMedalSmall;
import im.xingzhe.model.json.Comment;
import im.xingzhe.model.json.club.ClubInfoV4;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.mvp.view.fragment.BaseClubFragment;
import im.xingzhe.service.PostQueueService;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.ClubActivityLauncher;
import im.xingzhe.util.ClubShareUtil;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.util.PushHelper;
import im.xingzhe.util.ShareUtil;
import im.xingzhe.util.club.ClubNewsController;
import im.xingzhe.util.club.ClubNotificationHelper;
import im.xingzhe.util.image.GlideImageLoader;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.util.ui.DrawableUtils;
import im.xingzhe.util.ui.ILoadableView;
import im.xingzhe.util.ui.LinearItemDecoration;
import im.xingzhe.util.ui.RecyclerViewLoadingHelper;
import im.xingzhe.util.ui.StatusBarUtil;
import im.xingzhe.view.BikeHeader;
import im.xingzhe.view.ShareView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The fragment is its own click, menu-click and ILoadableView callback, so the toolbar, header
 * views and the loading helper all call back into the methods below.
 */
public class ClubSimpleFragment extends BaseClubFragment implements AdapterView.OnItemClickListener,
        ILoadableView, Toolbar.OnMenuItemClickListener, View.OnClickListener {

    /**
     * Argument key for tab mode; setupToolbar treats missing arguments or a missing key as true.
     */
    public static final String EXTRA_DISPLAY_AS_TAB_VIEW = "extra_display_as_tab_view";

    /**
     * These three views are looked up in initView rather than bindViews, so they are found only
     * once, on the first onCreateView.
     */
    RecyclerView newsRecyclerView;
    PtrFrameLayout refreshLayout;
    AppBarLayout appBarLayout;

    private ClubNewsAdapter newsAdapter;
    private ClubNewsController inputHelper;
    private MenuItem shareMenuItem;
    private MenuItem allClubsMenuItem;
    private ImageView logoView;
    private ImageView logoFrameView;
    private TextView clubNameView;
    private TextView totalHotsView;
    private ImageView medalView;
    private TextView cupNumView;
    private RelativeLayout clubInfoLayout;
    private Toolbar toolbar;
    private TextView titleView;


    /**
     * Absolute app bar offset in pixels, written by the title-fade listener and read by
     * checkCanDoRefresh; 0 means the header is fully expanded.
     */
    private int scrollOffset;
    /**
     * Last page that loaded. It is reset to 0 on a page-0 load and advanced only when a later page
     * returns news, so an empty page is asked for again on the next onLoading.
     */
    private int currentPage;
    /**
     * Set while a share bitmap is being built; it blocks further share taps until the bitmap
     * callback clears it.
     */
    private boolean sharing = false;
    /**
     * Comes from the "club_id" argument (default -1) or from the primary club id when there are no
     * arguments; event 17 can change it in tab mode.
     */
    private long clubId;
    private boolean displayAsTab;
    private RecyclerViewLoadingHelper loadingHelper;
    /**
     * Holds the last page-0 data whose status was 1, and stays null until then; sharing and the
     * give-up path of the failed-send dialog read it.
     */
    private ClubV4 club;
    private View rootView;
    private ClubPresenter presenter;
    /**
     * The latest club request; fetchClubInfo unsubscribes a still-running one before starting
     * another, so only one request delivers at a time.
     */
    private Subscription requestSubscription;
    /**
     * Which half of its range the app bar is in. It starts false, so the first offset callback
     * from an open app bar flips it to true and tints the icons white.
     */
    boolean expanded = false;

    /**
     * Ignores taps while a share is in progress or before any member data has loaded.
     */
    private ShareView.ShareItemClickListener shareItemClickListener = new ShareView.ShareItemClickListener() {
        @Override
        public void onItemClick(final int shareType) {
            if (sharing || club == null) {
                return;
            }

            sharing = true;
            App.getContext().showMessage(R.string.dialog_content_processing);

            // The bitmap is built asynchronously; only its callback shares it, hides the popup,
            // clears the sharing flag and records the share for this clubId.
            ClubShareUtil.getInstace().createShareBitmap(getActivity(), club, new ClubShareUtil.ShareBitmapCallback() {
                @Override
                public void onBitmapCallBack(Bitmap bitmap) {
                    ShareUtil.shareCLub(getActivity(), bitmap, shareType);
                    sharePopup.hide();
                    sharing = false;
                    BehaviorTracker.shareBehavior(shareType, BehaviorTracker.club(), String.valueOf(clubId));

                }
            });

        }
    };
    private ShareDialogManager sharePopup;

    /**
     * Sets the inherited tabIndex to 6 when the fragment is constructed.
     */
    public ClubSimpleFragment() {
        super();
        tabIndex = 6;
    }

    /**
     * Handles both outcomes of fetchClubInfo: data on success, null after onError. The
     * pull-to-refresh indicator and the loading footer are stopped before any early return, so
     * they never stay spinning when a result is dropped.
     */
    private void handleClubInfo(ClubInfoV4 data, int page) {
        refreshLayout.refreshComplete();

        if (loadingHelper != null) {
            loadingHelper.complete();
        }

        // 如果请求已经被取消，则不做处理。
        if (requestSubscription != null && requestSubscription.isUnsubscribed()) {
            return;
        }

        // 如果返回的俱乐部数据为空，请求失败, 提示用户重试
        if (data == null) {
            toast(R.string.club_toast_request_data_failed);
            return;
        }

        //第一页
        if (page == 0) {
            // The title is set before the membership check, so a non-member sees the club title
            // while the list stays unbuilt and club keeps its old value.
            titleView.setText(data.getTitle());
            //不是会员
            if (data.getStatus() != 1) {
                toast(R.string.club_toast_not_member);
                return;
            }

            club = data;

            // On the first call this builds the header, adapter and list helpers. Later calls only
            // hand the new data to the existing adapter.
            initAdapter(data); // 初始化adapter

            newsAdapter.notifyDataSetChanged(); // 刷新UI
            // Resetting to 0 makes the next onLoading ask for page 1.
            currentPage = 0; // 加载了第一页

            // 读消息
            ClubNotificationHelper.resetUnreadNotificationByType(data.getId(), ClubNotificationHelper.TYPES_FOR_RED_DOT);
            // 申请审核信息
            ClubNotificationHelper.setApplyNotifications(data.getId(), data.getNotice());

            ClubNotificationHelper.refreshBadgeView(mListener);

            // Posting defers the badge refresh until after the list has processed the data change.
            // refreshUnreadBadges posts once more itself.
            newsRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    refreshUnreadBadges();
                }
            });

        } else {
            //加载更多
            List<ClubNews> clubNewses = data.getFlow();
            // A null or empty flow changes nothing and leaves currentPage as it was.
            if (clubNewses != null && !clubNewses.isEmpty()) {
                // The count is read before appending so the inserted range starts at the old end.
                // For example, 21 items plus 10 new news gives notifyItemRangeInserted(21, 10).
                int insertStart = newsAdapter.getItemCount();
                newsAdapter.updateNewsFlow(clubNewses, false);
                newsAdapter.notifyItemRangeInserted(insertStart, clubNewses.size());
                currentPage = page;
            }
        }
    }

    /**
     * Null data is ignored. Once the adapter exists, only the data is replaced, so bindHeader runs
     * just on the first successful member load and later page-0 refreshes do not redraw the
     * header.
     */
    private void initAdapter(ClubInfoV4 clubInfoV4) {

        if (clubInfoV4 == null) {
            return;
        }

        // 设置新闻列表
        if (newsAdapter != null) {
            newsAdapter.setClubNewsInfo(clubInfoV4);
            return;
        }

        bindHeader(clubInfoV4);

        // initView turns nested scrolling off; it is switched on only here, once news data exists,
        // so the app bar cannot collapse over an empty list.
        ViewCompat.setNestedScrollingEnabled(appBarLayout, true);
        ViewCompat.setNestedScrollingEnabled(newsRecyclerView, true);

        newsAdapter = new ClubNewsAdapter();
        newsAdapter.setClubNewsInfo(clubInfoV4);

        // The controller receives clubId as it is at this moment, together with this fragment and
        // the adapter, and is also set as the adapter's callback.
        inputHelper = new ClubNewsController(clubId, getActivity(), this, newsAdapter);
        newsAdapter.setCallback(inputHelper); // 把inputHelper设为adapter的回调

        // The list shows the wrapped adapter, while all change notifications in this class go to
        // newsAdapter directly.
        newsRecyclerView.setAdapter(RecyclerViewLoadingHelper.wrap(newsAdapter));

        // Draws a 1 dp divider in the common_back color between items.
        newsRecyclerView.addItemDecoration(new LinearItemDecoration(
                ContextCompat.getColor(
                        getContext(), R.color.common_back),
                DensityUtils.dp2px(getContext(), 1.0f)));

        newsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only scrolling the content downward (dy > 0) hides the input box.
                if (dy > 0) {
                    inputHelper.dimissInputBox();
                }
            }
        });

        // This fragment is passed as the ILoadableView, and its onLoading fetches currentPage + 1.
        loadingHelper = new RecyclerViewLoadingHelper(this);
        loadingHelper.attachToRecyclerView(newsRecyclerView);
    }

    private void bindHeader(ClubInfoV4 clubInfoV4) {
        // 俱乐部图片
        String logoUrl = GlideImageLoader.Companion.appendImagePath(clubInfoV4.getPicUrl(), 10);

        GlideImageLoader.Companion.loadRoundImage(getActivity(), logoUrl, logoView, 10, R.drawable.xingzhe_gray, R.drawable.xingzhe_gray);

        // 俱乐部名称
        clubNameView.setText(clubInfoV4.getTitle());
        // 色块
        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.club_hots_progress));
        // The hots value is shown as an integer below 10000, and in units of ten thousand from
        // 10000 on. For example, 9999 shows "9999", 10000 formats as "1", and 23456 becomes
        // 2.3456, which the #.# pattern turns into "2.3".
        float hots = clubInfoV4.getAllHots();
        String title = String.valueOf(((int) hots));
        String hotsString;
        if (hots >= 10000) {
            title = MessageFormat.format("{0,number,#.#}", hots / 10000f);
            hotsString = getString(R.string.club_home_total_hot_w, title);
        } else {
            hotsString = getString(R.string.club_home_total_hot, title);
        }

        // 官方合作伙伴
        if (clubInfoV4.getTeamPartner().getStatus() == 1) {
            logoFrameView.setVisibility(View.VISIBLE);
        }else {
            logoFrameView.setVisibility(View.GONE);
        }

        // hots
        int start = hotsString.indexOf(title);
        int end = hotsString.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(hotsString);
        spannableStringBuilder.setSpan(fcs, start, end,
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalHotsView.setText(spannableStringBuilder);
        // Displays the cup count with an "x" prefix, e.g. "x3".
        cupNumView.setText(String.valueOf( "x" + clubInfoV4.getCupCount()));

        // medals

        final List<ClubMedalSmall> medals = clubInfoV4.getMedals();
        // Only the first medal is shown. With no medals the view is hidden and no click listener
        // is attached.
        if (medals == null || medals.isEmpty()) {
            medalView.setVisibility(View.GONE);
        } else {


            final ClubMedalSmall medal = medals.get(0);
            final String url = medal.getUrl();
            AvatarMedals.showMedals(getActivity(), url, medalView);
            medalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AvatarMedals.showAvatorMedalDetail(v.getContext(), medal.getMedalId(), 0);

                }
            });
        }

        // Opens the app bar with animation after binding, so the freshly bound header is visible.
        appBarLayout.setExpanded(true, true);
    }

    /**
     * 刷新未读消息数
     */
    private void refreshUnreadBadges() {
        if (newsAdapter != null) {
            newsRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    newsAdapter.setActivityNum(ClubNotificationHelper.getUnreadNotificationCountByType(clubId, 1015));
                    newsAdapter.setUnreadMessage(ClubNotificationHelper.getUnreadChatMesgCount());
                    newsAdapter.setUnreadNotification(ClubNotificationHelper.getApplyNotifications(clubId));
                }
            });
        }
    }

    /**
     * Uses titleView, toolbar, clubInfoLayout and cupNumView, so bindViews must have run first.
     * Then it wires the app bar listeners, the pull-to-refresh handler and the first automatic
     * refresh.
     */
    private void initView(View view) {

        titleView.setText(R.string.club_simple_title);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar);
        newsRecyclerView = (RecyclerView) view.findViewById(R.id.rv_club_news);
        newsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.refresh_layout);

        ViewCompat.setNestedScrollingEnabled(appBarLayout, false);
        ViewCompat.setNestedScrollingEnabled(newsRecyclerView, false);
        // Switches the status bar and icon style at half the collapse range. With a range of 400,
        // an offset of 150 counts as expanded (150 < 200) and 250 as collapsed. Work is done only
        // when that state changes.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // getResources needs the fragment to be attached, so callbacks that arrive after
                // detaching are skipped.
                if (!ClubSimpleFragment.this.isAdded() || ClubSimpleFragment.this.isDetached()) {
                    return;
                }

                int offset = -verticalOffset;
                int range = appBarLayout.getTotalScrollRange();
                boolean expand = offset < range / 2;
                if (expand != expanded) {
                    expanded = expand;
                    // When collapsed, the status bar is made dark and the untinted icons are
                    // restored. When expanded, the status bar is light and the icons are tinted
                    // white over the header.
                    if (!expanded) {
                        updateStatusBar(true);
                        if (shareMenuItem != null) {
                            shareMenuItem.setIcon(R.drawable.ic_menu_share);
                        }
                        if (allClubsMenuItem != null) {
                            allClubsMenuItem.setIcon(R.drawable.ic_menu_more);
                        }
                        toolbar.setNavigationIcon(backIcon());
                    } else {
                        updateStatusBar(false);
                        if (shareMenuItem != null) {
                            Drawable shareIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu_share, null);
                            shareMenuItem.setIcon(DrawableUtils.tint(shareIcon, Color.WHITE));
                        }
                        if (allClubsMenuItem != null) {
                            Drawable shareIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu_more, null);
                            allClubsMenuItem.setIcon(DrawableUtils.tint(shareIcon, Color.WHITE));
                        }
                        toolbar.setNavigationIcon(DrawableUtils.tint(backIcon(), Color.WHITE));
                    }
                }
            }

            // In tab mode the navigation icon is the "more" icon. Otherwise it is the theme's
            // action_back_icon, with action_bar_back_dark as the fallback here, while setupToolbar
            // falls back to action_bar_back.
            private Drawable backIcon() {
                if (displayAsTab) {
                    return ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu_more, null);
                }
                TypedArray array = toolbar.getContext().obtainStyledAttributes(null, new int[]{R.attr.action_back_icon});
                Drawable backIcon = array.getDrawable(0);
                array.recycle();
                if (backIcon == null) {
                    return ResourcesCompat.getDrawable(ClubSimpleFragment.this.getResources(), R.drawable.action_bar_back_dark, null);
                } else {
                    return backIcon;
                }
            }
        });

        //下拉刷新
        BikeHeader header = new BikeHeader(getActivity());
        // BikeHeader is both the header view and a UI handler, so it follows the pull progress.
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                LinearLayoutManager layoutManager
                        = (LinearLayoutManager) newsRecyclerView.getLayoutManager();
                if (layoutManager.getItemCount() == 0) {
                    return true;
                }

                int position = layoutManager.findFirstVisibleItemPosition();
                if (position != 0) {
                    return false;
                }

                RecyclerView.ViewHolder holder = newsRecyclerView.findViewHolderForAdapterPosition(position);
                if (holder == null) {
                    return super.checkCanDoRefresh(frame, content, header);
                }
                return holder.itemView.getTop() == 0 // 检查头部Adapter是否已经滚动到顶部
                        && scrollOffset == 0; // 检查CoordinateLayout是否已经滚到到顶部
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every pull reloads from page 0.
                fetchClubInfo(0);
            }
        });
        // Posted so the refresh starts after layout. autoRefresh shows the header and calls
        // onRefreshBegin, which makes the first request.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });

        //滑动渐变标题
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                verticalOffset = Math.abs(verticalOffset);
                titleView.setAlpha((float) verticalOffset / totalScrollRange);
                scrollOffset = verticalOffset;
            }
        });

        clubInfoLayout.setOnClickListener(this);
        cupNumView.setOnClickListener(this);
    }

    /**
     * Stores the tab flag and the id under "club_id"; onCreateView reads the id back with -1 as
     * the default.
     */
    public static ClubSimpleFragment newInstance(long cludId, boolean isTab) {
        ClubSimpleFragment fragment = new ClubSimpleFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_DISPLAY_AS_TAB_VIEW, isTab);
        args.putLong("club_id", cludId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * dark = true asks for dark status bar content. When StatusBarUtil.darkMode reports it could
     * not apply the style, a shadowed status bar is set instead. Without an activity nothing
     * happens.
     */
    private void updateStatusBar(boolean dark) {

        // 沉浸式状态栏
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!StatusBarUtil.darkMode(activity, dark)) {
            //如果不支持设置深色风格
            //为了兼容，设置一个浅色着色的透明状态栏
            StatusBarUtil.shadowStatusBar(activity, dark);
        }
    }

    /**
     * Runs on every onCreateView, re-reading these views from the retained rootView.
     */
    private void bindViews(View bindSource) {
        toolbar = (Toolbar) bindSource.findViewById(R.id.toolbar);
        titleView = (TextView) bindSource.findViewById(R.id.toolbar_title);
        logoView = (ImageView) bindSource.findViewById(R.id.iv_club_logo);
        logoFrameView = (ImageView) bindSource.findViewById(R.id.iv_logo_frame);
        clubNameView = (TextView) bindSource.findViewById(R.id.tv_club_home_name);
        totalHotsView = (TextView) bindSource.findViewById(R.id.tv_club_total_hots);
        medalView = (ImageView) bindSource.findViewById(R.id.iv_medal);
        cupNumView = (TextView) bindSource.findViewById(R.id.tv_club_total_cup_num);
        clubInfoLayout = (RelativeLayout) bindSource.findViewById(R.id.toClubInfoLayout);
    }

    private void setupToolbar() {

        Bundle arguments = getArguments();
        // Missing arguments or a missing flag both mean tab mode.
        displayAsTab = arguments == null || arguments.getBoolean(EXTRA_DISPLAY_AS_TAB_VIEW, true);

        toolbar.inflateMenu(R.menu.menu_club_home);
        toolbar.setOnMenuItemClickListener(this);

        shareMenuItem = toolbar.getMenu().findItem(R.id.club_share);
        allClubsMenuItem = toolbar.getMenu().findItem(R.id.club_all_clubs);

        // In tab mode the navigation button opens the user's club list. Otherwise it finishes the
        // host activity.
        if (displayAsTab) {
            toolbar.setNavigationIcon(R.drawable.ic_menu_more);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ClubActivityLauncher.startMyClubActivity(getActivity());
                }
            });
        } else {
            // 优先使用主题中的back icon，没有则用默认的back icon。
            TypedArray array = toolbar.getContext().obtainStyledAttributes(null, new int[]{R.attr.action_back_icon});
            Drawable backIcon = array.getDrawable(0);
            array.recycle();
            if (backIcon == null) {
                toolbar.setNavigationIcon(R.drawable.action_bar_back);
            } else {
                toolbar.setNavigationIcon(backIcon);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        }
    }

    //------------------------ 请求数据 -------------------------------//

    private void fetchClubInfo(final int page) {
        // Cancels a request that is still running, so a pull-to-refresh and a load-more cannot
        // both deliver. The page is captured for handleClubInfo.
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            requestSubscription.unsubscribe();
        }

        requestSubscription = presenter
                .requestClubInfo(clubId, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ClubInfoV4>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are reported and then handled like a null result, which shows the
                        // failure toast.
                        ClubPresenter.handleException(e);

                        handleClubInfo(null, page);
                    }

                    @Override
                    public void onNext(ClubInfoV4 data) {
                        handleClubInfo(data, page);
                    }
                });
    }


    /**
     * refreshLayout is null until the first onCreateView, so earlier calls are ignored.
     */
    @Override
    public void autoRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    protected void lazyLoad() {

    }

    /**
     * Builds the share popup once, on the first onCreateView. Its items report to
     * shareItemClickListener.
     */
    public void initShareView() {
        sharePopup = new ShareDialogManager(getActivity());
        ShareView shareView = new ShareView(getActivity());
        shareView.buildType(new int[]{0, 1, 2, 3, 4});
        shareView.setShareItemClickListener(shareItemClickListener);
        sharePopup.setContent(shareView);
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.tv_club_total_cup_num) {
            ClubActivityLauncher.startClubHonorWallActivity(getContext(), clubId);
        } else if (v.getId() == R.id.toClubInfoLayout) {
            ClubActivityLauncher.startClubDetailActivity(getContext(), clubId);
        }
    }

    /**
     * @return true 停止传递
     */
    @Override
    public boolean onClubEvent(int action, long targetClubId, Object data) {
        if (!isAdded()) {
            return false;
        }

        refreshUnreadBadges();

        switch (action) {

            case 6: {
                // News for a different club is ignored. The item is inserted at index 0 after 500
                // ms on the main thread, and position 1 is the one notified.
                if (data != null) {
                    ClubNews news = (ClubNews) data;
                    if (news.getTeamId() != clubId) {
                        return false;
                    }
                }
                Observable.just((ClubNews) data).delay(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ClubNews>() {
                    @Override
                    public void call(ClubNews clubNews) {
                        newsAdapter.insertNewsFlow(0, clubNews);
                        newsAdapter.notifyItemInserted(1);
                    }
                });
                return false;
            }
            case 12: {
                // Lowers the apply-notification count for the target club, then refreshes the
                // badges again.
                ClubNotificationHelper.decreaseApplyNotification(targetClubId);
                refreshUnreadBadges();
                return false;
            }
            case 1000:
            case 1015: {
                refreshUnreadBadges();
                return false;
            }
            case 18: {
                PushHelper.showClubMedalPopActivity(getContext(), targetClubId);
                return false;
            }
            case 17: {
                // 作为tab显示时切换到选中的俱乐部
                if (targetClubId == clubId || !displayAsTab) {
                    return false;
                }
                this.clubId = targetClubId;
                break;
            }
            // These actions fall through to the shared refresh below; actions not listed return
            // without refreshing.
            case 2:
            case 3:
            case 7:
            case 1005:
            case 1006:
            case 1007:
            case 1010:
            case 1011:
                break;
            default:
                return false;
        }

        //刷新界面
        if (targetClubId == clubId) {
            fetchClubInfo(0);
        }
        // postDelayed returns false when the runnable could not be queued; in that case page 0 is
        // fetched directly.
        if (!newsRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 300)) {
            fetchClubInfo(0);
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listens for PostQueue results with a receiver that is not exported. It is registered on
        // the activity here and unregistered in onDestroy, so the two calls must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction("im.xingzhe.PostQueue-succeed");
        filter.addAction("im.xingzhe.PostQueue-failed");
        ContextCompat.registerReceiver(getActivity(), postQueueReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The inflated view is kept across view recreation. Only the first call inflates the
        // layout, resolves clubId and runs the setup steps; later calls just rebind the header
        // views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_club_home, container, false);
            Bundle arguments = getArguments();
            presenter = ClubPresenter.getInstance();

            if (arguments != null) {
                clubId = arguments.getLong("club_id", -1);
            } else {
                clubId = ClubPresenter.getPrimaryClubId();
            }
            // Views are bound before initView uses them, and the toolbar menu is set up last.
            bindViews(rootView);
            initView(rootView);
            initShareView();
            setupToolbar();
        } else {
            bindViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        getActivity().unregisterReceiver(postQueueReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onLoading() {
        // Called by the loading helper at the list end. It asks for the page after the last one
        // that loaded.
        fetchClubInfo(currentPage + 1);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else if (id == R.id.club_share) {
            // Sharing requires a signed-in user; otherwise sign-in is started. The popup is not
            // shown twice.
            if (App.getContext().getSigninUser() == null) {
                App.getContext().userSignin();
            } else {
                if (!sharePopup.isShowing()) {
                    sharePopup.show(true);
                }
            }
        } else if (id == R.id.club_all_clubs) {
            ClubActivityLauncher.startMyClubActivity(getActivity());

        }

        // Reports a click as handled only for the three ids this method acts on.
        return id == R.id.club_all_clubs
                || id == R.id.club_share
                || id == android.R.id.home;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The status bar matches the current app bar state: dark content when collapsed.
        updateStatusBar(!expanded);

        // A pending red-dot notification for this club triggers a full refresh when the screen
        // returns.
        if (ClubNotificationHelper.getUnreadNotificationCountByType(clubId, ClubNotificationHelper.TYPES_FOR_RED_DOT) > 0) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            });
        }

        refreshUnreadBadges();

        ClubNotificationHelper.refreshBadgeView(mListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the current clubId, which may have changed through event 17.
        PushHelper.showClubMedalPopActivity(getContext(), clubId);
    }

    @Override
    public void onStop() {
        super.onStop();
        // inputHelper exists only after the first member load.
        if (inputHelper != null) {
            inputHelper.dimissInputBox();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A launching intent flagged "PostQueue-failed" shows the failure dialog once: the flag is
        // removed and the intent stored back, so a later view creation does not show it again.
        // Type 4 counts as club news.
        Intent mIntent = getActivity().getIntent();
        if (mIntent.getBooleanExtra("PostQueue-failed", false)) {
            mIntent.removeExtra("PostQueue-failed");
            getActivity().setIntent(mIntent);
            PostQueue json = mIntent.getParcelableExtra("PostQueue-data");
            showSendFailed(json, json.getType() == 4);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 500);
        } else {
            // Without that flag, the service is asked to check and send queued posts.
            PostQueueService.checkAndSend(getActivity(), true);
        }
    }

    /**
     * Returns early when the fragment is not attached. The message shows the failed text shortened
     * by getLimitString with limit 5, taken from parsed club news or from a Comment parsed as
     * JSON.
     */
    public void showSendFailed(final PostQueue postQueue, final boolean isClub) {
        if (!isAdded() || isDetached() || getActivity() == null) {
            return;
        }
        final Context context = getActivity();
        String s;
        if (isClub) {
            s = ClubPresenter.getInstance().parseNews(postQueue.getContent()).getContent().toString();
        } else {
            Comment comment = JSON.parseObject(postQueue.getContent(), Comment.class);
            s = comment.getContent();
        }

        new AlertDialog.Builder(context)
                .setTitle(R.string.post_queue_send_failed)
                .setMessage(getString(isClub ? R.string.post_queue_send_failed_club : R.string.post_queue_send_failed_comment, TextFormatUtils.getLimitString(s, 5)))
                .setCancelable(false)
                .setPositiveButton(R.string.post_queue_send_failed_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry clears the item's notification when it has an id and sends the
                        // same post again.
                        if (postQueue.getId() != null) {
                            PostQueueService.clearNotify(context, postQueue.getId().intValue());
                        }
                        PostQueueService.sendData(context, postQueue, null);
                    }
                })
                .setNegativeButton(R.string.post_queue_send_failed_give_up, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Give up clears the notification and deletes the queued data and the
                        // record, but only when the item has an id. The local flow or comment
                        // refresh below runs in either case.
                        if (postQueue.getId() != null) {
                            PostQueueService.clearNotify(context, postQueue.getId().intValue());
                            PostQueueService.deleteData(context, postQueue);
                            postQueue.delete();
                        }
                        Observable<ClubInfoV4> observable = isClub ?
                                presenter.refreshLocalFlow((ClubInfoV4) club) :
                                presenter.refreshLocalComment((ClubInfoV4) club);
                        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ClubInfoV4>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(ClubInfoV4 clubInfoV4) {
                                if (clubInfoV4 == null) {
                                    return;
                                }
                                // The adapter gets the refreshed local data; null results are
                                // ignored and errors are only printed.
                                newsAdapter.setClubNewsInfo(clubInfoV4);
                                newsAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                })
                .show();
    }

    private BroadcastReceiver postQueueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only types 4 and 8 whose subId matches the current clubId are handled. Success
            // reloads the page.
            if ("im.xingzhe.PostQueue-succeed".equals(action)) {
                PostQueue postQueue = intent.getParcelableExtra("PostQueue-data");
                if (postQueue == null || (postQueue.getType() != 4
                        && postQueue.getType() != 8) || clubId != postQueue.getSubId()) {
                    return;
                }
                ClubSimpleFragment.this.autoRefresh();
            } else if ("im.xingzhe.PostQueue-failed".equals(action)) {
                PostQueue postQueue = intent.getParcelableExtra("PostQueue-data");
                if (postQueue == null || (postQueue.getType() != 4
                        && postQueue.getType() != 8) || clubId != postQueue.getSubId()) {
                    return;
                }
                // A failure opens the dialog, with type 4 treated as club news and type 8 as a
                // comment.
                ClubSimpleFragment.this.showSendFailed(postQueue, postQueue.getType() == 4);
            }
        }
    };
}
