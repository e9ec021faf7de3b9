/*
 * Shows the club list requested by presenter.requestMyClubs inside a pull-to-refresh RecyclerView
 * backed by ClubListPresenter. onCreate reads the intent type from the arguments; onCreateView
 * inflates the layout once, keeps it in contentView, and on every call rebinds the views and
 * reruns initViews, which wires the adapter, refresh header, toolbar menu and a delayed first
 * refresh. Each refresh calls requestMyClubs, and the presenter reports back through
 * notifyDataChanged, which swaps the item decoration and ends the refresh. Club events, preference
 * changes and the sign-in state also trigger reloads or toggle the primary-club entry.
 */
package im.xingzhe.mvp.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.MyClubListAdapter;
import im.xingzhe.lib.widget.PinnedHeaderRecyclerView;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.LevelPermissionManager;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.mvp.presetner.ClubListPresenter;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.ClubActivityLauncher;
import im.xingzhe.util.ui.ClubDividerItemDecoration;
import im.xingzhe.util.ui.RecommendedClubListItemDecoration;
import im.xingzhe.util.ui.StatusBarUtil;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import app.contract.ShareContextView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 我的俱乐部列表
 */
public class ClubFragment extends BaseClubFragment implements ShareContextView, SharedPreferences.OnSharedPreferenceChangeListener, Toolbar.OnMenuItemClickListener {

    /**
     * Argument key for the intent type; newInstance writes it and onCreate reads it.
     */
    public static final String INTENT_TYPE = "intent_type";
    public static final int INTENT_TYPE_NORMAL = 1; // 默认值
    public static final int INTENT_TYPE_SHARE = 2; // 分享模式
    public static final int INTENT_TYPE_MAIN_TAB = 3; // 主Tab，适配沉浸式状态栏

    private View contentView;
    private Toolbar toolbar;
    private TextView setupMainClubView;
    private TextView titleView;
    private PinnedHeaderRecyclerView listView;
    private PtrFrameLayout refreshLayout;

    /**
     * Stays NORMAL when the fragment has no arguments.
     */
    private int intentType = INTENT_TYPE_NORMAL;

    private ClubListPresenter presenter;
    private MyClubListAdapter adapter;
    private RecyclerView.ItemDecoration itemDecoration;

    public ClubFragment() {
        // Fixed tab index stored in the BaseTabFragment field.
        this.tabIndex = 6;
    }

    /**
     * Passing the type through arguments lets the framework restore it when it recreates the
     * fragment.
     */
    public static ClubFragment newInstance(int intentType) {
        ClubFragment fragment = new ClubFragment();
        Bundle args = new Bundle();
        args.putInt(INTENT_TYPE, intentType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on every onCreateView, so the fields point at views of the current contentView before
     * initViews uses them.
     */
    private void bindViews(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        titleView = (TextView) view.findViewById(R.id.toolbar_title);
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.refreshView);
        listView = (PinnedHeaderRecyclerView) view.findViewById(R.id.listView);
        setupMainClubView = (TextView) view.findViewById(R.id.tv_setup_main_club);
    }

    /**
     * 打开创建俱乐部页面
     */
    private void openCreateClub() {
        // Creation needs the level permission checked here; otherwise only a toast is shown,
        // saying the current level cannot create a club.
        if (LevelPermissionManager.getInstance().checkPermission(34)) {
            ClubActivityLauncher.startCreateClubActivity(getActivity());
        } else {
            App.getContext().showMessage("当前等级无法创建俱乐部");
        }
    }

    /**
     * 检测主俱乐部
     */
    private void checkPrimaryClub() {
        // Queries only when signed in and ClubPresenter knows no primary club; the result is
        // handled on the main thread and errors are ignored.
        if (App.getContext().isUserSignin() && !ClubPresenter.getInstance().hasPrimaryClub()) {
            presenter.getPrimaryClub()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ClubV4>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(ClubV4 clubV4) {
                            // With no primary club the entry is shown and opens the setup screen;
                            // any returned club hides it.
                            if (clubV4 == null) {
                                setupMainClubView.setVisibility(View.VISIBLE);
                                setupMainClubView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ClubActivityLauncher.setupMainClub(ClubFragment.this.getActivity());
                                    }
                                });
                            } else {
                                setupMainClubView.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    private void applyStatusBarStyle() {
        if (intentType == INTENT_TYPE_MAIN_TAB) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Only in main-tab mode; when darkMode reports failure a shadowed status bar is
                // used instead. onResume calls this, so it is reapplied on each resume.
                if (!StatusBarUtil.darkMode(activity, true)) {
                    StatusBarUtil.shadowStatusBar(activity, true);
                }
            }
        }
    }

