/*
 * Shows a grid of ranking entries, either for individual users or for clubs, loaded from the
 * server and opened into a detail screen on tap. onCreate binds the views and sets up the mode,
 * the sport type and pull-to-refresh in initView. It then creates the grid adapter in initData and
 * schedules an automatic refresh, whose handler calls loadPersonRank for the first load. rankMode
 * and requestSportType are shared by the radio listener, the sport popup, the loader and
 * openRankDetail. rankList must stay in step with the adapter, because a tap looks up its row in
 * rankList by position.
 */
package im.xingzhe.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.RankGridAdapter;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.City;
import im.xingzhe.model.database.Province;
import im.xingzhe.model.json.RankTypeBean;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.view.BikeHeader;
import im.xingzhe.view.MyGridView;
import im.xingzhe.view.SportTypeSwitch;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RankListActivity extends BaseActivity implements ClubPresenter.ClubEventListener {


    /**
     * 个人排行
     */
    public static final int RANK_PERSON = 0;

    /**
     * 车队排行
     */
    public static final int RANK_CLUB = 1;

    /**
     * 顶部切换单项布局
     */
    private RadioGroup radioGroup;
    private RadioButton personRadio;
    private RadioButton clubRadio;
    /**
     * Shows the sport name set by updateSportUi, and sportIcon next to it gets the matching icon.
     */
    private TextView rankStyleView;
    private TextView typeTextView;
    private ImageView sportIcon;

    /**
     * 所有的排行项列表
     */
    private MyGridView gridView;

    /**
     * 个人排行切换布局
     */
    private RelativeLayout sportRankLayout;

    /**
     * 刷新组件
     */
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Used by the pull-to-refresh check in place of the frame's own content view.
     */
    private ScrollView scrollView;

    /**
     * Prompt to pick a main club. It is visible only in club mode, for a signed-in user whose
     * primary club id is -1, and clicking it opens MainClubActivity.
     */
    private TextView clubSetupView;

    /**
     * 当前的运动类型
     */
    private int sportType = 3;
    /**
     * 请求服务器的运动类型值
     */
    private int requestSportType = -1;
    /**
     * 点击切换运动类型的按钮
     */
    private View typeClickView;

    /**
     * Created in initData, after initView has run. The radio listener uses it, so a radio button
     * must not fire that listener before initData.
     */
    private RankGridAdapter rankAdapter;

    /**
     * Holds RANK_PERSON or RANK_CLUB. The loader reads it when a request is sent and again when
     * the result arrives.
     */
    private int rankMode;
    /**
     * Holds the same rows as the adapter. openRankDetail looks up the tapped position here, so the
     * two are always replaced together.
     */
    private List<RankTypeBean> rankList;

    /**
     * Built during activity construction on the main thread, so runnables posted to it touch the
     * refresh layout on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_list);
        // Every view field must be bound before initView reads and configures them.
        bindView(getWindow().getDecorView());
        setupActionBar(true);
        initView();
        initData();
        // The refresh started here calls onRefreshBegin, which performs the first rank load.
        autoRefreshView();
        ClubPresenter.getInstance().registerClubEventListener(this);
    }

    public void autoRefreshView() {

        // Posting with a 100 ms delay runs the refresh after onCreate has returned rather than
        // inside it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);
    }

    public void uMengEventTimeConst(int arange, int drange) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so club events stop reaching this activity once
        // it is destroyed.
        ClubPresenter.unregisterClubEventListener(this);
    }

    /**
     * 界面切换监听 Activity 切换界面监听
     */
    private void initView() {
        setTitle("");
        // A club_id extra other than -1 forces club mode, whatever the saved preference says; the
        // id itself is not used further here.
        long clubId = getIntent().getLongExtra("club_id", -1);
        if (clubId != -1) {
            rankMode = RANK_CLUB;
        } else {
            // Any stored value other than RANK_PERSON falls into the club branch below.
            rankMode = AppPreferences.getInstance().getRankPeopleType();
        }
        rankList = new ArrayList<>();

        if (rankMode == RANK_PERSON) {
            sportRankLayout.setVisibility(View.VISIBLE);
            clubSetupView.setVisibility(View.GONE);
            rankMode = RANK_PERSON;
            // This does not fire onCheckedChanged, because the listener is attached only
            // afterwards; that matters because rankAdapter is still null at this point.
            personRadio.setChecked(true);
        } else {
            sportRankLayout.setVisibility(View.GONE);
            // Same visibility rule for the prompt as in the radio listener below: shown only when
            // a user is signed in and has no primary club.
            if (App.getContext().getSigninUser() == null) {
                clubSetupView.setVisibility(View.GONE);
            } else {
                if (ClubPresenter.getPrimaryClubId() == -1) {
                    clubSetupView.setVisibility(View.VISIBLE);
                } else {
                    clubSetupView.setVisibility(View.GONE);
                }
            }
            rankMode = RANK_CLUB;
            clubRadio.setChecked(true);
        }
        // Switching tabs retypes the adapter, reloads ranks for the new mode and saves the choice,
        // so the next launch without a club_id opens the same tab.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.personView) {
                    clubSetupView.setVisibility(View.GONE);
                    rankMode = RANK_PERSON;
                    rankAdapter.setType(rankMode);
                    rankAdapter.notifyDataSetChanged();
                    // loadPersonRank chooses the person or club request from rankMode, which is
                    // set just above; the club branch relies on the same rule.
                    loadPersonRank();
                    sportRankLayout.setVisibility(View.VISIBLE);
                    AppPreferences.getInstance().setRankPeopleType(RANK_PERSON);
                } else if (checkedId == R.id.clubView) {
                    if (App.getContext().getSigninUser() == null) {
                        clubSetupView.setVisibility(View.GONE);
                    } else {
                        if (ClubPresenter.getPrimaryClubId() == -1) {
                            clubSetupView.setVisibility(View.VISIBLE);
                        } else {
                            clubSetupView.setVisibility(View.GONE);
                        }
                    }
                    sportRankLayout.setVisibility(View.GONE);
                    rankMode = RANK_CLUB;
                    rankAdapter.setType(rankMode);
                    rankAdapter.notifyDataSetChanged();
                    loadPersonRank();
                    AppPreferences.getInstance().setRankPeopleType(RANK_CLUB);

                }
            }
        });

        // Fills the local province and city tables only when the province table is empty, so later
        // launches skip the import.
        if (Province.getCount() <= 0) {
            Province.importDatas();
            City.importDatas();
        }

        sportType = AppPreferences.getInstance().getRankSportType();
        // The two values start equal and change together in setSportType; the loader and the
        // detail screen send requestSportType.
        requestSportType = sportType;

        //根据运动类型标识，切换相应的标题
        updateSportUi(sportType);

        BikeHeader header = new BikeHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the pull against scrollView, so a refresh starts only when the scroll view
                // cannot scroll further up.
                return super.checkCanDoRefresh(frame, scrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Every refresh, whether pulled or automatic, reloads the list for the current
                // mode.
                loadPersonRank();
            }
        });

        clubSetupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMainTeam();
            }
        });
    }

    /**
     * 刷新完毕～
     */
    public void refreshViewComplete() {
        // A successful load reaches this from both onNext and onCompleted; posting through handler
        // keeps refreshComplete on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        });
    }

    public void initData() {
        rankAdapter = new RankGridAdapter(this, rankMode);
        gridView.setAdapter(rankAdapter);
        // Taps open the detail screen for the row at that position.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //进入排行详情页，给下一个页面传递车队或者个人，运动类型，区域，时间，
                openRankDetail(position);
            }
        });
    }


    /**
     * 请求排行数据
     */
    public void loadPersonRank() {
        Call call = null;
        if (rankMode == RANK_PERSON) {
            // The person request carries requestSportType, while the club request takes no sport
            // type.
            call = BiciHttpClient.requestPersonRank(requestSportType);
        } else {
            call = BiciHttpClient.requestClubRank();
        }
        // Compared in onNext with the live rankMode. For example, if the user switches from person
        // to club while a person request is in flight, requestMode is 0 and rankMode is 1, so
        // those person rows are dropped.
        final int requestMode = rankMode;
        // The HTTP call and the JSON parsing run on an IO thread, and the subscriber runs on the
        // main thread.
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<RankTypeBean>>>() {
                    @Override
                    public Observable<List<RankTypeBean>> call(String s) {
                        //解析json
                        List<RankTypeBean> list = new ArrayList<>();
                        // On a JSON error nothing is emitted and the grid keeps its contents.
                        try {
                            JSONObject jsonObj = new JSONObject(s);
                            JSONArray array = jsonObj.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                RankTypeBean rank = new RankTypeBean(jsonObject);
                                list.add(rank);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The error reaches onError, which only stops the refresh indicator.
                            return Observable.error(e);
                        }
                        return Observable.just(list);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<RankTypeBean>>() {
                    @Override
                    public void onCompleted() {
                        refreshViewComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshViewComplete();
                    }

                    @Override
                    public void onNext(List<RankTypeBean> rankTypeBean) {
                        // The indicator is stopped even when the result is then discarded as
                        // stale.
                        refreshViewComplete();
                        if (requestMode != rankMode) {
                            return;
                        }

                        // rankList and the adapter receive the same rows, so a tapped position
                        // maps to the entry shown.
                        rankList.clear();
                        rankList.addAll(rankTypeBean);
                        rankAdapter.setGvItem(rankTypeBean);
                        rankAdapter.notifyDataSetChanged();
                    }
                });
    }


    private void showSportTypeMenu(View v) {
        showSportTypePopup(v);
    }

    /**
     * 展示运动类型切换窗口
     */
    private void showSportTypePopup(View v) {
        // Opens the popup with the current sportType; the picked value comes back through
        // onSwitch.
        SportTypeSwitch sts = new SportTypeSwitch(this, sportType, 4);
        sts.setOnSportTypeSwitchListener(new SportTypeSwitch.OnSportTypeSwitchListener() {
            @Override
            public void onSwitch(int sportType) {
                setSportType(sportType);
            }
        });
        sts.showAsDropDown(v);
    }

    /**
     * 设置当前运动类型
     */
    private void setSportType(int sportType) {
        // The saved type is restored in initView on the next launch. The reload only changes
        // person ranks, because the club request ignores the sport type.
        this.sportType = sportType;
        this.requestSportType = sportType;
        AppPreferences.getInstance().setRankSportType(this.sportType);
        updateSportUi(sportType);

        loadPersonRank();
    }

    /**
     * 根据运动类型标识，切换相应的标题
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateSportUi(int sportType) {
        // Any value other than 1 or 2, including the field's initial 3, falls to the default
        // cycling look; 2 selects running and 1 walking.
        switch (sportType) {
            default: {
                // View.setBackground exists only from API 16, which the TargetApi annotation on
                // this method covers.
                sportRankLayout.setBackground(getResources().getDrawable(R.drawable.rank_cycle_background));
                sportIcon.setImageResource(R.drawable.tab_sport_cycling_focus);
                rankStyleView.setText(getString(R.string.ranking_sport_cycling));
            }
            break;

            case 2: {
                sportRankLayout.setBackground(getResources().getDrawable(R.drawable.rank_run_background));
                sportIcon.setImageResource(R.drawable.tab_sport_running_focus);
                rankStyleView.setText(getString(R.string.ranking_sport_running));
            }
            break;

            case 1: {
                sportRankLayout.setBackground(getResources().getDrawable(R.drawable.rank_walk_background));
                sportIcon.setImageResource(R.drawable.tab_sport_walking_focus);
                rankStyleView.setText(getString(R.string.ranking_sport_walking));
            }
            break;
        }
    }

    private void openRankDetail(int position) {
        RankTypeBean rankTypeBean = rankList.get(position);
        // 1 is RANK_CLUB. Club rows send their club time type as rank_type, plus the city id.
        // Person rows send time type, area id, area type and the last requested sport type.
        if (rankMode == 1) {
            Intent intent = new Intent(this, ClubRankListDetailActivity.class);
            int type = rankTypeBean.getClubTimeType();
            intent.putExtra("rank_type", type);
            intent.putExtra("area_id", rankTypeBean.getCityId());
            startActivity(intent);
            uMengEventTimeConst(rankTypeBean.getCityId(), type);
        } else {
            Intent intent = new Intent(this, PeopleRankListDetailActivity.class);
            intent.putExtra("time_type", rankTypeBean.getTimeType());
            intent.putExtra("area_id", rankTypeBean.getCityId());
            intent.putExtra("area_type", rankTypeBean.getAreaType());
            intent.putExtra("sport_type", requestSportType);
            startActivity(intent);
            uMengEventTimeConst(rankTypeBean.getCityId(), rankTypeBean.getTimeType());
        }
    }

    private void bindView(View bindSource) {
        radioGroup = (RadioGroup) bindSource.findViewById(R.id.radio_group);
        personRadio = (RadioButton) bindSource.findViewById(R.id.personView);
        clubRadio = (RadioButton) bindSource.findViewById(R.id.clubView);
        rankStyleView = (TextView) bindSource.findViewById(R.id.tvRankStyle);
        // typeTextView and typeClickView refer to the same view, R.id.typeView.
        typeTextView = (TextView) bindSource.findViewById(R.id.typeView);
        sportIcon = (ImageView) bindSource.findViewById(R.id.imageView);

        gridView = (MyGridView) bindSource.findViewById(R.id.gridView);

        sportRankLayout = (RelativeLayout) bindSource.findViewById(R.id.sportRankLayout);

        refreshLayout = (PtrClassicFrameLayout) bindSource.findViewById(R.id.refreshView);
        scrollView = (ScrollView) bindSource.findViewById(R.id.scrollView);

        clubSetupView = (TextView) bindSource.findViewById(R.id.tv_setup_main_club);

        typeClickView = bindSource.findViewById(R.id.typeView);
        // Clicking the sport label opens the sport type popup, anchored to that label.
        typeClickView.setOnClickListener((View v) -> {
            showSportTypeMenu(v);
        });
    }


    public void setMainTeam() {
        startActivity(new Intent(this, MainClubActivity.class));
    }

    @Override
    public boolean onClubEvent(int event, long clubId, Object data) {
        // Only event code 17 is handled, and it hides the main-club prompt; every event returns
        // false.
        if (event == 17) {
            clubSetupView.setVisibility(View.GONE);
        }
        return false;
    }
}
