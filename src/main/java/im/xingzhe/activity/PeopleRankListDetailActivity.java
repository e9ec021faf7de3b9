/*
 * Shows a paged ranking of users for the time, area and sport given in the launching intent, with
 * the signed-in user's own entry in a list header. onCreate binds views, reads the extras and sets
 * the title, adds the header, wires pull-to-refresh and load-more to the presenter, then starts a
 * refresh. The presenter answers through onRefreshUpdate: page 0 replaces the rows and supplies
 * the user's own entry, and later pages append. stopRefresh ends both loading indicators. The call
 * order in onCreate matters, because each step uses fields set by the one before.
 */
package im.xingzhe.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.adapter.RankUserAdapter;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.RankUserDetail;
import im.xingzhe.mvp.presetner.RankDetailPresenter;
import im.xingzhe.mvp.presetner.workout.DateLoadPresenter;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.UserDisplayHelper;
import im.xingzhe.view.BikeHeader;
import im.xingzhe.view.FontTextView;
import im.xingzhe.view.UserAvatarView;

import app.contract.RankRefreshView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人排行榜详情页
 * <p>
 * 参数
 * "time_type" 排行时间 2 年度，3 月度
 * "area_id" 行政区域ID
 * "area_type" 区域类型 1 全国，其他为所在城市
 * "sport_type" 运动类型
 */
public class PeopleRankListDetailActivity extends BaseActivity implements RankRefreshView {

    /**
     * Page-size threshold: a batch of at least 20 rows turns load-more on, and a smaller batch
     * turns it off.
     */
    public static final int LIMIT = 20;

    private PtrFrameLayout refreshLayout;
    private LinearLayout contentLayout;
    private ListView listView;
    private RankUserAdapter adapter;
    private TextView titleView;
    /**
     * Shared with the adapter and changed in place, so notifyDataSetChanged reflects it.
     */
    private List<RankUserDetail> rankUsers = new ArrayList<>();
    private User signinUser;

    /**
     * Taken from the first element of page 0 and null until that page arrives.
     */
    private RankUserDetail myRankDetail;
    private DateLoadPresenter presenter;
    private int timeType;//时间维度
    private int areaId;//行政区域
    private int areaType;//行政区域类型
    private int sportType;//运动类型


    private View headerView;
    private View extraView;
    private View toolbar;

    /**
     * The no-argument Handler posts to the looper of the thread that constructs the activity.
     */
    Handler handler = new Handler();

