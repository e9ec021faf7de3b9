/*
 * Shows a paged ranking list for one of four boards (local or national, monthly or yearly), with
 * the signed-in user's own standing pinned as a list header. A pull-to-refresh, started
 * automatically the first time the view is built, picks the rank id. National boards use fixed
 * ids. Local boards resolve the user's city, then either reuse the cached local ids or fetch that
 * city's rank types first. loadData requests one page for the stored sport type and hands the rows
 * to updateDatas, and the adapter's load-end callback asks for the next page with the last rank
 * id.
 */
package im.xingzhe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.UserProfileActivity;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.adapter.RankingAdapter;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.City;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.RankType;
import im.xingzhe.model.json.RankUser;
import im.xingzhe.model.json.RankUserDetail;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewRankingListFragment extends BaseFragment {

    //参加排名，每次请求数据条数
    public static final int LIMIT = 15;
    /**
     * Fixed rank ids sent for the national month and year boards; local boards get their ids from
     * the server instead.
     */
    private static final int NATION_MONTH_ID = 133;
    private static final int NATION_YEAR_ID = 123;

    private View view;
    //标记是当地月榜，当地年榜，国家月榜，国家年榜
    public static final int LIST_TYPE_LOCAL_MONTH = 0;
    public static final int LIST_TYPE_NATION_MONTH = 1;
    public static final int LIST_TYPE_LOCAL_YEAR = 2;
    public static final int LIST_TYPE_NATION_YEAR = 3;
    @InjectView(R.id.refreshView)
    PtrFrameLayout refreshView;
    @InjectView(R.id.listView)
    ListView listView;
    private List<RankUser> userList = new ArrayList<RankUser>();
    private RankingAdapter adapter;
    private User userMy;
    private RankUser rankMy;
    private View headerView;
    private DisplayImageOptions imageOptions;
    Handler handler = new Handler();
    private List<RankType> rankTypes = new ArrayList<>();
    private int currentRankType = 0;//0：月榜，1：年榜

    /**
     * Static, so the last local ids read from SharedManager are shared by every instance of this
     * fragment.
     */
    private static int LOCATION_MONTH_ID = 0;
    private static int LOCATION_YEAR_ID = 0;

    private int currentSportIndex = -1;
    @InjectView(R.id.listContent)
    LinearLayout listContent;
    /**
     * Kept on the fragment rather than the view, so only the first onCreateView starts the
     * animated refresh; later view rebuilds call requestRankType directly.
     */
    private boolean isFirst = true;

    private int type = 0;//表示目前的状态是哪种榜单，是当地月榜，当地年榜，国家月榜，国家年榜

    /**
     * Next page index to request; zeroed on pull-down and advanced only when a full page comes
     * back.
     */
    private int page = 0;
    /**
     * Rank id of the latest loadData call, reused when the adapter asks for the next page.
     */
    private int globalRankid = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_newrank_list, container, false);
        ButterKnife.inject(this, view);
        // Avatars show the same placeholder while loading, for an empty URL and on failure; they
        // are cached in memory and on disk and drawn with corners rounded by 24dp.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.v1_profile_photo_2x)
                .showImageForEmptyUri(R.drawable.v1_profile_photo_2x)
                .showImageOnFail(R.drawable.v1_profile_photo_2x)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dp2px(24)))
                .build();
        //列表头部
        initHeader();

        // The adapter is built on userList itself, so adding to that list and then notifying is
        // what changes the rows.
        adapter = new RankingAdapter(userList);
        adapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                // bPullDown false keeps the current page counter and appends to the list rather
                // than replacing it.
                loadData(false,globalRankid);
            }
        });
        listContent.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pinned header row has a position below the header count and opens nothing.
                if (position < listView.getHeaderViewsCount()) {
                    return;
                }
                // The row id is used as the index into userList.
                RankUser rankUser = userList.get((int) id);
                if (rankUser != null) {
                    Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                    // The profile screen reads "rank_user" as a RankUserDetail: hand it the row's user.
                    RankUserDetail rankUserDetail = new RankUserDetail();
                    rankUserDetail.setUserId(rankUser.getUid());
                    rankUserDetail.setUserName(rankUser.getName());
                    rankUserDetail.setAvator(rankUser.getPhoto());
                    rankUserDetail.setLevel(rankUser.getLevel());
                    rankUserDetail.setSex(rankUser.getGender());
                    rankUserDetail.setAge(rankUser.getAge());
                    rankUserDetail.setRank(rankUser.getRank());
                    intent.putExtra("rank_user", (Parcelable) rankUserDetail);
                    intent.putExtra("user_id",rankUser.getUid());
                    startActivity(intent);
                    // Counts one opening of another user's profile from the ranking for analytics.
                    MobclickAgent.onEventValue(getActivity(), "v20_check_others_From_RANK", null, 1);
                }

            }
        });

        BikeHeader header = new BikeHeader(getActivity());
        // The header is both drawn as the pull view and registered for pull state changes, so it
        // can animate.
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // National boards reload at once with their fixed id; local boards first work out
                // which id applies to the current city.
                int rankType = getType();
                if(rankType == LIST_TYPE_NATION_MONTH) {
                    loadData(true,NATION_MONTH_ID);
                }else if(rankType == LIST_TYPE_NATION_YEAR){
                    loadData(true,NATION_YEAR_ID);
                }else{
                    //刷新之前，要对排行榜的类型进行判断；如果是本地榜，则需要重新请求数据
                    requestRankType();
                }

            }
        });

        if (isFirst) {
            autoRefresh();
            isFirst = false;
        } else {
            requestRankType();
        }
        return view;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Reads rankTypes by position: entries 0 and 2 become the local month and year ids, matching
     * LIST_TYPE_LOCAL_MONTH and LIST_TYPE_LOCAL_YEAR. It expects at least three entries. For a
     * national type it only stores the ids and loads nothing.
     */
    public void loadDataByType(){
        //获得当地月榜的数据结点
        SharedManager.getInstance().setRankLocalMonthId(rankTypes.get(0).getId());
        //获取当地年榜的数据结点
        SharedManager.getInstance().setRankLocalYearId(rankTypes.get(2).getId());
        if(getType() == LIST_TYPE_LOCAL_MONTH){
            loadData(true,rankTypes.get(0).getId());
        }else if(getType() == LIST_TYPE_LOCAL_YEAR) {
            loadData(true,rankTypes.get(2).getId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void autoRefresh() {
        if (refreshView != null) {
            // After 100 ms the layout's autoRefresh shows the pull animation and in turn calls
            // onRefreshBegin, so the first load goes through the same path as a manual pull.
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.autoRefresh();
                }
            }, 100);
        }
    }

    /**
     * Fills the pinned header from the signed-in user and the rank row of the latest response. It
     * needs both userMy and rankMy and returns early without either. The view work is posted to
     * handler because it is reached from network callbacks.
     */
    private void refreshMyData() {
        if (userMy == null) {
            return;
        }
        if (rankMy == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout) headerView.findViewById(R.id.myHeader)).setVisibility(View.VISIBLE);

                TextView nameView = (TextView) headerView.findViewById(R.id.nameView);
                TextView rankingView = (TextView) headerView.findViewById(R.id.rankingView);
                TextView distanceView = (TextView) headerView.findViewById(R.id.distanceView);
                TextView scoreView = (TextView) headerView.findViewById(R.id.scoreView);
                ImageView distanceIcon = (ImageView) headerView.findViewById(R.id.distanceIcon);

                LinearLayout genderContainer = (LinearLayout) headerView.findViewById(R.id.genderContainer);
                ImageView photoView = (ImageView) headerView.findViewById(R.id.photoView);
                ImageView genderView = (ImageView) headerView.findViewById(R.id.genderView);
                TextView ageView = (TextView) headerView.findViewById(R.id.ageView);

                nameView.setText(userMy.getName());
                rankingView.setText(rankMy.getRank() + "");
                // A negative value shows 0km; otherwise it is divided by 1000 before formatting,
                // e.g. 12500 becomes 12.5.
                if (rankMy.getMiles() < 0) {
                    distanceView.setText("0km");
                } else {
                    distanceView.setText(CommonUtil.getKMDistance(rankMy.getMiles() / 1000.0) + "km");
                }
                scoreView.setText(rankMy.getScore() + "");
                // The month board (0) uses the month distance icon; any other value uses the green
                // one.
                if (getCurrentRankType() == 0) {
                    distanceIcon.setImageResource(R.drawable.distance_month);
                } else {
                    distanceIcon.setImageResource(R.drawable.distance_green);
                }
                ImageLoader.getInstance().displayImage(userMy.getPhotoUrl(), photoView, imageOptions);
                CommonUtil.setGenderUi(userMy.getGender(), genderContainer, genderView);
                // An age of zero or less leaves the field blank instead of showing 0.
                if (userMy.getAge() > 0) {
                    ageView.setText(userMy.getAge() + "");
                } else {
                    ageView.setText("");
                }
            }
        });
    }

    private void initHeader() {
        userMy = App.getContext().getSigninUser();
        // With nobody signed in, headerView stays null and the list gets no header row.
        if (userMy == null) {
            return;
        }
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_newrank_list_header, null);
        refreshMyData();
        listView.addHeaderView(headerView);
    }

    /**
     * bPullDown true restarts at page 0 and later replaces the list; false requests the next page
     * and appends it.
     */
    public void loadData(final boolean bPullDown, final int rankId) {
        if (bPullDown) {
            page = 0;
        }
        this.globalRankid = rankId;
        BiCiCallback callback = new BiCiCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                stopRefresh();
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // Exceptions from the base response handling are only printed; finally ends
                    // the refresh and load-more state whether or not handling succeeded.
                    super.onResponse(response);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    stopRefresh();
                }
            }

            @Override
            public void onResponseString(String string) throws JSONException {
                JSONObject jsonObject = new JSONObject(string);
                JSONObject userNode = jsonObject.getJSONObject("user");
                // The user node is always stored in rankMy, but the header is refreshed only when
                // its uid is above 0.
                rankMy = new RankUser(userNode);
                if (rankMy.getUid() > 0) {
                    refreshMyData();
                }
                List<RankUser> rankUsers = new ArrayList<RankUser>();
                JSONArray jsonArray = jsonObject.getJSONArray("rank");
                // A full page (15 or more rows) means more may follow, so page advances and
                // load-more stays on; e.g. 9 rows leave page unchanged and turn load-more off.
                if (jsonArray.length() >= LIMIT) {
                    page++;
                    adapter.setLoadMoreEnabled(true);
                } else {
                    adapter.setLoadMoreEnabled(false);
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    RankUser rankUser = new RankUser(object);
                    rankUsers.add(rankUser);
                }
                updateDatas(rankUsers, bPullDown);
            }
        };
        BiciHttpClient.requestRankUsers(SharedManager.getInstance().getRankSportType(),
                rankId,
                page, LIMIT).enqueue(callback);
    }

    /**
     * userList changes only inside the posted runnable, so they happen on handler's thread. When
     * needClean is set, old rows are cleared and notified before the new page is added, so no
     * stale rows remain.
     */
    synchronized private void updateDatas(final List<RankUser> rankUsers, final boolean needClean) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    if (needClean) {
                        userList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // The adapter learns the month or year mode before the new rows are added and
                    // drawn.
                    adapter.setCurrentRankType(getCurrentRankType());
                    userList.addAll(rankUsers);
                    adapter.notifyDataSetChanged();

                }
            }
        });
    }

    /**
     * Load-more state ends immediately on the calling thread, while refreshComplete is posted to
     * handler so the layout is touched there.
     */
    public void stopRefresh() {
        adapter.setLoadingMoreFinished();
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshView.refreshComplete();
            }
        });
    }

    /**
     * Chooses the rank ids for local boards from the user's city and then loads the first page.
     * When the city matches the one last ranked, the ids cached in SharedManager are reused.
     * Otherwise the city's rank types are fetched first.
     */
    private void requestRankType() {
        userMy = App.getContext().getSigninUser();
        // Stays 0 when nobody is signed in; otherwise the user's city, or the stored current city
        // when that is empty, is mapped to an id.
        int cityId = 0;//获取当前的城市ID
        int spCityId = SharedManager.getInstance().getRankCityId();//上次排行榜的城市ID
        if (userMy != null) {
            String city = userMy.getCity();
            if (TextUtils.isEmpty(city)) {
                city = SharedManager.getInstance().getCurCityWithMP();
            }
            cityId = City.getCityIdByName(city);
        }
        /**
         * 首先判断当前返回的城市ID和上一次请求排行榜的城市ID
         * 如果两次返回的城市ID是相等地，那么不需要再请求榜单类型
         */
        if(cityId == spCityId){
            // Both cached ids are loaded into the static fields; only the two local types trigger
            // a request in this branch.
            LOCATION_MONTH_ID = SharedManager.getInstance().getRankLocalMonthId();
            LOCATION_YEAR_ID =  SharedManager.getInstance().getRankLocalYearId();
            if(getType() == LIST_TYPE_LOCAL_MONTH){
                loadData(true,LOCATION_MONTH_ID);
            }else if(getType() == LIST_TYPE_LOCAL_YEAR){
                loadData(true,LOCATION_YEAR_ID);
            }
        }else{
            //如果上次记录的城市ID和当前返回的城市ID不相等
            final int newCityId = cityId;
            Callback callback = new BiCiCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    super.onFailure(request, e);
                    stopRefresh();
                }

                @Override
                public void onResponseFail(String errMsg) {
                    super.onResponseFail(errMsg);
                    stopRefresh();
                }

                @Override
                public void onResponseString(String string) throws JSONException {
                    JSONObject jsonObject = new JSONObject(string);
                    JSONArray jsonArray = jsonObject.getJSONArray("right");
                    // rankTypes is replaced by the "right" array in server order, since
                    // loadDataByType reads it by position.
                    rankTypes.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        RankType rankType = new RankType(object);
                        rankTypes.add(rankType);
                    }
                    loadDataByType();
                    // The city id is saved only after the ids are stored, so if parsing throws
                    // first, the next refresh fetches the rank types again.
                    SharedManager.getInstance().setRankCityId(newCityId);
                }
            };
            BiciHttpClient.requestRanktype(cityId).enqueue(callback);
        }
    }

    public int getCurrentRankType() {
        return currentRankType;
    }

    public void setCurrentRankType(int currentRankType) {
        this.currentRankType = currentRankType;
    }

    public int getCurrentSportIndex() {
        return currentSportIndex;
    }

    public void setCurrentSportIndex(int currentSportIndex) {
        this.currentSportIndex = currentSportIndex;
    }

}
