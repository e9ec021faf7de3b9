/*
 * Extends the workout model with the history screen's reads and writes: month-grouped workout
 * lists, single-workout detail and track points, deleting or hiding a workout, slope data, the
 * years a user has records for, and heat-map records. Every method except isDownloaded returns an
 * RxJava Observable, so its result arrives asynchronously.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.adapter.HistoryListAdapter;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.model.json.ServerJson;
import im.xingzhe.model.json.WorkoutSlopeBean;
import im.xingzhe.model.json.WorkoutSlopePointBean;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

public interface IHistoryModel extends IWorkoutModel{
    /**
     * 加载用户历史日历和数据
     * @param userId
     * @return
     */
    Observable<List<HistoryListAdapter.MonthData>> requestWorkout(int fixBefore, long userId, HashMap<String, List<Workout>> workoutCache);

    /**
     * 加载一个月份的数据
     * @param userId
     * @param year
     * @param month
     * @return
     */
    Observable<HistoryListAdapter.MonthData> getMonthInfo(long userId, int year, String month);

    /**
     * 读取某月运动的详情数据
     * @param watchOut 这里必须传一个带Id的workout，用于确定是哪个的详情
     * @return
     */
    Observable<Workout> requestWorkoutDetail(Workout watchOut);

    /**
     * 获取某个运动的GPS轨迹点
     * @param watchOut 这里必须传一个带Id的workout，用于确定是哪个的轨迹点
     * @return
     */
    Observable<List<Trackpoint>> requestWorkoutPoint(Workout watchOut);

    /**
     * 删除一条运动记录
     * @param history
     */
    Observable<Workout> deleteWorkout(Workout history);

    /**
     * 隐藏或显示运动记录
     * @param history
     * @return
     */
    Observable<Workout> hideWorkout(Workout history);

    /**
     * Takes a user and a year rather than a single workout, unlike hideWorkout above.
     */
    Observable<ServerJson> hideMapWorkout(long userId, int year);

    Observable<WorkoutSlopeBean> loadSlope(long workoutId);

    Observable<WorkoutSlopePointBean> loadSlopePoint(long slopeId, int page_size);

    /**
     * Years come in three forms: from the server, from the local cache, and those still holding
     * workouts that are not uploaded; each emits a list of year numbers.
     */
    Observable<List<Integer>> getUserYearByServer(long userId);

    Observable<List<Integer>> getUserYearCache(long userId);

    Observable<List<Integer>> getUnUploadWorkoutYears(long userId);

    Observable<List<HistoryListAdapter.MonthData>> getMonthData(int year, long userId);

    Observable<ServerCodeJson> getHeatRecordForDate(String heatmap_record_key);

    boolean isDownloaded(Workout workout);
}
