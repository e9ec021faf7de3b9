/*
 * Declares history loading by user: years, paged month summaries, and per-month totals written to
 * an adapter MonthData. It also declares a sync for one workout.
 */
package im.xingzhe.mvp.presetner.workout;

import im.xingzhe.adapter.HistoryListAdapter;

public interface HistoryPresenter extends BasePresenter {

    void getYears(long userId);

    void getMonthDesc(final int pageIndex, final long userId, final boolean forUpdate);

    /**
     * 获取该月的里程数/时间.
     */
    void updateMonthInfo(long userId, HistoryListAdapter.MonthData monthData);

    /** 同步骑行. */
    void syncWorkout(long workoutId);
}
