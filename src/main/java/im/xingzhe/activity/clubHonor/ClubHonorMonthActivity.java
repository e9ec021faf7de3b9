/*
 * Shows a club's honors for the current month: the cup count, one row per task with current/max
 * progress, and one row per hot-degree threshold, each marked as reached or not. onCreate binds
 * the views and wires the history link, then initView needs a non-zero club_id. It builds the
 * enlarged month title and connects pull-to-refresh to requestClubHonorMonth before triggering an
 * automatic refresh. refreshData fills the cup text and rebuilds both row lists from scratch, and
 * closeProgressDialog ends the refresh on the UI thread.
 */
package im.xingzhe.activity.clubHonor;

import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.clubHonor.bean.ClubHonorMonthBean;
import im.xingzhe.activity.clubHonor.bean.ClubHonorMonthHotBean;
import im.xingzhe.activity.clubHonor.bean.ClubHonorMonthTaskBean;
import im.xingzhe.activity.clubHonor.presenter.ClubHonorPresenter;
import im.xingzhe.util.ClubActivityLauncher;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import im.xingzhe.activity.clubHonor.view.ClubHonorMonthView;

public class ClubHonorMonthActivity extends BaseActivity implements ClubHonorMonthView {

    private LinearLayout hotLayout;
    private LinearLayout hotContainer;
    private View historyView;
    private TextView cupCountView;
    private LinearLayout taskLayout;
    private LinearLayout taskContainer;
    private ScrollView scrollView;
    private PtrFrameLayout refreshLayout;
    private ClubHonorPresenter presenter;
    private long clubId;
    private TextView titleView;
    private Handler handler = new Handler();


    private void bindView(View bindSource) {
        this.cupCountView = (TextView) bindSource.findViewById(R.id.clubCupView);
        this.taskContainer = (LinearLayout) bindSource.findViewById(R.id.clubHonorMonthTask);
        this.taskLayout = (LinearLayout) bindSource.findViewById(R.id.clubHonorMonthTaskLayout);
        this.hotContainer = (LinearLayout) bindSource.findViewById(R.id.clubHonorMonthHot);
        this.hotLayout = (LinearLayout) bindSource.findViewById(R.id.clubHonorMonthHotLayout);
        this.refreshLayout = (PtrFrameLayout) bindSource.findViewById(R.id.refreshView);
        this.scrollView = (ScrollView) bindSource.findViewById(R.id.scrollView);
        titleView = (TextView) bindSource.findViewById(R.id.tv_honor_month_title);
        this.historyView = bindSource.findViewById(R.id.clubHonorHistoryView);
        // The lambda reads clubId only when the view is clicked, so it sees the value initView
        // loads afterwards, or 0 if the extra was missing.
        this.historyView.setOnClickListener(view -> openClubHonorHistory());
    }

    private void openClubHonorHistory() {
        ClubActivityLauncher.startClubHonorHistoryActivity(this, clubId);
    }