    /**
     * Does nothing until both the user and their rank entry exist, so the first call from
     * initHeader is a no-op. The view work is posted to the handler and runs later.
     */
    private void updateMyHeader() {
        if (signinUser == null) {
            return;
        }
        if (myRankDetail == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The posted runnable can run after the activity is closing, so it skips touching
                // views then.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                LinearLayout myhead= headerView.findViewById(R.id.myHeader);
                myhead.setVisibility(View.VISIBLE);
                TextView nameView = headerView.findViewById(R.id.nameView);
                FontTextView rankingView = headerView.findViewById(R.id.rankingView);
                FontTextView hotView = headerView.findViewById(R.id.hotView);
                TextView cityView = headerView.findViewById(R.id.cityName);
                // Becomes true only when a non-empty pro name is shown, and is passed on to
                // AvatarMedals.showAvatarMedal.
                boolean zhuanluLabel = false;
                UserAvatarView photoView = headerView.findViewById(R.id.photoView);
                LinearLayout avatarAdditionalLinearLayout = headerView.findViewById(R.id.medal_container_layout);

                nameView.setText(signinUser.getName());
                rankingView.setText(String.valueOf(myRankDetail.getRank()));
                hotView.setText(String.valueOf(myRankDetail.getHots()));
                cityView.setText(myRankDetail.getCityName());

                //使用头像姓名组件
                photoView.setAvatarMode(2);
                photoView.setAvatarForUrl(signinUser.getPhotoUrl());
                photoView.setUserLevelText(signinUser.getLevel());
                // Both branches set the title and frame, because the same header view is refilled
                // on every page-0 refresh.
                if(myRankDetail.getProName()!= null && !myRankDetail.getProName().isEmpty()){
                    photoView.setProTitle(myRankDetail.getProName());
                    zhuanluLabel = true;
                    photoView.isShowAvatarFrame(true);
                }else{
                    photoView.setProTitle(null);
                    photoView.isShowAvatarFrame(false);
                }

                //头像徽章
                String medalSmall = myRankDetail.getMedalSmall();
                String plateNum = myRankDetail.getPlateNum();
                AvatarMedals.showAvatarMedal(
                        medalSmall,
                        avatarAdditionalLinearLayout,
                        plateNum,
                        zhuanluLabel,
                        PeopleRankListDetailActivity.this,
                        myRankDetail.getUserAvatarMedals(),
                        myRankDetail.getLicenseNumberSkin(),
                        myRankDetail.getLicenseNumberColor()
                );
            }
        });

    }


    private void scrollToTop() {
        // Position 0 is the header when one was added; the scroll takes 300 ms.
        listView.smoothScrollToPositionFromTop(0, 0, 300);
    }

    private void bindView(View decorView) {
        listView = decorView.findViewById(R.id.listView);
        refreshLayout = (PtrFrameLayout) decorView.findViewById(R.id.refreshView);
        contentLayout = (LinearLayout) decorView.findViewById(R.id.listContent);
        titleView = decorView.findViewById(R.id.toolbar_title);
        toolbar = decorView.findViewById(R.id.toolbar);


        // Tapping the toolbar brings the list back to the top.
        toolbar.setOnClickListener(v -> {
            scrollToTop();
        });
    }

    /**
     * Defaults are time type 2 (yearly), area 0, area type 1 (national) and sport type 3.
     * titleView must already be bound by bindView.
     */
    private void getIntentData() {
        //选择时间
        timeType = getIntent().getIntExtra("time_type", 2);
        //获取是城市 还是省
        areaId = getIntent().getIntExtra("area_id", 0);
        areaType = getIntent().getIntExtra("area_type", 1);
        sportType = getIntent().getIntExtra("sport_type", 3);
        // When not signed in, the sign-in flow is started and the method returns after the extras
        // are read. signinUser stays null, so no header is added.
        if (!App.getContext().isUserSignin()) {
            App.getContext().userSignin();//登陆
            return;
        }
        signinUser = App.getContext().getSigninUser();


        // Only 2 and 3 set a title. For example, timeType 3 with areaType 1 gives the national
        // monthly title, and any other areaType prefixes the user's city. Other time types keep
        // the layout's title.
        if (timeType != 2) {
            if (timeType == 3) {
                if (areaType == 1) {
                    titleView.setText("全国月度个人排名");
                } else {
                    titleView.setText(signinUser.getCity() + "月度个人排名");
                }
            }
            return;
        }
        //按全国/城市展示
        if (areaType == 1) {
            titleView.setText("全国年度个人排名");
        } else {
            titleView.setText(signinUser.getCity() + "年度个人排名");
        }
    }

    private void initHeader() {
        if (signinUser == null) {
            return;
        }
        // Inflated without a parent and added to the list before initView sets the adapter.
        headerView = LayoutInflater.from(PeopleRankListDetailActivity.this).inflate(R.layout.rank_detail_list_header, null);
        updateMyHeader();
        listView.addHeaderView(headerView);
    }

    /**
     * 执行自动刷新
     */
    public void autoRefresh() {
        if (refreshLayout != null) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 100);
        }
    }

    public void initView() {
        presenter = new RankDetailPresenter(this);

        final BikeHeader header = new BikeHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // A pull, or autoRefresh, asks the presenter for the first page; the true flag marks that
        // reload.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.loadDate(true, timeType, areaId, areaType, sportType);

            }
        });

        contentLayout.setVisibility(View.VISIBLE);
        adapter = new RankUserAdapter(rankUsers, this);
        // The adapter signals the end of the list, and the false flag asks for the following page.
        adapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                presenter.loadDate(false, timeType, areaId, areaType, sportType);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                RankUserDetail rankUserDetail = null;
                // When initHeader added a header it takes position 0, so list rows are offset by
                // the header count: with a header, position 3 reads rankUsers.get(2).
                int headerCount = listView.getHeaderViewsCount();
                // A position below the header count is the header itself, which maps to the user's
                // own entry. Before the first page that entry is null, so the tap is ignored.
                if (position >= headerCount) {
                    rankUserDetail = rankUsers.get(position - headerCount);
                } else {
                    rankUserDetail = myRankDetail;
                }
                if (rankUserDetail == null) {
                    return;
                }
                UserDisplayHelper.getInstance().goToUserInfo(PeopleRankListDetailActivity.this, rankUserDetail.getUserId(), rankUserDetail);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_list_detail);
        // getIntentData needs titleView from bindView, and initHeader needs signinUser from
        // getIntentData.
        bindView(getWindow().getDecorView());
        setupActionBar(true);
        getIntentData();
        initHeader();
        initView();
        autoRefresh();
    }

    @Override
    public void onRefreshUpdate(List<RankUserDetail> rankUsers, int page) {
        // An empty batch returns early and leaves the load-more setting as it was.
        if (rankUsers.size() == 0) {
            return;
        }
        if (page == 0) {
            // The user's own entry is removed from the list passed in, so only the other rows go
            // to the adapter. For example, 21 rows on page 0 leave 20 list rows.
            myRankDetail = rankUsers.remove(0);
        }
        // 更新我的header
        if (myRankDetail.getUserId() > 0 && page == 0) {
            updateMyHeader();
        }

        if (adapter != null && rankUsers.size() > 0) {
            // A first-page reload drops the old rows before the new ones are appended.
            if (page == 0) {
                this.rankUsers.clear();
                adapter.notifyDataSetChanged();
            }
            this.rankUsers.addAll(rankUsers);
            adapter.notifyDataSetChanged();
        }
        // The count is taken after the removal. For example, 21 on page 0 becomes 20 and enables
        // load-more, while 19 on a later page disables it.
        if (rankUsers.size() >= LIMIT) {
            adapter.setLoadMoreEnabled(true);
        } else {
            adapter.setLoadMoreEnabled(false);
        }

    }

    @Override
    public void stopRefresh() {
        // Called after either a pull refresh or a load-more, so it resets both indicators.
        if (adapter != null) {
            // 停止加载更多
            adapter.setLoadingMoreFinished();
        }

        // The pull-to-refresh header is closed through the handler rather than directly.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
            }
        });
    }
}
