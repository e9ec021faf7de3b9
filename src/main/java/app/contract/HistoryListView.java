/*
 * History list view organised by year: it supplies the current year, receives the list of years
 * and the per-month workout data, and opens a workout's detail along with its month position.
 */
package app.contract;

import im.xingzhe.adapter.HistoryListAdapter;
import im.xingzhe.model.database.Workout;

import java.util.List;

import dialog.RequestDialogView;

public interface HistoryListView extends RequestDialogView {

    int getCurrentYear();

    void loadYears(List<Integer> years);

    void loadWorkoutList(int currentYear, List<HistoryListAdapter.MonthData> monthData);

    void stopListRefresh();

    void onMonthInfo(HistoryListAdapter.MonthData monthData);

    /**
     * Takes two year values, curYear and nextYear.
     */
    void showSyncDialog(int curYear, int nextYear);

    void goToDetail(Workout workout, int monthDataPosition);
}
