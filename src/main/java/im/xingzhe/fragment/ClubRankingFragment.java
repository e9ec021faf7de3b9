/*
 * Shows a paged team ranking list with pull-to-refresh at the top and load-more at the end.
 * setType stores an index into rankTypes, and loadDataByType copies that index into selectedIndex,
 * then reloads from page 0. loadData asks BiciHttpClient for PAGE_SIZE rows of the selected rank
 * type at pageIndex. It moves to the next page only after a full page arrives, and replaces or
 * appends rankTeams through the handler. stopRefresh closes both loading indicators after every
 * request, successful or not. Tapping a team fetches its club and opens the simple or full club
 * screen depending on its status.
 */
package im.xingzhe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import im.xingzhe.R;
import im.xingzhe.activity.ClubDetailActivity;
import im.xingzhe.activity.ClubSimpleActivity;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.adapter.RankTeamAdapter;
import im.xingzhe.model.json.Club;
import im.xingzhe.model.json.RankTeam;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.AppLog;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubRankingFragment extends BaseFragment {


    /**
     * Rank type codes sent to the server; the adapter also receives them in addRankTeams.
     */
    public static final int RANK_TYPE_MONTH = 0;
    public static final int RANK_TYPE_YEAR = 1;

    /**
     * Rows requested per page; a response shorter than this is treated as the last page.
     */
    private static final int PAGE_SIZE = 20;


    private PtrFrameLayout ptrLayout;
    private ListView listView;

    private RankTeamAdapter rankAdapter;
    private List<RankTeam> rankTeams = new ArrayList<>();

    private Handler handler = new Handler();

    /**
     * Zero-based page sent with the next request; reset on reload and advanced after each full
     * page.
     */
    private int pageIndex = 0;
    /**
     * List of server rank type and title pairs; selectedIndex indexes it, so the order of the adds
     * in initView decides which index means which type.
     */
    private List<RankType2> rankTypes = new ArrayList<>();
    private int selectedIndex = 0;

    private int currentRankType = 0;

    /**
     * Set through setType and used as an index into rankTypes, not as a rank type code.
     */
    private int rankTimeType;

    /**
     * Makes only the first view creation show the animated auto-refresh; later recreations load
     * directly.
     */
    private boolean firstLoad = true;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rank_club, container, false);
        bindViews(rootView);
        initView();
        return rootView;
    }

    private void bindViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.listView);
        ptrLayout = (PtrFrameLayout) rootView.findViewById(R.id.refreshView);
    }

    public void initView() {

        // Index 0 is the yearly entry (type 1) and index 1 the monthly entry (type 0). So
        // setType(0) requests the yearly ranking and setType(1) the monthly one.
        rankTypes.add(new RankType2(RANK_TYPE_YEAR, "全国年度榜"));
        rankTypes.add(new RankType2(RANK_TYPE_MONTH, "全国月度榜"));


        rankAdapter = new RankTeamAdapter(rankTeams);
        // Reaching the end of the list loads the next page and keeps the rows already shown.
        rankAdapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                loadData(false);
            }
        });

        listView.setAdapter(rankAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes rankTeams by the row id that the adapter reports for the clicked row.
                RankTeam team = rankTeams.get((int) id);
                openClubDetail(team.getTeamId());
            }
        });

        BikeHeader header = new BikeHeader(getActivity());
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        // Pull-down and autoRefresh both arrive here, and both reload from the first page.
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadDataByType();
            }
        });

        if (firstLoad) {
            autoRefresh();
            firstLoad = false;
        } else {
            loadDataByType();
        }
    }

    public void loadDataByType() {
        // Copies the index from setType into selectedIndex, which loadData and addRankTeams read.
        int position = rankTimeType;
        selectedIndex = position;
        loadData(true);
    }

    private void loadData(final boolean reload) {
        if (reload) {
            // A reload starts again at page 0; a load-more keeps the page left by the last full
            // response.
            pageIndex = 0;
        }

        BiCiCallback callback = new BiCiCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                stopRefresh();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    super.onResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    stopRefresh();
                }
            }

            @Override
            public void onResponseString(String response) throws JSONException {
                List<RankTeam> temp = new ArrayList<>();
                JSONObject root = new JSONObject(response);
                JSONArray array = root.getJSONArray("data");

                int length = array.length();
                //服务器返回的数据 如果小于最大值 那就禁用加载更多
                if (length >= PAGE_SIZE) {
                    // Example: a reload gets 20 rows, so pageIndex goes from 0 to 1 and load-more
                    // stays on. If the next page returns 7 rows, pageIndex stays 1 and load-more
                    // turns off.
                    pageIndex++;
                    rankAdapter.setLoadMoreEnabled(true);
                } else {
                    rankAdapter.setLoadMoreEnabled(false);
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.getJSONObject(i);
                    temp.add(new RankTeam(data));
                }
                // reload is captured from the request, so a refresh replaces the list and a
                // load-more appends to it.
                addRankTeams(temp, reload);
            }
        };

        if (rankTypes != null) {
            // Sends the rank type code found at selectedIndex, not the index itself.
            int type = rankTypes.get(selectedIndex).rankType;
            AppLog.d("hh", "timeType:" + type);
            BiciHttpClient.requestRankTeams(callback, type, pageIndex, PAGE_SIZE);
        }
    }

    public void stopRefresh() {
        // Called on both success and failure so neither the footer loader nor the pull header
        // stays spinning.
        rankAdapter.setLoadingMoreFinished();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the handler because the callback may run off that thread.
                ptrLayout.refreshComplete();
            }
        });

    }

    private synchronized void addRankTeams(final List<RankTeam> teams, final boolean reset) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A reset clears and notifies first so the old rows are gone before the new page
                // is added.
                if (reset) {
                    rankTeams.clear();
                    rankAdapter.notifyDataSetChanged();
                }


                // Tells the adapter which ranking type the rows belong to, before the rows are
                // added.
                rankAdapter.setRankType(rankTypes.get(selectedIndex).rankType);
                rankTeams.addAll(teams);
                rankAdapter.notifyDataSetChanged();
            }
        });
    }

    public void autoRefresh() {
        // The 100 ms delay leaves time for the layout to be placed before the header animation
        // starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh();
            }
        }, 100);
    }

    private void openClubDetail(long teamId) {
        // Fetches the full club record by team id before opening a screen, and saves it with
        // club.save() first.
        BiciHttpClient.requestClubDetail(new BiCiCallback() {
            @Override
            public void onResponseString(String response) throws JSONException {
                JSONObject root = new JSONObject(response);
                JSONObject data = root.getJSONObject("data");
                Club club = new Club(data);
                club.save();
                // Status 1 opens ClubSimpleActivity; every other status opens ClubDetailActivity.
                // Both receive only the club id.
                if (club.getTeamStatus() == 1) {
                    Intent intent = new Intent(getActivity(), ClubSimpleActivity.class);
                    intent.putExtra("club_id", club.getClubId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ClubDetailActivity.class);
                    intent.putExtra("club_id", club.getClubId());
                    startActivity(intent);
                }
            }
        }, teamId);
    }

    /**
     * Pairs a rank type code with its title for one entry in rankTypes.
     */
    private class RankType2 {

        public RankType2(int rankType, String rankTitle) {
            this.rankType = rankType;
            this.rankTitle = rankTitle;
        }

        public int rankType;
        public String rankTitle;
    }

    public int getCurrentRankType() {
        return currentRankType;
    }

    public void setCurrentRankType(int currentRankType) {
        this.currentRankType = currentRankType;
    }

    /**
     * Takes effect on the next loadDataByType, not immediately.
     */
    public void setType(int type) {
        this.rankTimeType = type;
    }
}
