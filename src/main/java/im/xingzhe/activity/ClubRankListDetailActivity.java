/*
 * Shows a yearly or monthly club ranking, nationwide or for one area, with the signed-in user's
 * own club pinned in a list header above the ranked clubs. onCreate binds the views, reads the
 * rank type and area from the intent, builds the header and list, then starts a pull-to-refresh
 * whose handler asks ClubRankDetailPresenterImpl for data. Loaded pages come back through the
 * ClubRefreshView callbacks onRefreshUpdate and stopRefresh. On the first page the leading item is
 * taken out as the user's club and drawn into the header once the header's height is known.
 * Tapping the header or a row fetches that club's detail and opens one of two club screens.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.contract.ClubRefreshView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.ClubRankAdapter;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.model.database.City;
import im.xingzhe.model.database.Province;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.Club;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.mvp.presetner.ClubRankDetailPresenterImpl;
import im.xingzhe.mvp.presetner.workout.ListDataPresenter;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.image.GlideImageLoader;
import im.xingzhe.view.BikeHeader;
import im.xingzhe.view.FontTextView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClubRankListDetailActivity extends BaseActivity implements ClubRefreshView {

    /**
     * Read from the "rank_type" intent extra, with YEAR as the default; the value picks the title
     * text and whether the header shows the yearly or monthly hot value.
     */
    public static final int RANK_TYPE_YEAR = 3;
    public static final int RANK_TYPE_MONTH = 4;

    /**
     * A page with at least this many entries turns load-more on. On page 0 the count is taken
     * after the user's club is removed, so 21 items arrive as 20 and keep it on, while 20 items
     * arrive as 19 and turn it off.
     */
    private static final int PAGE_SIZE = 20;
    private Toolbar toolbar;
    private TextView titleView;

    private View toolbarView;

    private LinearLayout contentView;
    private ListView listView;
    private PtrFrameLayout refreshView;

    private ClubPresenter clubPresenter;

    /**
     * Starts as -1 when the user has no main team, otherwise as the primary club id; page 0
     * replaces it with the id of its first item. It is passed to every loadData call and checked
     * in refreshMyClub.
     */
    private long myClubId;

    private ClubRankAdapter adapter;
    private ListDataPresenter presenter;
    private List<ClubV4> clubs;

    private View headerView;
    private LinearLayout headerContainer;
    private ImageView avatarView;
    private ImageView authFrame;
    private TextView clubNameText;
    private TextView memberCountText;
    private FontTextView rankText;
    private FontTextView hotValueText;
    private TextView cityText;
    private ViewGroup medalContainer;

    private User user;

    /**
     * Stays 0 until the header has been laid out; refreshMyClub uses it as a negative top padding
     * to push the header out of view.
     */
    private int headerHeight = 0;
    private int rankType;
    private ClubV4 myClub;
    private int areaId;
    private Handler handler = new Handler();

    /**
     * Records whether the header's padding has already been reset to zero, so a shown header is
     * only re-padded after it was hidden.
     */
    private boolean headerPadded = false;

    /**
     * The 100 ms delay lets the refresh layout finish attaching first; autoRefresh then fires
     * onRefreshBegin, which loads page 0.
     */
    public void autoRefresh() {
        if (null != refreshView) {
            refreshView.postDelayed(() -> refreshView.autoRefresh(), 100);
        }
    }

    /**
     * Order matters: bindView must run first because getIntentData writes to titleView, and
     * initHeader must run before initView because initView adds headerView to the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_list_rank);
        bindView(getWindow().getDecorView());
        setupActionBar(false);
        getIntentData();
        initHeader();
        initView();
        autoRefresh();
    }

    //  ---------------- override methods -----------------

    @Override
    public void onRefreshUpdate(List<ClubV4> datas, int pageIndex) {
        // An empty result returns early, leaving the current rows and the load-more state as they
        // were.
        if (datas.size() == 0) {
            return;
        }


        // Page 0 always starts with the user's own club, so it is removed from the ranked rows and
        // shown in the header instead.
        if (pageIndex == 0) {
            myClub =  datas.remove(0);
            myClubId = myClub.getId();

            measureHeader();
        }

        // For page 0 the old rows are cleared before the new ones are appended, so a refresh
        // replaces the list rather than extending it.
        if (null != adapter) {

            if (pageIndex == 0) {
                clubs.clear();
                adapter.notifyDataSetChanged();
            }

            clubs.addAll(datas);
            adapter.notifyDataSetChanged();
        }

        if (datas.size() >= PAGE_SIZE) {
            adapter.setLoadMoreEnabled(true);
        } else {
            adapter.setLoadMoreEnabled(false);
        }
    }

    /**
     * Ends the adapter's load-more state, then posts refreshComplete through the handler so the
     * pull-to-refresh header is closed from the main thread queue.
     */
    @Override
    public void stopRefresh() {
        if (null != adapter) {
            adapter.setLoadingMoreFinished();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshView.refreshComplete();
            }
        });
    }

    /**
     * Runs before initView, so myClubId, rankType and areaId are set before the first loadData
     * call reads them.
     */
    public void getIntentData() {
        user = App.getContext().getSigninUser();
        if (null == user) {
            finish();
            return;
        }

        // Province and City rows are imported when the tables are empty, so City.getById below can
        // resolve the area id.
        if (Province.getCount() <= 0) {
            Province.importDatas();
            City.importDatas();
        }
        // An empty main team means the user belongs to no club; -1 later makes refreshMyClub hide
        // the header.
        if (TextUtils.isEmpty(user.getMainTeam())) {
            myClubId = -1;
        } else {
            clubPresenter = ClubPresenter.getInstance();
            myClubId = ClubPresenter.getPrimaryClubId();
        }

        rankType = getIntent().getIntExtra("rank_type", RANK_TYPE_YEAR);
        areaId = getIntent().getIntExtra("area_id", 0);

        // When no City matches areaId, the title falls back to the user's own city name.
        City city = City.getById(areaId);

        String areaName = user.getCity();

        if (null != city) {
            areaName = city.getName();
        }

        // An areaId of 0 selects the nationwide title, and any other id puts the area name in
        // front. A rank type other than YEAR or MONTH leaves the title unchanged.
        switch (rankType) {
            case RANK_TYPE_YEAR:
                if (0 == areaId) {
                    titleView.setText("全国年度俱乐部排名");
                } else {
                    titleView.setText(areaName + "年度俱乐部排名");
                }
                break;
            case RANK_TYPE_MONTH:
                if (0 == areaId) {
                    titleView.setText("全国月度俱乐部排名");
                } else {
                    titleView.setText(areaName + "月度俱乐部排名");
                }
                break;
        }
    }


    public void initHeader() {
        // Inflated with attachToRoot false because addHeaderView in initView attaches it to the
        // list.
        headerView = LayoutInflater.from(this).inflate(R.layout.club_rank_main_team_header, listView, false);
        headerContainer = headerView.findViewById(R.id.myHeader);

        avatarView = headerView.findViewById(R.id.iv_club_avatar);
        authFrame = headerView.findViewById(R.id.iv_auth_frame);
        clubNameText = headerView.findViewById(R.id.tv_club_name);
        memberCountText = headerView.findViewById(R.id.tv_member_count);
        rankText = headerView.findViewById(R.id.tv_club_ranking);
        hotValueText = headerView.findViewById(R.id.hotValue);
        cityText = headerView.findViewById(R.id.tv_city);
        medalContainer = headerView.findViewById(R.id.club_medal_container);
    }

    public void initView() {
        presenter = new ClubRankDetailPresenterImpl(this);

        clubs = new ArrayList<>();

        BikeHeader header = new BikeHeader(this);
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        // A pull starts a fresh load of page 0 (true), while the adapter's end-of-list callback
        // below loads the next page (false).
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.loadData(true, myClubId, rankType, areaId);
            }
        });
        contentView.setVisibility(View.VISIBLE);

        adapter = new ClubRankAdapter(this, clubs, rankType);

        adapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                presenter.loadData(false, myClubId, rankType, areaId);
            }
        });

        // The header must be added before setAdapter, and it shifts every row position up by one.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, which only opens a club when myClub exists with a
                // nonzero id; other rows map back by one, so position 3 reads clubs.get(2).
                if (position == 0) {
                    if (myClub != null && myClub.getId() != 0) {
                        openClub(myClub.getId());
                    }

                } else {
                    ClubV4 club = clubs.get(position - 1);
                    openClub(club.getId());
                }
            }
        });

        // Runs before any data arrives, so the header height gets recorded early; refreshMyClub
        // does nothing while myClub is null.
        measureHeader();
    }

    private void measureHeader() {
        // The height reads 0 before the first layout pass, so the measurement is posted to run
        // after layout; later calls reuse the cached value.
        if (headerHeight == 0) {
            headerView.post(new Runnable() {
                @Override
                public void run() {
                    headerHeight = headerView.getHeight();
                    refreshMyClub();
                }
            });
        } else {
            refreshMyClub();
        }
    }

    /**
     * Hides the header with a negative top padding when the user has no club (myClubId at or below
     * 0) or the first item has id 0. Otherwise it shows the header and fills it from myClub.
     */
    private void refreshMyClub() {
        if (myClub != null) {
            if (myClubId <= 0) {
                headerPadded = false;
                headerView.setPadding(0, -headerHeight, 0, 0);
            } else if (0 == myClub.getId()) {
                headerPadded = false;
                headerView.setPadding(0, -headerHeight, 0, 0);
            } else {
                if (!headerPadded) {
                    headerView.setPadding(0, 0, 0, 0);
                    headerPadded = true;
                }

                headerContainer.setVisibility(View.VISIBLE);
                // A negative rank is shown as "9999+".
                rankText.setText(myClub.getRank() >= 0 ? String.valueOf(myClub.getRank()) : "9999+");

                // The hot value is rounded to a whole number, so 152.6 shows as 153;
                // RANK_TYPE_YEAR uses the yearly value and every other type uses the monthly one.
                if (rankType == RANK_TYPE_YEAR) {
                    hotValueText.setText(String.valueOf(Math.round(myClub.getYearHotValue())));
                } else {
                    hotValueText.setText(String.valueOf(Math.round(myClub.getMonthHotValue())));
                }
                cityText.setText(myClub.getCityName());
                memberCountText.setText(myClub.getMemberCount() + "人");
                clubNameText.setText(myClub.getTitle());

                GlideImageLoader.Companion.loadRoundImage(this,
                        GlideImageLoader.Companion.appendImagePath(myClub.getPicUrl(), 10),
                        avatarView, R.drawable.xingzhe_gray, R.drawable.xingzhe_gray);

                if (myClub.getIsPartner() == 1) {
                    authFrame.setVisibility(View.VISIBLE);
                } else {
                    authFrame.setVisibility(View.GONE);
                }

                // The medal list is copied into a new ArrayList before being handed to
                // AvatarMedals.
                List medals = myClub.getMedals();
                if (medals != null) {
                    AvatarMedals.showMedals(medalContainer, new ArrayList(medals));
                }
            }
        }
    }

    /**
     * Requests the club's detail and saves the parsed Club, then opens ClubSimpleActivity when
     * teamStatus is 1 and ClubDetailActivity otherwise, passing "club_id" to either one.
     */
    private void openClub(long clubId) {
        BiciHttpClient.requestClubDetail(new BiCiCallback() {
            @Override
            public void onResponseString(String response) throws JSONException {
                JSONObject data = new JSONObject(response).getJSONObject("data");
                Club club = new Club(data);
                club.save();

                if (club.getTeamStatus() == 1) {
                    startActivity(
                            new Intent(ClubRankListDetailActivity.this, ClubSimpleActivity.class)
                                    .putExtra("club_id", club.getClubId())
                    );
                } else {
                    startActivity(
                            new Intent(ClubRankListDetailActivity.this, ClubDetailActivity.class)
                                    .putExtra("club_id", club.getClubId())
                    );
                }
            }


        }, clubId);
    }

    // ------------------view methods ------------

    private void scrollToTop() {
        // Scrolls back to the header over 300 ms; bindView wires this to a tap on the toolbar.
        listView.smoothScrollToPositionFromTop(0, 0, 300);
    }

    // --------------- find view by id ---------

    private void bindView(View rootView) {
        titleView = rootView.findViewById(R.id.toolbar_title);
        toolbar = rootView.findViewById(R.id.toolbar);
        listView = rootView.findViewById(R.id.listView);
        refreshView = (PtrFrameLayout) rootView.findViewById(R.id.refreshView);

        contentView = rootView.findViewById(R.id.listContent);
        // This is the same view as toolbar, looked up a second time under the same id.
        toolbarView = rootView.findViewById(R.id.toolbar);
        toolbarView.setOnClickListener(view -> scrollToTop());
    }

}
