/*
 * Repeats the init, start, stop, lite stop and release methods of BaseSportPresenter without
 * extending it or BasePresenter, and adds cadence, SOS and unfinished-state calls.
 */
package im.xingzhe.mvp.presetner.workout;

public interface SportPresenter {

    void init();

    void initView();

    void switchSportType(int type);

    void cancelCadenceTraining();

    /**
     * 处理未完成的骑行数据.
     */
    void checkUnfinishedState();

    void cancelSosRequest();

    /** 开始骑行. */
    void startSport(long workoutId);

    /** 停止骑行. */
    void stopSport();

    /** 停止骑行，并保存未完成骑行舍弃骑行标志. */
    void stopSportLite(long workoutId, boolean isFinished);

    void release();
}
