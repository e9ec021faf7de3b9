/*
 * Lists workouts year by year. The presenter hands the year list to loadYears, which starts at
 * index 0 and asks for that year's months. loadWorkoutList puts each year's months into the
 * adapter, and scrolling past the end asks for the next entry of years. The fields years and
 * yearIndex are shared by the scroll listener, the refresh listener and the presenter's callbacks,
 * and getCurrentYear gives the year at yearIndex through the view contract.
 */
package im.xingzhe.activity.workout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import app.contract.HistoryListView;
import im.xingzhe.App;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.adapter.HistoryListAdapter;
import im.xingzhe.model.database.Workout;
import im.xingzhe.mvp.presetner.HistoryListPresenter;

/**
 * 运动记录: the signed-in user's workouts, month by month from the newest year back
 * (HistoryListPresenter over HistoryListAdapter); pulling down reloads the current year, and the
 * end of a year loads the year before. A tap opens the workout's detail; opened for a share
 * (ViewHistoryForShare, "choose_mode" 1) a tap returns the workout to the caller instead, as
 * "workout_id", "workout_server_id", "workout_uuid", "workout_title" and "workout_sport_type".
 */
public class HistoryListActivity extends BaseActivity implements HistoryListView {

    /**
     * The value of "choose_mode" that turns a tap into a returned result; any other value, such as
     * the default 0 from ViewHistory, opens the detail.
     */
    private static final int CHOOSE_MODE_SHARE = 1;

    private HistoryListPresenter presenter;
    private HistoryListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The years that the presenter delivered, newest first; null until loadYears runs.
     */
    private List<Integer> years;
    /**
     * Index into years of the last year that was requested; reset to 0 by every loadYears.
     */
    private int yearIndex;
    private int chooseMode;

    public static void ViewHistory(Activity activity) {
        activity.startActivity(new Intent(activity, HistoryListActivity.class));
    }

    public static void ViewHistoryForShare(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), HistoryListActivity.class);
        intent.putExtra("choose_mode", CHOOSE_MODE_SHARE);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, so only ViewHistoryForShare's intent selects the share mode.
        chooseMode = getIntent().getIntExtra("choose_mode", 0);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = new SwipeRefreshLayout(this);
        refreshLayout.addView(recyclerView);
        setContentView(refreshLayout);
        setTitle("运动记录");

        adapter = new HistoryListAdapter(recyclerView);
        adapter.setOnItemClickListener(new HistoryListAdapter.OnItemClickListener<Workout>() {
            @Override
            public boolean onItemClick(int position, Workout workout, View view, boolean isSelected) {
                if (chooseMode == CHOOSE_MODE_SHARE) {
                    Intent data = new Intent();
                    // Each extra comes from the tapped Workout as it is, so the caller reads the
                    // same five keys back from the result intent.
                    data.putExtra("workout_id", workout.getId());
                    data.putExtra("workout_server_id", workout.getServerId());
                    data.putExtra("workout_uuid", workout.getUuid());
                    data.putExtra("workout_title", workout.getTitle());
                    data.putExtra("workout_sport_type", workout.getSport());
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // The position is passed on, but goToDetail opens the detail from the workout
                    // alone.
                    goToDetail(workout, position);
                }
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // At the end of the list the year before is loaded, once per year.
                if (dy > 0 && !view.canScrollVertically(1) && years != null && yearIndex + 1 < years.size()) {
                    // The index moves before the request, so further scroll events at the same end
                    // don't ask for the same year again.
                    yearIndex++;
                    presenter.getMonthDesc(years.get(yearIndex), App.getContext().getUserId_2(), false);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts again from the year list; loadYears then resets yearIndex and replaces
                // the list with the newest year.
                presenter.getYears(App.getContext().getUserId_2());
            }
        });

        presenter = new HistoryListPresenter(this);
        presenter.getYears(App.getContext().getUserId_2());
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down before the activity's own teardown.
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public int getCurrentYear() {
        // Gives -1 when no year list has arrived yet or the index is outside it.
        return years != null && yearIndex < years.size() ? years.get(yearIndex) : -1;
    }

    @Override
    public void loadYears(List<Integer> years) {
        this.years = years;
        yearIndex = 0;
        if (years != null && !years.isEmpty()) {
            // true is passed only for the first, newest year; older years are requested with false
            // from the scroll listener.
            presenter.getMonthDesc(years.get(0), App.getContext().getUserId_2(), true);
        } else {
            // With no years there is nothing to load, so the pull-to-refresh spinner is stopped
            // here.
            stopListRefresh();
        }
    }

    @Override
    public void loadWorkoutList(int currentYear, List<HistoryListAdapter.MonthData> monthData) {
        // The newest year replaces the list; each older year is added below it.
        adapter.addMonthData(years != null && !years.isEmpty() && currentYear == years.get(0), monthData);
    }

    @Override
    public void stopListRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onMonthInfo(HistoryListAdapter.MonthData monthData) {
        // Updates one month already in the adapter in place, without reloading the year.
        adapter.updateMonth(monthData);
    }

    @Override
    public void showSyncDialog(int curYear, int nextYear) {
    }

    @Override
    public void goToDetail(Workout workout, int monthDataPosition) {
        // monthDataPosition is not used here; the workout alone selects the detail screen.
        WorkoutDetailActivity.loadDetail(this, workout);
    }

    @Override
    public void showRequestDialog() {
        showMyProgressDialog();
    }

    @Override
    public void closeRequestDialog() {
        dismissLoadingDialog();
    }
}
