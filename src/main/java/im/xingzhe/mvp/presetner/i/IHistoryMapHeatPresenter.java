/*
 * Loads one day's heat-map records and hides a workout by server id, with a delete flag.
 */
package im.xingzhe.mvp.presetner.i;

public interface IHistoryMapHeatPresenter {

    /**
     * 请求一天的轨迹
     * @param dayString yyyyMMdd
     */
    void getHeatRecordForDate(String dayString);

    void hideMapWorkout(long serverId, boolean delete);
}
