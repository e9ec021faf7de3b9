/*
 * Receives workout history by year: the list of years, per-year month data, a month summary, sync
 * progress, and navigation to one workout.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.adapter.HistoryListAdapter;
import im.xingzhe.model.database.Workout;
import im.xingzhe.mvp.base.IView;

import java.util.List;

public interface IHistoryListView extends IView {

    int getCurrentYear();

    void loadYears(List<Integer> years);

    /**
     * The year argument tells which year the MonthData list belongs to.
     */
    void loadWorkoutList(int year, List<HistoryListAdapter.MonthData> dataList);

    void onMonthInfo(HistoryListAdapter.MonthData monthDesc);

    void goToDetail(Workout workout, int viewType);

    void stopListRefresh();

    void showSyncDialog(int total, int current);
}
