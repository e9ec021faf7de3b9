/*
 * Shows a club's honor records grouped under year-and-month headings, with pull-to-refresh.
 * onCreate binds the two views, then initView, which needs a non-zero club_id extra, builds the
 * adapter, presenter and grouping maps and starts an automatic refresh. Each refresh asks
 * ClubHonorPresenter for the club's history. Results arrive through the ClubHonorHistoryView
 * methods: refreshData sorts the records into buckets by year and then month and flattens the
 * buckets into group beans for the adapter, and closeProgressDialog ends the refresh on the UI
 * thread.
 */
package im.xingzhe.activity.clubHonor;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.clubHonor.adapter.ClubHonorHistoryAdapter;
import im.xingzhe.activity.clubHonor.bean.ClubHonorHistoryBean;
import im.xingzhe.activity.clubHonor.bean.ClubHonorHistoryGroupBean;
import im.xingzhe.activity.clubHonor.presenter.ClubHonorPresenter;
import im.xingzhe.lib.widget.PinnedHeaderRecyclerView;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import im.xingzhe.activity.clubHonor.view.ClubHonorHistoryView;

public class ClubHonorHistoryActivity extends BaseActivity implements ClubHonorHistoryView {

    private PinnedHeaderRecyclerView historyList;
    /**
     * Maps a year key to month keys to records. Both levels are LinkedHashMaps, so groups keep the
     * order in which their first record appeared in the incoming list.
     */
    private LinkedHashMap<String,LinkedHashMap<String, List<ClubHonorHistoryBean>>> historyByYearMonth;
    private ClubHonorHistoryAdapter adapter;
    /**
     * Flattened output for the adapter, with one entry per year-month pair; the same list instance
     * is cleared and refilled on each refresh.
     */
    private List<ClubHonorHistoryGroupBean> groupBeans;
    private PtrFrameLayout refreshLayout;
    private long clubId;
    private ClubHonorPresenter presenter;
    /**
     * Created with the activity on the UI thread, so runnables posted to it run there.
     */
    private Handler handler = new Handler();

    private void bindView(View bindSource) {
        this.historyList = (PinnedHeaderRecyclerView) bindSource.findViewById(R.id.clubHonorList);
        this.refreshLayout = (PtrFrameLayout) bindSource.findViewById(R.id.refreshView);
    }

    public void initView() {
        // A missing extra reads as 0, and initView then returns before the adapter, presenter,
        // maps or refresh handler are set up.
        clubId = getIntent().getLongExtra("club_id", 0);
        if (clubId == 0) {
            return;
        }
        setupActionBar(false);
        setTitle(getString(R.string.club_honor_history));
        historyList.setPinnable(false);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ClubHonorHistoryAdapter();
        historyList.setAdapter(adapter);

        presenter = new ClubHonorPresenter(this);
        historyByYearMonth = new LinkedHashMap<>();
        groupBeans = new ArrayList<>();

        BikeHeader header = new BikeHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // Each pull, including the automatic one, requests the club's full history again; the
        // result replaces what is shown instead of adding to it.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.requestClubHonorHistory(clubId);
            }
        });
        openProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_honot_history);
        bindView(getWindow().getDecorView());
        initView();
    }

    @Override
    public void refreshData(List<ClubHonorHistoryBean> clubHonorHistoryBeanList) {

        // A null or empty result leaves the previous groups on screen untouched; only a non-empty
        // list replaces them.
        if (clubHonorHistoryBeanList != null && clubHonorHistoryBeanList.size() > 0) {
            historyByYearMonth.clear();
            for (int i=0; i<clubHonorHistoryBeanList.size(); i++) {
                ClubHonorHistoryBean bean = clubHonorHistoryBeanList.get(i);
                // Calendar uses the default time zone, so records are bucketed by local time.
                // MONTH is zero-based, hence the +1, so a January timestamp gets the key "1".
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(bean.getTimer());
                String year = String.valueOf(calendar.get(Calendar.YEAR));
                String month = String.valueOf((calendar.get(Calendar.MONTH)+1));
                // There are three cases. The first record of a year creates both map levels, the
                // first record of a new month in a known year adds a month list, and any other
                // record joins its existing list in arrival order.
                if (historyByYearMonth.get(year) == null) {
                    LinkedHashMap<String, List<ClubHonorHistoryBean>> monthMap = new LinkedHashMap<>();
                    List<ClubHonorHistoryBean> honorHistoryBeanList = new ArrayList<>();
                    honorHistoryBeanList.add(bean);
                    monthMap.put(month, honorHistoryBeanList);
                    historyByYearMonth.put(year, monthMap);
                } else if (historyByYearMonth.get(year).get(month) == null) {
                    List<ClubHonorHistoryBean> honorHistoryBeanList = new ArrayList<>();
                    honorHistoryBeanList.add(bean);
                    historyByYearMonth.get(year).put(month, honorHistoryBeanList);
                } else {
                    historyByYearMonth.get(year).get(month).add(bean);
                }

            }

            groupBeans.clear();
            // Walks years and then months in first-seen order. For example, records from March,
            // March, then February of one year give two groups: "3" holding two records, followed
            // by "2" holding one.
            for (Map.Entry<String, LinkedHashMap<String, List<ClubHonorHistoryBean>>> entry:historyByYearMonth.entrySet()) {
                for (Map.Entry<String, List<ClubHonorHistoryBean>> monthEntry:entry.getValue().entrySet()) {
                    ClubHonorHistoryGroupBean groupBean = new ClubHonorHistoryGroupBean();
                    groupBean.setYear(entry.getKey());
                    groupBean.setMonth(monthEntry.getKey());
                    groupBean.setClubHonorHistoryBeanList(monthEntry.getValue());
                    groupBeans.add(groupBean);
                }
            }

            adapter.updateClubHonorHistoryList(groupBeans);
        }

    }

    @Override
    public void openProgressDialog() {
        // Runs autoRefresh 100 ms later on the layout's queue instead of inside initView; the
        // refresh it starts calls onRefreshBegin, which sends the request.
        if (refreshLayout != null) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 100);
        }
    }

    @Override
    public void closeProgressDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        });
    }
}
