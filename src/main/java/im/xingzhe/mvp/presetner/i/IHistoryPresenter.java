/*
 * History presenter contract for loading years and per-year month summaries, updating one month's
 * data, and syncing a workout by server id.
 */
package im.xingzhe.mvp.presetner.i;

import im.xingzhe.adapter.HistoryListAdapter;

public interface IHistoryPresenter extends IPresenter {
    void getYears(long userId);

    void getMonthDesc(int year, long userId, boolean isR);

    void updateMonthInfo(long userId, HistoryListAdapter.MonthData monthDesc);

    void syncWorkout(long serverId);
}