    public void initView() {
        // 0 means no club; the early return leaves the presenter, the title span and the refresh
        // handler unset.
        clubId = getIntent().getLongExtra("club_id", 0);
        if (clubId == 0) {
            return;
        }
        setupActionBar(false);
        setTitle(getString(R.string.club_month_honor_title));

        presenter = new ClubHonorPresenter(this);
        String monthTitle = getString(R.string.club_honor_which_month, (DateTimeUtil.getThisMonth()+1));
        // Size 50 with the dip flag set, so the enlarged part scales with screen density instead
        // of being raw pixels.
        AbsoluteSizeSpan size = new AbsoluteSizeSpan(50,true);
        SpannableStringBuilder spannable = new SpannableStringBuilder(monthTitle);
        // Enlarges every character except the last two; for example, a 5-character title gets
        // characters 0 to 2 at the large size. The formatted title needs at least two characters,
        // because the span end is its length minus two.
        spannable.setSpan(size, 0, monthTitle.length()-2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(spannable);

        BikeHeader header = new BikeHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.requestClubHonorMonth(clubId);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the ScrollView instead of the content view passed in, so a pull starts a
                // refresh only when that ScrollView is at its top.
                return super.checkCanDoRefresh(frame, scrollView, header);
            }
        });
        openProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_honor_month);
        bindView(getWindow().getDecorView());
        initView();
    }

    private void refreshClubHotDegrees(ClubHonorMonthHotBean bean) {
        // Clearing first makes each refresh replace the rows instead of appending to them. A null
        // bean leaves the container empty while hotLayout keeps whatever visibility it had.
        hotContainer.removeAllViews();
        if (bean != null) {
            hotLayout.setVisibility(View.VISIBLE);
            int currentHotDegress = bean.getCurrentDegree();
            int[] hotDegrees = bean.getHotDegress();
            // One row per threshold, reached when the current degree is at least that threshold.
            // For example, current 150 with thresholds 100 and 200 marks the first row as reached
            // and the second as not.
            for (int i=0; i<hotDegrees.length; i++) {
                View itemView = LayoutInflater.from(this).inflate(R.layout.layout_club_month_honor_item, null);
                MonthTaskViewHolder holder = new MonthTaskViewHolder(itemView);
                // Hot-degree rows fill only the description; progressView keeps the text it was
                // inflated with.
                holder.descView.setText(getString(R.string.club_month_honor_hot_util, hotDegrees[i]));
                if (currentHotDegress >= hotDegrees[i]) {
                    holder.isGetView.setVisibility(View.VISIBLE);
                    holder.notGetView.setVisibility(View.GONE);
                } else {
                    holder.isGetView.setVisibility(View.GONE);
                    holder.notGetView.setVisibility(View.VISIBLE);
                }
                hotContainer.addView(itemView);
            }
        }
    }

    public void refreshClubMonthTask(List<ClubHonorMonthTaskBean> taskList) {
        // The same clear-then-rebuild pattern: a null or empty list leaves no task rows and does
        // not change taskLayout's visibility.
        taskContainer.removeAllViews();
        if (taskList != null && taskList.size() > 0) {
            taskLayout.setVisibility(View.VISIBLE);
            for (int i=0; i<taskList.size(); i++) {
                ClubHonorMonthTaskBean bean = taskList.get(i);
                View itemView = LayoutInflater.from(this).inflate(R.layout.layout_club_month_honor_item, null);
                MonthTaskViewHolder holder = new MonthTaskViewHolder(itemView);
                holder.descView.setText(bean.getTaskDesc());
                // Progress reads current/max, and a task counts as done once current reaches or
                // passes max. For example, 3/5 shows not-got, while 5/5 and 6/5 show got.
                holder.progressView.setText(bean.getTaskCurrentValue()+"/"+bean.getTaskMaxValue());
                if (bean.getTaskCurrentValue() >= bean.getTaskMaxValue()) {
                    holder.isGetView.setVisibility(View.VISIBLE);
                    holder.notGetView.setVisibility(View.GONE);
                } else {
                    holder.isGetView.setVisibility(View.GONE);
                    holder.notGetView.setVisibility(View.VISIBLE);
                }
                taskContainer.addView(itemView);
            }

        }
    }

    @Override
    public void refreshData(ClubHonorMonthBean bean) {
        // A null bean shows a failure message and keeps the previous content; no field is cleared.
        if (bean == null) {
            App.getContext().showMessage("数据加载失败..");
            return;
        }
        cupCountView.setText(getString(R.string.club_honor_number_x, bean.getMonthCupCount()));
        // Tasks and hot degrees render independently, and each method handles a null input, so
        // either section can be absent without affecting the other.
        refreshClubMonthTask(bean.getClubHonorMonthTaskList());
        refreshClubHotDegrees(bean.getClubHonorMonthHot());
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
        // Posting to the UI-thread handler stops the refresh indicator on the main thread,
        // whatever thread calls this method.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        });
    }

    /**
     * Holds the views of one inflated layout_club_month_honor_item row; task rows and hot-degree
     * rows share this layout and this holder.
     */
    class MonthTaskViewHolder {
        private TextView descView;
        private TextView progressView;
        private TextView rewardView;
        private ImageView isGetView;
        private TextView notGetView;

        public MonthTaskViewHolder(View itemView) {
            descView = (TextView) itemView.findViewById(R.id.descItem);
            progressView = (TextView) itemView.findViewById(R.id.progressItem);
            rewardView = (TextView) itemView.findViewById(R.id.rewardItem);
            isGetView = (ImageView) itemView.findViewById(R.id.isGetItem);
            notGetView = (TextView) itemView.findViewById(R.id.notGetItem);
        }
    }
}