    private void initViews(ViewGroup container) {
        titleView.setText(R.string.tab_club);
        adapter = new MyClubListAdapter(presenter);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setPinnable(false);

        // initViews can run again on the cached view, so a BikeHeader is added only if one is not
        // already installed.
        if (!(refreshLayout.getHeaderView() instanceof BikeHeader)) {
            BikeHeader header = new BikeHeader(getContext());
            refreshLayout.setHeaderView(header);
            refreshLayout.addPtrUIHandler(header);
        }
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (presenter != null) {
                    presenter.requestMyClubs();
                }
            }
        });
        // Paired with the unregister call in onDestroy.
        AppPreferences.getInstance().registerOnSharedPreferenceChangeListener(this);
        // Clearing first keeps repeated initViews calls from inflating the menu items twice.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_club_my);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationIcon(R.drawable.action_bar_back_dark);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 适配沉浸式状态栏
        if (intentType == INTENT_TYPE_MAIN_TAB) {
            Context context = container.getContext();
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            // Pushes the toolbar below the status bar by its height.
            layoutParams.topMargin = statusBarHeight;
            // The params object was changed in place, so skipping setLayoutParams during a layout
            // pass still lets the margin apply on the next layout.
            if (!ViewCompat.isInLayout(toolbar)) {
                toolbar.setLayoutParams(layoutParams);
            }

            StatusBarUtil.setTranslucentView(container, context.getResources().getColor(R.color.colorPrimaryDark));
        }

        // Starts the first load 100 ms after setup; autoRefresh reaches onRefreshBegin, which asks
        // the presenter for the clubs.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);
    }

    /**
     * 刷新条目间隔样式
     */
    private void refreshItemDecoration() {
        // Returns early while detached, since the divider decoration needs a context.
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Removing the previous decoration keeps decorations from stacking on each data change.
        if (itemDecoration != null) {
            listView.removeItemDecoration(itemDecoration);
        }

        // Recommended lists get RecommendedClubListItemDecoration, here always built with true;
        // other lists get a ClubDividerItemDecoration.
        if (presenter.isRecommendedClubs()) {
            itemDecoration = new RecommendedClubListItemDecoration(presenter.isRecommendedClubs());
        } else {
            itemDecoration = new ClubDividerItemDecoration(context, 1);
        }
        listView.addItemDecoration(itemDecoration);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            intentType = getArguments().getInt(INTENT_TYPE, INTENT_TYPE_NORMAL);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppLog.v("zdf", "[ClubFragment] onCreateView");

        // The inflated view outlives view destruction; later calls reuse it and create a presenter
        // only if none exists, but always rebind and reinitialise.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_club, container, false);
            presenter = new ClubListPresenter(this);
            bindViews(contentView);
            initViews(container);
        } else {
            if (presenter == null) {
                presenter = new ClubListPresenter(this);
            }
            bindViews(contentView);
            initViews(container);
        }

        return contentView;
    }

    @Override
    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        // Matches the registration made in initViews.
        AppPreferences.getInstance().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean isShareMode() {
        // Share mode holds only for INTENT_TYPE_SHARE.
        return intentType == INTENT_TYPE_SHARE;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any item tap while signed out starts sign-in and reports the click as unhandled.
        if (!App.getContext().isUserSignin()) {
            //用户未登陆
            App.getContext().userSignin();
            return false;
        }

        if (item.getItemId() == R.id.club_creation) {
            openCreateClub();
            return true;

        }

        if (item.getItemId() == R.id.club_set_main_club) {
            setupMainClub();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.d(this.getClass() + " userId : "
                + AppPreferences.getInstance().getUserId());

        applyStatusBarStyle();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only a change of the eventId key redraws the list; other keys are ignored.
        if (key.equals("eventId")){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // 推荐俱乐部或未登录时隐藏设置主俱乐部入口
        if (presenter.isRecommendedClubs() || !App.getContext().isUserSignin()) {
            setupMainClubView.setVisibility(View.GONE);
            return;
        }

        checkPrimaryClub();
    }

    @Override
    public boolean onClubEvent(int eventType, long clubId, Object ext) {
        // Events arriving before the views and presenter exist are ignored.
        if (listView == null || refreshLayout == null || presenter == null) {
            return false;
        }

        // Replaces the base behaviour without calling super, so types 1004, 4 and 5 reload the
        // list here instead of finishing the activity; unlisted types do nothing, and the method
        // always returns false, leaving the event unconsumed.
        switch (eventType) {
            case 3:
            case 4:
            case 5:
            case 13:
            case 1002:
            case 1004:
            case 15:
            case 16:
                // Type 13 also clears the presenter's clubs before the reload.
                if (eventType == 13) {
                    presenter.removeAllClubs();
                }
                // View.postDelayed returns false when the runnable cannot be queued; the presenter
                // is then asked directly.
                if (!listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                    }
                }, 300)) {
                    presenter.requestMyClubs();
                }
                break;
        }
        return false;
    }

    @Override
    public void notifyDataChanged() {
        // Skipped until initViews has built the adapter. The decoration is replaced before
        // notifying so the new style applies to the redrawn rows, and refreshComplete ends the
        // pull-to-refresh state.
        if (adapter != null) {
            refreshItemDecoration();
            adapter.notifyDataSetChanged();
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void setResult(int resultCode, Intent data) {
        // Forwards to the host activity; dropped when detached.
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.setResult(resultCode, data);
        }
    }

    /**
     * 打开主俱乐部设置
     */
    public void setupMainClub() {
        // Also reached from the toolbar menu item.
        ClubActivityLauncher.setupMainClub(getActivity());
    }
}
