/*
 * Shows a club's honor wall: the current cup count and one row per honor function. Each row shows
 * either its maximum-level text or the next level's bonus and the cups it needs. onCreate binds
 * the views, then initView, given a non-zero club_id, wires the history link and pull-to-refresh.
 * Pull-to-refresh calls requestClubHonorWall, and initView then starts an automatic refresh.
 * refreshView receives the result and rebuilds the rows, and closeProgressDialog ends the refresh
 * on the UI thread.
 */
package im.xingzhe.activity.clubHonor;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.clubHonor.bean.ClubHonorWallBean;
import im.xingzhe.activity.clubHonor.bean.ClubHonorWallFunctionBean;
import im.xingzhe.activity.clubHonor.presenter.ClubHonorPresenter;
import im.xingzhe.util.ClubActivityLauncher;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import im.xingzhe.activity.clubHonor.view.ClubHonorWallView;

public class ClubHonorWallActivity extends BaseActivity implements ClubHonorWallView, View.OnClickListener {
    private TextView cupCountView;
    private TextView historyView;
    private GridView gridView;
    private PtrFrameLayout refreshLayout;
    private LinearLayout functionContainer;
    private ScrollView scrollView;
    private ClubHonorPresenter presenter;
    private long clubId;
    private LinearLayout honorFunctionContainer;
    private LinearLayout luckyBagContainer;
    private Handler handler = new Handler();

    private void bindView(View bindSource) {
        this.cupCountView = (TextView) bindSource.findViewById(R.id.clubCupView);
        this.historyView = (TextView) bindSource.findViewById(R.id.clubHonorHistoryView);
        this.functionContainer = (LinearLayout) bindSource.findViewById(R.id.functionLayout);
        this.gridView = (GridView) bindSource.findViewById(R.id.gridView);
        this.luckyBagContainer = (LinearLayout) bindSource.findViewById(R.id.luckyBagLayout);
        this.honorFunctionContainer = (LinearLayout) bindSource.findViewById(R.id.honorFunctionLayout);
        this.refreshLayout = (PtrFrameLayout) bindSource.findViewById(R.id.refreshView);
        this.scrollView = (ScrollView) bindSource.findViewById(R.id.scrollView);
    }

    public void initView() {
        // A zero club_id, the default when the extra is absent, stops setup early: no title, click
        // handler, presenter or refresh handler is set.
        clubId = getIntent().getLongExtra("club_id", 0);
        if (clubId == 0) {
            return;
        }
        setupActionBar(false);
        setTitle(getString(R.string.club_honor_wall));

        presenter = new ClubHonorPresenter(this);
        // The activity itself handles this click, and onClick filters by view id.
        historyView.setOnClickListener(this);
        BikeHeader header = new BikeHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.requestClubHonorWall(clubId);
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the ScrollView instead of the given content view, so a pull refreshes
                // only when that ScrollView is at its top.
                return super.checkCanDoRefresh(frame, scrollView, header);
            }
        });
        openProgressDialog();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_honor);
        bindView(getWindow().getDecorView());
        initView();
    }

    @Override
    public void refreshView(ClubHonorWallBean bean) {
        // A null bean shows a failure message and leaves the last content displayed.
        if (bean == null) {
            App.getContext().showMessage("数据加载失败..");
            return;
        }
        cupCountView.setText(getString(R.string.club_honor_number_x, bean.getClubCurrentCups()));
        List<ClubHonorWallFunctionBean> functionList = bean.getClubHonorWallFunctionBeanList();
        // A null function list leaves the section's visibility unchanged; an empty list makes the
        // section visible with no rows in it.
        if (functionList != null) {
            honorFunctionContainer.setVisibility(View.VISIBLE);
            refreshHonorFunctuous(functionList, bean.getClubCurrentCups(),bean.getClubStartCups());
        }

    }

    public void refreshHonorFunctuous(List<ClubHonorWallFunctionBean> functionList, int clubCurrentCups,int cupStartCups) {
        // Rows are rebuilt from scratch on every refresh, so old rows never remain.
        functionContainer.removeAllViews();
        for (int i=0; i<functionList.size(); i++) {
            ClubHonorWallFunctionBean functionBean = functionList.get(i);
            View itemView = LayoutInflater.from(this).inflate(R.layout.layout_club_all_honor_function_item, null);
            WallItemViewHolder holder = new WallItemViewHolder(itemView);
            // A function counts as maxed only when now equals the max count exactly; any other
            // value, including one above max, takes the next-level branch.
            if (functionBean.getNow() == functionBean.getMaxNumberCount()) {
                holder.descView.setText(functionBean.getMaxDesc());
                holder.countView.setText(getString(R.string.club_team_count_max, functionBean.getMaxNumberCount()));
                // Maxed rows drop the count's compound drawables and hide the head view, showing
                // only the max description and max-count text.
                holder.countView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                holder.headView.setVisibility(View.GONE);
            } else {
                // The next-level row appends the bonus to the normal description, so description D
                // with add count 5 gives "D+5", and the count shows the cups needed for the next
                // level.
                holder.descView.setText(functionBean.getNormalDesc() +"+" + functionBean.getAddNumberCount());
                holder.countView.setText(getString(R.string.club_honor_need_cups, functionBean.getNextCupNum()));
                holder.headView.setVisibility(View.VISIBLE);
            }
            // every item except the last one shows the separator line
            if ((i+1)<=(functionList.size()-1)) {
                // For 3 rows, indexes 0 and 1 pass the test (1<=2, 2<=2) and index 2 fails it
                // (3<=2), so the last row keeps the line view's inflated visibility.
                holder.lineView.setVisibility(View.VISIBLE);
            }
            functionContainer.addView(itemView);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the history view is registered with this listener; it opens the honor history for
        // the clubId loaded in initView.
        if (view.getId() == R.id.clubHonorHistoryView) {
            ClubActivityLauncher.startClubHonorHistoryActivity(this, clubId);
        }

    }

    @Override
    public void openProgressDialog() {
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
        // Posting to the UI-thread handler makes refreshComplete run on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        });
    }

    /**
     * Holds the four views of one inflated function row.
     */
    class WallItemViewHolder {
        private TextView descView;
        private TextView countView;
        private TextView lineView;
        private TextView headView;

        public WallItemViewHolder(View itemView) {
            descView = itemView.findViewById(R.id.NumDesc);
            countView = itemView.findViewById(R.id.NumberCupCount);
            lineView = itemView.findViewById(R.id.lineView);
            headView = itemView.findViewById(R.id.NumberCupCountHead);
        }
    }
}
