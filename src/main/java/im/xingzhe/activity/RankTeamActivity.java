/*
 * Lists club rankings from the server, one page of PAGE_SIZE rows at a time, for the option of
 * rankTypes selected in a popup under the title. initViews builds the options, restores the saved
 * selection, wires the adapter's load-end callback and pull-to-refresh to requestTeams, then
 * starts an automatic refresh. requestTeams tracks the next page in page, parses the reply and
 * hands the rows to showTeams, which changes teamList on the handler's thread. stopListViewRefresh
 * ends both loading indicators after each reply or failure. Tapping a row fetches that club's
 * details and opens one of two club screens.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.adapter.RankTeamAdapter;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.json.Club;
import im.xingzhe.model.json.RankTeam;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.DensityUtils;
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

public class RankTeamActivity extends BaseActivity {

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 标题右侧图标
     */
    private ImageView typeIcon;

    /**
     * 车队列表，刷新的
     */
    private PtrFrameLayout refreshLayout;
    private ListView listView;
    private RankTeamAdapter teamAdapter;

    /**
     * Index 0 is the monthly option and index 1 the yearly one, so the index differs from the
     * constant it sends: index 0 sends RANK_TYPE_MONTH, which is 1.
     */
    private List<RankTeamActivity.RankOption> rankTypes;
    /**
     * Shared with the adapter. Rows are added or removed only inside showTeams runnables, apart
     * from the clear in onDestroy.
     */
    private List<RankTeam> teamList = new ArrayList<>();

    private Handler handler = new Handler();

    public static final int RANK_TYPE_YEAR = 0; //年度榜
    public static final int RANK_TYPE_MONTH = 1; //月度榜

    /**
     * Page to request next. It is reset to 0 on refresh and advanced only after a full page
     * arrives.
     */
    private int page = 0;
    private static final int PAGE_SIZE = 20;
    /**
     * Saved to preferences on each pick, and read again when a reply arrives so results for a type
     * no longer selected are dropped.
     */
    private int selectedTypeIndex = 0; //选中的类型在rankTypes中的索引


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_team);
        bindView(getWindow().getDecorView());
        initViews();
    }

    /**
     * 设置点击事件
     */
    private void initViews() {
        rankTypes = new ArrayList<>();
        rankTypes.add(new RankOption(RANK_TYPE_MONTH, "全国月度榜"));
        rankTypes.add(new RankOption(RANK_TYPE_YEAR, "全国年度榜"));

        // The saved index is used directly on rankTypes, so it must be 0 or 1 for the two options
        // built above.
        selectedTypeIndex = AppPreferences.getInstance().getRankTeamTypeIndex();
        titleView.setText(rankTypes.get(selectedTypeIndex).title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypePicker();
            }
        });

        typeIcon.setVisibility(View.GONE);

        teamAdapter = new RankTeamAdapter(teamList);
        // When the adapter reports the end of the list, the next page is requested and appended
        // without clearing existing rows.
        teamAdapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                requestTeams(false);
            }
        });
        listView.setAdapter(teamAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item id is used as the index into teamList.
                RankTeam team = teamList.get((int) id);
                openClub(team.getTeamId());
            }
        });

        BikeHeader header = new BikeHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Pull-to-refresh reloads from page 0 and replaces the list.
                requestTeams(true);
            }
        });

        autoRefresh();
    }

    /**
     * 请求服务器，刷新数据
     *
     * @param refresh true：刷新，false：加载更多
     */
    private void requestTeams(final boolean refresh) {

        if (refresh) {
            page = 0;
        }
        // A reply that arrives after the user has picked another type is ignored in
        // onResponseString.
        final int typeIndex = selectedTypeIndex;

        BiCiCallback callback = new BiCiCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                stopListViewRefresh();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The base handling runs inside try, so an exception it raises is printed rather
                // than thrown; finally stops the indicators in every case.
                try {
                    super.onResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    stopListViewRefresh();
                }

            }

            @Override
            public void onResponseString(String string) throws JSONException {
                if (typeIndex != selectedTypeIndex) {
                    return;
                }
                List<RankTeam> teams = new ArrayList<>();

                JSONObject json = new JSONObject(string);
                JSONArray array = json.getJSONArray("data");
                // A full page means more rows may follow. With 20 rows, page goes from 0 to 1 and
                // load-more stays on. With 7 rows, page is unchanged and load-more is turned off.
                if (array.length() >= PAGE_SIZE) {
                    page++;
                    teamAdapter.setLoadMoreEnabled(true);
                } else {
                    teamAdapter.setLoadMoreEnabled(false);
                }

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    RankTeam team = new RankTeam(jsonObject);
                    teams.add(team);
                }

                // refresh is true for pull-to-refresh and for type changes, which clear the old
                // rows first; load-more appends.
                showTeams(teams, refresh);
            }
        };

        if (rankTypes != null) {
            int rankType = rankTypes.get(selectedTypeIndex).rankType;
            BiciHttpClient.requestRankTeams(callback, rankType, page, PAGE_SIZE);
        }

    }

    /**
     * 打开车队详情
     */
    private void openClub(long clubId) {
        showMyProgressDialog();
        BiciHttpClient.requestClubDetail(new BiCiCallback(this) {
            @Override
            public void onResponseString(String string) throws JSONException {
                JSONObject jsonObject = new JSONObject(string).getJSONObject("data");
                Club club = new Club(jsonObject);
                // The parsed club is saved locally before navigating. A team status of 1 opens
                // ClubSimpleActivity and any other status ClubDetailActivity, each given the club
                // id.
                club.save();
                if (club.getTeamStatus() == 1) {
                    RankTeamActivity.this.startActivity(new Intent(RankTeamActivity.this, ClubSimpleActivity.class).putExtra("club_id", club.getClubId()));
                } else {
                    RankTeamActivity.this.startActivity(new Intent(RankTeamActivity.this, ClubDetailActivity.class).putExtra("club_id", club.getClubId()));
                }
            }
        }, clubId);
    }

    /**
     * Pairs the rank type constant sent to the server with the title shown in the header and in
     * the picker.
     */
    private class RankOption {

        public int rankType;
        public String title;

        public RankOption(int rankType, String title) {
            this.rankType = rankType;
            this.title = title;
        }
    }

    /**
     * 选择车队榜类型
     */
    private void showTypePicker() {
        // Titles are copied in list order, so a picked row's position matches its index in
        // rankTypes.
        String[] stringArray = new String[rankTypes.size()];
        for (int i = 0; i < rankTypes.size(); i++) {
            stringArray[i] = rankTypes.get(i).title;
        }

        View popView = LayoutInflater.from(this).inflate(R.layout.choose_type_view, null);
        ListView listView = (ListView) popView.findViewById(R.id.listView);
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_array_list_item, stringArray);
        listView.setAdapter(adapter);

        PopupWindow mPopWin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWin.setOutsideTouchable(true);
        // Older PopupWindow versions need a background drawable before a touch outside dismisses
        // the popup.
        mPopWin.setBackgroundDrawable(new BitmapDrawable());
        mPopWin.setTouchable(true);
        mPopWin.update();
        mPopWin.setFocusable(true);
        popView.setFocusableInTouchMode(true);

        // Shown 72 dp below the top of the window, converted to pixels for the screen density.
        mPopWin.showAtLocation(popView, Gravity.TOP, 0, DensityUtils.dp2px(72.0F));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ArrayAdapter's item id equals the row position, so this is the picked index in
                // rankTypes.
                selectedTypeIndex = (int) id;

                AppPreferences.getInstance().setRankTeamTypeIndex(selectedTypeIndex);
                titleView.setText(stringArray[selectedTypeIndex]);
                mPopWin.dismiss();

                // The refresh this starts calls requestTeams(true), which resets page and replaces
                // the list for the new type.
                autoRefresh();

            }
        });
    }


    /**
     * 显示车队列表
     *
     * @param clear 是否清除之前的元素
     */
    private synchronized void showTeams(final List<RankTeam> teams, final boolean clear) {
        // Posted to the handler, so clearing, adding and notifying happen together on its thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (clear) {
                    teamList.clear();
                    teamAdapter.notifyDataSetChanged();
                }
                // Read from the current selection each time the runnable runs, not from the type
                // the request was sent with.
                teamAdapter.setRankType(rankTypes.get(selectedTypeIndex).rankType);
                teamList.addAll(teams);
                teamAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 自动刷新车队列表数据
     */
    private void autoRefresh() {
        if (refreshLayout != null) {
            // Posting with a 100 ms delay runs the refresh after the caller has returned.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 100);
        }
    }

    private void bindView(View bindSource) {
        titleView = (TextView) bindSource.findViewById(R.id.titleView);
        typeIcon = (ImageView) bindSource.findViewById(R.id.imageView);

        refreshLayout = (PtrFrameLayout) bindSource.findViewById(R.id.refreshView);
        listView = (ListView) bindSource.findViewById(R.id.listView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (teamList != null) {
            teamList.clear();
        }
    }

    private void stopListViewRefresh() {
        // The load-more flag is reset on the calling thread, while refreshComplete is posted to
        // the handler.
        teamAdapter.setLoadingMoreFinished();
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        });
    }

}
